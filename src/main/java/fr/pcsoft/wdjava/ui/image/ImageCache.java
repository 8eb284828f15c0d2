package fr.pcsoft.wdjava.ui.image;

import fr.pcsoft.wdjava.core.cache.Cache;

/**
 * Cache des images chargées : une image y est rangée sous sa source, la rotation et l'effet qui lui
 * ont été appliqués. La zone mémoire est créée par la sous-classe au premier accès.
 */
public abstract class ImageCache<T>
{
	private Cache<String, T> m_cache = null;

	protected abstract Cache<String, T> createCache();

	private Cache<String, T> getZone()
	{
		if (m_cache == null)
		{
			m_cache = createCache();
		}
		return m_cache;
	}

	private static String getCle(String p_strSource, int p_nRotation, int p_nEffet)
	{
		return p_strSource + '|' + p_nRotation + '|' + p_nEffet;
	}

	public synchronized T get(String p_strSource, int p_nRotation, int p_nEffet)
	{
		return getZone().get(getCle(p_strSource, p_nRotation, p_nEffet));
	}

	public synchronized void put(String p_strSource, T p_image, int p_nRotation, int p_nEffet)
	{
		getZone().put(getCle(p_strSource, p_nRotation, p_nEffet), p_image);
	}

	public synchronized void remove(String p_strSource, int p_nRotation, int p_nEffet)
	{
		getZone().remove(getCle(p_strSource, p_nRotation, p_nEffet));
	}
}
