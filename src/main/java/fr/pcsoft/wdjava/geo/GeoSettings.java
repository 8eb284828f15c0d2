package fr.pcsoft.wdjava.geo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import fr.pcsoft.wdjava.core.application.AppContext;

/**
 * Paramètres de géolocalisation de l'application.<br>
 */
public class GeoSettings {
	/**
	 * Méta-donnée du manifeste portant la clé des services de cartographie.<br>
	 */
	private static final String META_API_KEY = "com.google.android.geo.API_KEY";

	/**
	 * Clé des services de cartographie et de géocodage déclarée dans le manifeste de l'application.<br>
	 * @return la clé, ou une chaîne vide si elle n'est pas déclarée.
	 */
	public static String getApiKey() {
		Context context = AppContext.getInstance().getContext();
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				String sCle = info.metaData.getString(META_API_KEY);
				return sCle != null ? sCle : "";
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return "";
	}
}
