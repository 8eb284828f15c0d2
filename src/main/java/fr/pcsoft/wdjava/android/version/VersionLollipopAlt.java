/*
 * Inherits all behavior from VersionJellyBeanMr1 and carries the LOLLIPOP target annotation.
 */
package fr.pcsoft.wdjava.android.version;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class VersionLollipopAlt extends VersionJellyBeanMr1 {
}
