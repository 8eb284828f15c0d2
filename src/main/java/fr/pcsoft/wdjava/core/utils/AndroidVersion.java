package fr.pcsoft.wdjava.core.utils;

import java.io.File;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import fr.pcsoft.wdjava.core.annotations.AndroidApiLevel;
import fr.pcsoft.wdjava.core.application.TypePlateforme;

/**
 * Informations sur le système qui exécute l'application : plate-forme, version d'Android, appareil,
 * stockage externe, trace système.
 */
public final class AndroidVersion
{
	/** Appareils qui demandent un traitement particulier */
	public enum Device
	{
		NEXUS_5("Nexus 5");

		private final String m_strModele;

		Device(String strModele)
		{
			m_strModele = strModele;
		}
	}

	private AndroidVersion()
	{
	}

	public static TypePlateforme getPlateforme()
	{
		return TypePlateforme.ANDROID;
	}

	/** Niveau d'API du système */
	public static int getSdkVersion()
	{
		return Build.VERSION.SDK_INT;
	}

	public static boolean isAtLeast(AndroidApiLevel.ApiLevel niveau)
	{
		return getSdkVersion() >= niveau.getValue();
	}

	/** Vrai si la version de Java est au moins nVersion (1.6 -> 160, 17 -> 1700) */
	public static boolean isJavaVersionAtLeast(int nVersion)
	{
		String[] tab = System.getProperty("java.specification.version", "0").split("\\.");
		int nCourante = tab.length > 1 ? Integer.parseInt(tab[0]) * 100 + Integer.parseInt(tab[1]) * 10 : Integer.parseInt(tab[0]) * 100;
		return nCourante >= nVersion;
	}

	public static boolean isDevice(Device appareil)
	{
		return appareil.m_strModele.equalsIgnoreCase(Build.MODEL);
	}

	/** État du stockage externe : 1 lecture et écriture, 2 lecture seule, 0 absent */
	public static int getStorageState()
	{
		String strEtat = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(strEtat))
		{
			return 1;
		}
		return Environment.MEDIA_MOUNTED_READ_ONLY.equals(strEtat) ? 2 : 0;
	}

	public static File getExternalStorageDir()
	{
		return Environment.getExternalStorageDirectory();
	}

	/** Écrit un message dans la trace du système */
	public static void trace(String strMessage)
	{
		Log.i("WDTrace", strMessage == null ? "" : strMessage);
	}
}
