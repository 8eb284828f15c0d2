package fr.pcsoft.wdjava.ini;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Lecture et écriture des clés d'un fichier INI ("[section]" puis "clé=valeur" par ligne).
 * Les noms de section et de clé ne tiennent pas compte de la casse.
 */
public class IniFile
{
	/**
	 * Lit la valeur d'une clé.
	 *
	 * @param p_sSection section
	 * @param p_sCle clé
	 * @param p_sDefaut valeur renvoyée si la clé n'existe pas
	 * @param p_sFichier chemin du fichier INI
	 * @return la valeur de la clé ou la valeur par défaut
	 */
	public static synchronized String read(final String p_sSection, final String p_sCle, final String p_sDefaut, final String p_sFichier)
	{
		List<String> lignes = lireLignes(p_sFichier);
		if (lignes == null)
		{
			return p_sDefaut;
		}
		int nDebut = chercherSection(lignes, p_sSection);
		if (nDebut >= 0)
		{
			int nCle = chercherCle(lignes, nDebut, p_sCle);
			if (nCle >= 0)
			{
				String sLigne = lignes.get(nCle);
				return sLigne.substring(sLigne.indexOf('=') + 1);
			}
		}
		return p_sDefaut;
	}

	/**
	 * Écrit la valeur d'une clé. Une valeur {@link WDObjet#NULL} supprime la clé, une clé {@link WDObjet#NULL} supprime
	 * toute la section.
	 *
	 * @return <code>true</code> si le fichier a été modifié
	 */
	public static synchronized boolean write(final String p_sSection, final WDObjet p_cle, final WDObjet p_valeur, final String p_sFichier)
	{
		List<String> lignes = lireLignes(p_sFichier);
		if (lignes == null)
		{
			return false;
		}
		int nDebut = chercherSection(lignes, p_sSection);
		if (p_cle == null || p_cle == WDObjet.NULL)
		{
			if (nDebut < 0)
			{
				return false;
			}
			int nFin = finSection(lignes, nDebut);
			lignes.subList(nDebut - 1, nFin).clear();
		}
		else
		{
			String sCle = p_cle.getString();
			int nCle = nDebut >= 0 ? chercherCle(lignes, nDebut, sCle) : -1;
			if (p_valeur == null || p_valeur == WDObjet.NULL)
			{
				if (nCle < 0)
				{
					return false;
				}
				lignes.remove(nCle);
			}
			else if (nCle >= 0)
			{
				lignes.set(nCle, sCle + "=" + p_valeur.getString());
			}
			else
			{
				if (nDebut < 0)
				{
					lignes.add("[" + p_sSection + "]");
					nDebut = lignes.size();
				}
				lignes.add(finSection(lignes, nDebut), sCle + "=" + p_valeur.getString());
			}
		}
		try
		{
			File fichier = new File(FileUtils.normalizePath(p_sFichier));
			if (fichier.getParentFile() != null)
			{
				fichier.getParentFile().mkdirs();
			}
			Files.write(fichier.toPath(), lignes, StandardCharsets.UTF_8);
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	private static List<String> lireLignes(final String p_sFichier)
	{
		File fichier = new File(FileUtils.normalizePath(p_sFichier));
		try
		{
			if (fichier.exists())
			{
				return new ArrayList<String>(Files.readAllLines(fichier.toPath(), StandardCharsets.UTF_8));
			}
		}
		catch (IOException e)
		{
			// fichier illisible
			return null;
		}
		return new ArrayList<String>();
	}

	/** @return l'indice de la première ligne qui suit l'en-tête de la section, -1 si elle n'existe pas */
	private static int chercherSection(final List<String> p_lignes, final String p_sSection)
	{
		for (int i = 0; i < p_lignes.size(); i++)
		{
			String sLigne = p_lignes.get(i).trim();
			if (sLigne.startsWith("[") && sLigne.endsWith("]") && sLigne.substring(1, sLigne.length() - 1).trim().equalsIgnoreCase(p_sSection))
			{
				return i + 1;
			}
		}
		return -1;
	}

	/** @return l'indice de la ligne qui suit la dernière ligne de la section */
	private static int finSection(final List<String> p_lignes, final int p_nDebut)
	{
		int nFin = p_nDebut;
		while (nFin < p_lignes.size() && !p_lignes.get(nFin).trim().startsWith("["))
		{
			nFin++;
		}
		return nFin;
	}

	private static int chercherCle(final List<String> p_lignes, final int p_nDebut, final String p_sCle)
	{
		for (int i = p_nDebut; i < finSection(p_lignes, p_nDebut); i++)
		{
			String sLigne = p_lignes.get(i);
			int nEgal = sLigne.indexOf('=');
			if (nEgal > 0 && sLigne.substring(0, nEgal).trim().equalsIgnoreCase(p_sCle))
			{
				return i;
			}
		}
		return -1;
	}
}
