package fr.pcsoft.wdjava.database.hf;

import java.util.ArrayList;

/**
 * Lignes du résultat d'une requête lues depuis la base, et nombre de lignes à garder en mémoire.
 */
public class ResultBuffer
{
	/**
	 * Mémoire (en Mo) allouée aux lignes gardées en cache.
	 */
	public static float cacheMemoryMb = 1.0f;

	private final ArrayList<Object[]> lignes = new ArrayList<Object[]>();
	private int tailleCache = 0;

	public void setRow(Object[] valeurs, int ligne)
	{
		while (lignes.size() <= ligne)
			lignes.add(null);
		lignes.set(ligne, valeurs);
	}

	public Object[] getRow(int ligne)
	{
		return lignes.get(ligne);
	}

	public int getRowCount()
	{
		return lignes.size();
	}

	public void setCacheSize(int nbLignes)
	{
		tailleCache = nbLignes;
	}
}
