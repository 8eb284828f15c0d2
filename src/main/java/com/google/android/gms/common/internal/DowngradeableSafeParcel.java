/*
 * This base class is for safe parcelables that check, before going into a Bundle, whether the
 * receiver can read them. While extras are read, it also shares a class loader and an SDK version.
 * Each read helper sets that static state from the context's loader and the given version, reads,
 * and then clears the state in a finally block. Protected accessors expose the state to
 * subclasses. One lock guards all of it, and SafeParcelAccess holds that lock for the whole read
 * so another thread cannot swap the loader partway through.
 */
package com.google.android.gms.common.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public abstract class DowngradeableSafeParcel extends AbstractSafeParcelable implements ReflectedParcelable {
    private static final Object lock              = new Object();
    /**
     * Both static values are null outside a helper call and are set only while that call runs.
     */
    private static       Integer cachedSdkVersion = null;
    private static       ClassLoader cachedClassLoader;
    /**
     * checkSafeParcelable sets this from the loader probe, and getCanParcel reads it.
     */
    private              boolean canParcel;

    /**
     * With no context, this clears the shared state and returns null without touching the Intent.
     * With a context, the finally block clears the state even if unparcelling throws.
     */
    static <T extends Parcelable> T getParcelableExtra   (Intent intent, String key, Context context, Integer version) { if (context != null) try { DowngradeableSafeParcel.setLoaderState(context.getClassLoader(), version); return intent.getParcelableExtra(key); } finally { DowngradeableSafeParcel.setLoaderState(null, null); } DowngradeableSafeParcel.setLoaderState(null, null); return null; }
    static <T extends Parcelable> T getParcelableFromBundle(Bundle bundle, String key, Context context, Integer version) { if (context != null) try { DowngradeableSafeParcel.setLoaderState(context.getClassLoader(), version); return bundle.getParcelable(key); } finally { DowngradeableSafeParcel.setLoaderState(null, null); } DowngradeableSafeParcel.setLoaderState(null, null); return null; }

    protected static ClassLoader getClassLoader() { synchronized (DowngradeableSafeParcel.lock) { return DowngradeableSafeParcel.cachedClassLoader; } }
    protected static Integer     getSdkVersion() { synchronized (DowngradeableSafeParcel.lock) { return DowngradeableSafeParcel.cachedSdkVersion; } }

    /**
     * When context and version are both null, this returns false and stores nothing. Otherwise it
     * stores val only if checkSafeParcelable accepts it.
     */
    static boolean putParcelableIfSafe(Bundle bundle, String key, DowngradeableSafeParcel val, Context context, Integer version) {
        if (context != null || version != null)
            if (val.checkSafeParcelable(context, version)) {
                bundle.putParcelable(key, val);
                return true;
            }

        return false;
    }

    private static void setLoaderState(ClassLoader loader, Integer version) {
        synchronized (DowngradeableSafeParcel.lock) {
            DowngradeableSafeParcel.cachedClassLoader = loader;
            DowngradeableSafeParcel.cachedSdkVersion  = version;
    }   }

    private boolean checkSafeParcelable(Context context, Integer version) {
        // A known version decides the result on its own through the subclass. The loader probe
        // runs only when version is null, and the caller's check means context is then non-null.
        if (version != null)
            return this.validateVersion(version);
        try {
            // This loads this class by its canonical name through the context's loader. canParcel
            // becomes false when that class is the null placeholder. If the load throws, the
            // method returns false and leaves canParcel as it was.
            this.setCanParcel(!DowngradeableSafeParcel.isNullSafeParcelClass(context.getClassLoader().loadClass(this.getClass().getCanonicalName())));
            return true;
        } catch (Exception e) { }
        return false;
    }

    // A class counts as the null placeholder when its static NULL field holds the marker string.
    private static boolean isNullSafeParcelClass(java.lang.Class<?> clazz) { try { return "SAFE_PARCELABLE_NULL_STRING".equals(clazz.getField("NULL").get(null)); } catch (NoSuchFieldException | IllegalAccessException e) { return false; } }

    protected static boolean isSafeParcelClass(String className) {
        ClassLoader classLoader = DowngradeableSafeParcel.getClassLoader();
        // With no loader recorded, which is the case outside a helper call, every name is
        // accepted.
        if (classLoader == null)
            return true;
        // A load failure returns false.
        try { return DowngradeableSafeParcel.isNullSafeParcelClass(classLoader.loadClass(className)); } catch (Exception e) { return false; }
    }

    public void setCanParcel(boolean b) { this.canParcel = b; }

    protected boolean getCanParcel() { return this.canParcel; }

    static Bundle getExtrasBundle(Intent intent, Context context, Integer version) {
        Bundle bundle = null;
        if (context != null) {
            try {
                DowngradeableSafeParcel.setLoaderState(context.getClassLoader(), version);
                // This copies the extras into a new Bundle while the loader state is set. The
                // result stays null when there is no context or the Intent has no extras.
                if (intent.getExtras() != null) {
                    bundle = new Bundle();
                    bundle.putAll(intent.getExtras());
        }   }
            finally { DowngradeableSafeParcel.setLoaderState(null, null); }
        } else DowngradeableSafeParcel.setLoaderState(null, null);
        return bundle;
    }

    protected abstract boolean validateVersion(int version);

    public static final class SafeParcelAccess {
        /**
         * Holding the lock around the helper works because Java monitors are reentrant, so the
         * nested setLoaderState calls on the same thread do not block.
         */
        public static Bundle         getExtras         (Intent intent, Context context, Integer version) { synchronized (DowngradeableSafeParcel.lock) { return DowngradeableSafeParcel.getExtrasBundle(intent, context, version); } }
        public static <T extends Parcelable> T getParcelableExtra(Intent intent, String key, Context context, Integer version) { synchronized (DowngradeableSafeParcel.lock) { return DowngradeableSafeParcel.getParcelableExtra(intent, key, context, version); } }
        public static <T extends Parcelable> T getParcelableFromBundle(Bundle bundle, String key, Context context, Integer version) { synchronized (DowngradeableSafeParcel.lock) { return DowngradeableSafeParcel.getParcelableFromBundle(bundle, key, context, version); } }

        /**
         * No lock is taken here because the version check and the loader probe never read the
         * shared static state.
         */
        public static boolean putParcelableIfSafe(Bundle bundle, String key, DowngradeableSafeParcel val, Context context, Integer version) { return DowngradeableSafeParcel.putParcelableIfSafe(bundle, key, val, context, version); }
}   }
