package fr.pcsoft.wdjava.core.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.exception.WDBaseException;
import fr.pcsoft.wdjava.file.ResourceException;

import java.util.ArrayList;

import java.io.File;

/**
 * Utilitaires d'échange avec les autres applications.
 */
public class WDAppUtils
{
	/**
	 * @return l'URI (content://, du FileProvider de l'application) désignant le fichier local
	 */
	public static Uri getUriForFile(File p_fichier)
	{
		Context context = AppContext.getInstance().getContext();
		return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", p_fichier);
	}

	/**
	 * Lance l'application de package donné, ou ouvre l'adresse donnée (URI) dans l'application qui la gère.
	 * @throws WDBaseException si aucune application ne peut être lancée
	 */
	public static void launchApp(String p_strAppli) throws WDBaseException
	{
		Context context = AppContext.getInstance().getContext();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(p_strAppli);
		if (intent == null)
		{
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(p_strAppli));
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			context.startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			throw new WDBaseException("Impossible de lancer l'application " + p_strAppli, e.getMessage());
		}
	}

	/**
	 * Partage les valeurs données : les chemins de fichiers existants en pièces jointes, les autres valeurs en texte.
	 * @throws ResourceException si aucune application ne peut recevoir le partage
	 */
	public static void share(WDObjet... p_tabValeurs) throws ResourceException
	{
		StringBuilder texte = new StringBuilder();
		ArrayList<Uri> fichiers = new ArrayList<>();
		for (WDObjet valeur : p_tabValeurs)
		{
			String s = valeur.getString();
			File fichier = new File(s);
			if (fichier.isFile())
			{
				fichiers.add(getUriForFile(fichier));
			}
			else
			{
				texte.append(texte.length() > 0 ? "\n" : "").append(s);
			}
		}
		Intent intent = new Intent(fichiers.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
		intent.setType(fichiers.isEmpty() ? "text/plain" : "*/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		if (texte.length() > 0)
		{
			intent.putExtra(Intent.EXTRA_TEXT, texte.toString());
		}
		if (fichiers.size() == 1)
		{
			intent.putExtra(Intent.EXTRA_STREAM, fichiers.get(0));
		}
		else if (fichiers.size() > 1)
		{
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fichiers);
		}
		Intent choix = Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			AppContext.getInstance().getContext().startActivity(choix);
		}
		catch (ActivityNotFoundException e)
		{
			throw new ResourceException("Aucune application ne permet le partage", e.getMessage());
		}
	}
}
