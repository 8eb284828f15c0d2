package fr.pcsoft.wdjava.core.cache;

import fr.pcsoft.wdjava.core.debug.DebugAssert;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Implémentation d'un cache utilisant des réferences SoftReference afin d'accélérer l'utilisation
 * des objets en mémoire cache tout en gardant la gestion de la mémoire au garbage collector.
 * 
 * 
 */
public class SoftCache<C,V> implements Cache<C,V>
{

	/**
	 * Table de stockage pour les données (clé,SoftReference&lt;Valeur&gt;)
	 */
	private final HashMap<C,SoftReference<V>> map = new HashMap<C,SoftReference<V>>();

	/**
	 * Constructeur du cache
	 */
	public SoftCache()
	{}

	/**
	 * Ajoute une valeur dans le cache. Cette dernière est stockée dans un SoftReference afin de
	 * permettre au Garbage Collector de supprimer un objet si l'espace mémoire venait à être
	 * nécessaire.
	 * 
	 * @param pKey
	 *           Clé associée à la valeur à enregistrer
	 * @param pValue
	 *           Valeur à stocker
	 * @return Retourne l'ancienne valeur stockée pour cette clé si une valeur avait été stockée.
	 */
	@Override
	public V put( C pKey, V pValue )
	{
		DebugAssert.assertFalse( pKey == null || pValue == null, "Stockage de valeur ou de clé null interdit dans le cache." );

		if(pKey == null || pValue == null)
		{
			return null;
		}
		
		V previous = null;

		synchronized( this )
		{
			if( map.containsKey( pKey ) )
			{
				previous = map.get( pKey ).get();
			}
			map.put( pKey, new SoftReference<V>( pValue ) );
		}

		return previous;
	}

	/**
	 * Retourne la valeur stockée pour la clé donnée ou null.
	 * 
	 * @return La valeur associée pour la clé donnée ou null si aucune valeur n'était stockée.
	 */
	@Override
	public V get( C pKey )
	{
		if(pKey == null)
			return null;
		
		synchronized( this )
		{
			if( map.containsKey( pKey ) )
			{
				SoftReference<V> reference = map.get( pKey );
				return reference.get();
			}
		}
		return null;
	}

	/**
	 * Nettoie le cache en supprimant tous les éléments.
	 */
	@Override
	public void clear()
	{
		HashMap<C,SoftReference<V>> lMap = map;
		if(lMap != null)
		{
			synchronized( this )
			{
				lMap.clear();
			}
		}
	}

	/**
	 * Supprime l'élément transmis en paramètre du cache.
	 * 
	 * @param pKey
	 *           Clé associée à la valeur à supprimer.
	 * @return Retourne l'élément supprimé ou null si aucune donnée n'avait été stockée.
	 */
	@Override
	public V remove( C pKey )
	{
		V previous = null;
		
		if(pKey != null)
		{		
			synchronized( this )
			{
				if( map.containsKey( pKey ) )
				{
					previous = map.remove( pKey ).get();
				}
			}
		}
		return previous;
	}
}
