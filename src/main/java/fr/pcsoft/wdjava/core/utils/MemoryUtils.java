package fr.pcsoft.wdjava.core.utils;

/**
 * Estimation de la mémoire occupée par les valeurs gardées en cache.
 */
public final class MemoryUtils
{
	private MemoryUtils()
	{
	}

	/**
	 * Taille estimée (en octets) d'une chaîne : l'objet et deux octets par caractère.
	 */
	public static int estimateSize(String p_str)
	{
		return p_str == null ? 0 : 40 + 2 * p_str.length();
	}
}
