/*
 * Reports battery level, charging state and battery-optimization exemption, and keeps the
 * application's veille state in step with the power source. setKeepAwake stores one boolean for
 * charging and one for battery, then applies the one matching the current power state through
 * applyScreenSleep. It registers a shared static receiver only while the two values differ, so
 * that plugging or unplugging reapplies the right value. applyScreenSleep pushes a change to every
 * open window and then records it on AppContext. Battery readings come from the sticky
 * battery-changed broadcast, read by registering a null receiver.
 */
package fr.pcsoft.wdjava.hardware;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import fr.pcsoft.wdjava.core.annotations.AndroidApiLevel;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.core.utils.AndroidVersion;
import fr.pcsoft.wdjava.ui.activite.CurrentActivity;
import fr.pcsoft.wdjava.ui.champs.fenetre.Fenetre;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import java.util.Iterator;

public class BatteryMonitor {

	/**
	 * PLUGGED_NONE_DEFAULT equals the AC code and only serves as the default when isCharging
	 * re-reads the plug extra.
	 */
	private static final int PLUGGED_AC = BatteryManager.BATTERY_PLUGGED_AC;
	private static final int PLUGGED_USB = BatteryManager.BATTERY_PLUGGED_USB;
	private static final int PLUGGED_NONE_DEFAULT = BatteryManager.BATTERY_PLUGGED_AC;
	
	/**
	 * Modes tested as bits by setKeepAwake: MODE_OFF (2) selects the charging value, MODE_ON (1)
	 * selects the battery value, and MODE_AUTO (3) selects both.
	 */
	public static final int MODE_ON=1;

	public static final int MODE_OFF=2;

	public static final int MODE_AUTO=3;

	public static final int MODE_KEEP=4;
	
	/**
	 * Both values start true. While they are equal, no receiver is needed because the power source
	 * does not change the result.
	 */
	private static boolean keepAwakeOnCharge=true,keepAwakeOnBattery=true;
	private static BroadcastReceiver powerReceiver = null;

	/**
	 * OPTIMIZATION_SETTINGS and OPTIMIZATION_REQUEST_IGNORE are modes for
	 * openBatteryOptimizationSettings. OPTIMIZATION_IGNORED and OPTIMIZATION_ACTIVE are results of
	 * getBatteryOptimizationState, reusing the values 0 and 1.
	 */
	private static final int OPTIMIZATION_SETTINGS = 0;
	private static final int OPTIMIZATION_REQUEST_IGNORE = 1;
	private static final int OPTIMIZATION_IGNORED = 0;
	private static final int OPTIMIZATION_ACTIVE = 1;
	
	/**
	 * Mode 0 opens the system list of battery-optimization settings. Mode 1 asks the user to
	 * exempt this package, identified by a package: URI. Any other mode reports an
	 * invalid-constant error.
	 */
	@TargetApi(23)
	public  static void openBatteryOptimizationSettings(int iMode) {
		Intent intent = new Intent();
		Context context = CurrentActivity.getContext();
		String packageName = context.getPackageName();
		if (iMode==OPTIMIZATION_SETTINGS) {// Battery optimization settings list
			intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
		} else if (iMode==OPTIMIZATION_REQUEST_IGNORE) {// Don't optimize "Ne pas optimiser"
			intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
			intent.setData(Uri.parse("package:" + packageName));
		} else {
			WDErreurManager.reportError(ResourceMessages.getErrorMessage("CONSTANTE_INVALIDE"));
		}
		CurrentActivity.startActivity(intent,context);			
	}

	/**
	 * Creates and registers the receiver once; later calls do nothing while it exists. The same
	 * receiver is registered under two filters, one per action.
	 */
	private final static void registerPowerReceiver(Context ctx) {
		if(powerReceiver==null) {
			powerReceiver = new BroadcastReceiver() {
	             @Override 
	             public void onReceive(Context context, Intent intent) {
	            	if(intent.getAction()==Intent.ACTION_POWER_CONNECTED || intent.getAction()==Intent.ACTION_POWER_DISCONNECTED) {
	            		applyScreenSleep(isCharging(context) ? keepAwakeOnCharge : keepAwakeOnBattery);
	            	}
	             }
	         };
	         ctx.registerReceiver(powerReceiver, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
	         ctx.registerReceiver(powerReceiver, new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));        
		}
        
    }

	/**
	 * Example: setKeepAwake(false, MODE_OFF) while on battery changes only the charging value and
	 * applies the battery value, which is still true. It then registers the receiver because the
	 * two values now differ.
	 */
	public final static void setKeepAwake(boolean bValue,int iPlugged) {
		if((iPlugged&MODE_OFF)>0) // Branchée
			keepAwakeOnCharge=bValue;
		if((iPlugged&MODE_ON)>0) // Débranchée
			keepAwakeOnBattery=bValue;		
		final Context ctx = AppContext.getInstance().getContext();
		applyScreenSleep(isCharging(ctx)?keepAwakeOnCharge:keepAwakeOnBattery);
		if(keepAwakeOnCharge!=keepAwakeOnBattery) {
			registerPowerReceiver(ctx);
		} else {
			unregisterPowerReceiver(ctx);
		}
	}
	
	/**
	 * Unregistering the receiver removes both of its filter registrations. Clearing the field lets
	 * registerPowerReceiver create a fresh receiver later.
	 */
	private final static void unregisterPowerReceiver(Context ctx) {
		if(powerReceiver!=null) {
		    ctx.unregisterReceiver(powerReceiver);
		    powerReceiver=null;
		}
	}

	/**
	 * Does nothing when the value already matches AppContext, so repeated power events do not
	 * touch the windows.
	 */
	private final static void applyScreenSleep(boolean bJoinable) {
		final AppContext app = AppContext.getInstance();
		if(bJoinable!=app.isVeilleActive()) {
			Iterator<Fenetre> fenetres = app.getWindows();
			while(fenetres.hasNext()) {
				((WDFenetre)fenetres.next()).setVeilleActive(bJoinable);
			}
			app.setVeilleActive(bJoinable);
       }
	}

	public final static int getBatteryLevel() throws HardwareException {
		Context context = AppContext.getInstance().getContext();
		// Passing a null receiver returns the last sticky battery intent without subscribing.
		Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int  scale =  batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// Example: level 37 on a scale of 50 gives 74; level 1 on a scale of 3 gives 33.3, rounded
		// up to 34. Missing extras (-1) or a zero scale throw HardwareException.
		if(level>=0 && scale >0)
			return (int)Math.ceil((((float)level)/((float)scale))*100f);
		throw new HardwareException("");	
	}

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isCharging(Context context) {

    	// From Marshmallow on, BatteryManager answers directly, and a missing service counts as
    	// not charging.
    	if (AndroidVersion.isAtLeast(AndroidApiLevel.ApiLevel.MARSHMALLOW)) {
	        BatteryManager bm = context.getSystemService(BatteryManager.class);
	        return bm != null ? bm.isCharging() : false;
    	}
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = context.registerReceiver(null, ifilter);
        
		// Before Marshmallow, AC counts as charging and USB passes through a second read of the
		// same extra. Any other or missing value gives false.
		int iPugged=batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED,-1);
		if(iPugged==PLUGGED_USB) {
		    int plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, PLUGGED_NONE_DEFAULT);
		    return (plugged!=3) && (plugged!=BatteryManager.BATTERY_PLUGGED_WIRELESS);
		}
		return iPugged==PLUGGED_AC;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static int getBatteryOptimizationState(){
    	Context context=AppContext.getInstance().getContext();
    	String packageName=context.getPackageName();
    	PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    	// Returns OPTIMIZATION_IGNORED when this package is exempt, otherwise OPTIMIZATION_ACTIVE.
    	if(powerManager.isIgnoringBatteryOptimizations(packageName)) {
    		return OPTIMIZATION_IGNORED;
    	}
    	return OPTIMIZATION_ACTIVE;
    }

    /**
     * True only for AC power; USB or wireless charging returns false.
     */
    public static final boolean isPluggedIntoAc() {
        return (AppContext.getInstance().getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED))
                .getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) == BatteryManager.BATTERY_PLUGGED_AC);
    }

}
