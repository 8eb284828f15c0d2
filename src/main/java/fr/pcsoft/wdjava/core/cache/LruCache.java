package fr.pcsoft.wdjava.core.cache;

import fr.pcsoft.wdjava.core.debug.DebugAssert;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gestionnaire de cache de type LRU (Least Recently Used).
 * 
 * <p>
 * Permet de stocker un certain nombre de valeurs dans un cache afin d'y accéder plus facilement.
 * </p>
 * 
 * <p>
 * Pour être efficace, un cache doit avoir une taille précisée dans le constructeur et doit 
 * pouvoir accéder à la taille d'un objet. Pour cela la classe doit redéfinir la méthode 
 * {@link #sizeOf(Object, Object)} qui par défaut calculera toutes les clés/valeurs comme s'occupant
 * une case dans le cache.
 * </p>
 */
public class LruCache<C,V> implements Cache<C,V>
{
	/**
	 * Table de réference pour les données
	 */
	private final LinkedHashMap<C,V> map;

	/**
	 * Taille courante du cache
	 */
	private int size = 0;

	/**
	 * Espace de mémoire spécifié pour la taille du cache
	 */
	private int maxSize = 0;

	/**
	 * Constructeur de la classe. Le cache sera limité à l'espace mémoire spécifié (en nombres
	 * d'éléments).
	 * 
	 * @param pMaxSize
	 *           Taille maximale du cache
	 */
	public LruCache( int pMaxSize )
	{
		DebugAssert.assertDifferent( pMaxSize, 0L, "La taille maximale du cache ne doit pas être nulle" );
		
		this.maxSize = pMaxSize;
		this.map = new LinkedHashMap<C,V>( 0, 0.75f, true );
	}

	/**
	 * Efface les données de la mémoire jusqu'à ce que la taille du cache soit inférieure à celle
	 * indiquée.
	 */
	private void evict()
	{
		
		while( true )
		{
			C key;
			V value;

			synchronized( this )
			{
				boolean lProblem = size < 0 || map.isEmpty() && size != 0;
				
				DebugAssert.assertFalse( lProblem, "Etat invalide du cache." );

				// Si un problème est survenu lors de la gestion du cache, on vide entièrement 
				// le cache et on considère que sa taille est "0".
				if( lProblem )
				{
					size = 0;
					map.clear();
					break;
				}

				// Si la taille cible est atteinte ou qu'il n'y a aucune donnée à supprimer, on sort
				if( size <= maxSize || map.isEmpty() )
				{
					break;
				}

				Map.Entry<C,V> toEvict = map.entrySet().iterator().next();
				key = toEvict.getKey();
				value = toEvict.getValue();
				map.remove( key );
				size -= sizeOf( key, value );
			}

			// Notification de suppression de la clé
			entryRemoved( value );
		}
	}

	/**
	 * Ajoute une valeur dans le cache. Si cette valeur crée un dépassement de la taille maximale
	 * du cache, les valeurs les moins récemment utilisées sont alors supprimées et la méthode
	 * {@link #entryRemoved(Object)} est appelée pour chacune d'elles.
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
		
		V previous;
		
		synchronized( this )
		{
			// Incrémente la taille du cache
			size += Math.abs( sizeOf( pKey, pValue ) );
			
			// On stocke la nouvelle valeur
			previous = map.put( pKey, pValue );
			if( previous != null )
			{
				// Si une valeur existait déjà, on supprime la taille de la valeur précédente
				size -= Math.abs( sizeOf( pKey, previous ) );
			}
		}

		// Notification de suppression de la clé
		if( previous != null )
		{
			entryRemoved( previous );
		}

		evict();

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
			return map.get( pKey );
		}
	}

	/**
	 * Nettoie le cache en supprimant tous les éléments. La méthode n'appelle pas la méthode 
	 * {@link #entryRemoved(Object)} mais se contente de vider le cache.
	 */
	@Override
	public void clear()
	{
		synchronized( this )
		{
			LinkedHashMap<C,V> lMap = map;
			if(lMap != null)
			{
				lMap.clear();
			}
			this.size = 0;
		}
	}

	/**
	 * Retourne la taille de la valeur spécifiée. Par défaut cette méthode renvoie "1" pour que 
	 * la taille du cache corresponde au nombre d'éléments stockés.
	 * 
	 * @param pKey 
	 *           Clé associée à la valeur à stocker
	 * @param pValue 
	 *           Valeur à enregistrer
	 * @return Taille de la paire clé/valeur spécifié
	 */
	protected int sizeOf( C pKey, V pValue )
	{
		return 1;
	}

	/**
	 * Appelée pour les éléments les plus anciens lorsque l'espace mémoire est affecté d'un élément
	 * ou de l'effacement d'un élément.
	 * 
	 * @param pOlderValue 
	 *           Valeur supprimée du cache
	 */
	protected void entryRemoved( V pOlderValue )
	{}

	/**
	 * Supprime l'élément transmis en paramètre du cache. La méthode {@link #entryRemoved(Object)}
	 * est appelée pour l'élément supprimé.
	 * 
	 * @param pKey
	 *           Clé associée à la valeur à supprimer.
	 * @return Retourne l'élément supprimé ou null si aucune donnée n'avait été stockée.
	 */
	@Override
	public V remove( C pKey )
	{
		if(pKey == null)
		{
			return null;			
		}
		
		V previous;
		synchronized( this )
		{
			previous = map.remove( pKey );
			if( previous != null )
			{
				size -= sizeOf( pKey, previous );
			}
		}

		if( previous != null )
		{
			entryRemoved( previous );
		}

		return previous;
	}
}
