package fr.pcsoft.wdjava.core.application.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;

/**
 * Vérification des permissions Android accordées à l'application, et demande à l'utilisateur de
 * celles qui manquent (la réponse de l'utilisateur vaut pour les appels suivants).<br>
 */
public class PermissionManager {
	/**
	 * Permission refusée ou pas encore accordée.<br>
	 */
	public static class PermissionException extends Exception {
		public PermissionException(String sMessage) {
			super(sMessage);
		}
	}

	/**
	 * Code de la demande de permissions faite à l'activité en cours.<br>
	 */
	private static final int REQUEST_CODE_PERMISSION = 4105;

	private static boolean isGranted(Context context, String sPermission) {
		return context.checkPermission(sPermission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Demande des permissions à l'utilisateur depuis l'activité en cours, s'il y en a une.<br>
	 */
	private static void demander(String... permissions) {
		Activity activite = AppContext.getInstance().getActiviteEnCours();
		if (activite != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			activite.requestPermissions(permissions, REQUEST_CODE_PERMISSION);
		}
	}

	/**
	 * Vérifie qu'une permission est accordée, et la demande à l'utilisateur sinon (WRITE_SETTINGS : l'autorisation
	 * de modifier les paramètres système).<br>
	 * @throws PermissionException si la permission n'est pas accordée
	 */
	public static void requirePermission(String sPermission) throws PermissionException {
		Context context = AppContext.getInstance().getContext();
		if (Manifest.permission.WRITE_SETTINGS.equals(sPermission) ? Settings.System.canWrite(context) : isGranted(context, sPermission)) {
			return;
		}
		if (!Manifest.permission.WRITE_SETTINGS.equals(sPermission)) {
			demander(sPermission);
		}
		throw new PermissionException(ResourceMessages.getErrorMessage("#PERMISSION_REQUISE", sPermission));
	}

	/**
	 * Vérifie que l'application peut connaître la position de l'appareil (localisation précise ou
	 * approximative).<br>
	 * @param bDemander demande la permission à l'utilisateur si elle n'est pas accordée
	 * @throws PermissionException si aucune des deux permissions n'est accordée
	 */
	public static void checkLocationPermission(boolean bDemander) throws PermissionException {
		Context context = AppContext.getInstance().getContext();
		if (isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION) || isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
			return;
		}
		if (bDemander) {
			demander(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		}
		throw new PermissionException(ResourceMessages.getErrorMessage("#PERMISSION_REQUISE", Manifest.permission.ACCESS_FINE_LOCATION));
	}

	/**
	 * Vérifie que les permissions sont accordées, et demande à l'utilisateur celles qui manquent.<br>
	 * @throws PermissionException si une des permissions n'est pas accordée
	 */
	public static void request(String... permissions) throws PermissionException {
		Context context = AppContext.getInstance().getContext();
		for (String sPermission : permissions) {
			if (!isGranted(context, sPermission)) {
				demander(permissions);
				throw new PermissionException(ResourceMessages.getErrorMessage("#PERMISSION_REQUISE", sPermission));
			}
		}
	}
}
