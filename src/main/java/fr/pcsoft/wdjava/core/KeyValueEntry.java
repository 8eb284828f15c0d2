package fr.pcsoft.wdjava.core;

/**
 * Elément associant une clé à une valeur (entrée d'un enregistrement, d'une table associative...).
 */
public interface KeyValueEntry<K, V>
{
	K getKey();

	V getValue();

	/**
	 * @return les données portées par l'élément : sa valeur
	 */
	default V getData()
	{
		return getValue();
	}
}
