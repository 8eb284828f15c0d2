package fr.pcsoft.wdjava.core.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Table associant à chaque clé une liste de valeurs.
 */
public class MultiMap<K, V> {

	private final HashMap<K, List<V>> m_map = new HashMap<K, List<V>>();

	/**
	 * Ajoute une valeur à la liste de la clé.
	 */
	public void add(K p_cle, V p_valeur) {
		List<V> l_liste = m_map.get(p_cle);
		if (l_liste == null) {
			l_liste = new ArrayList<V>();
			m_map.put(p_cle, l_liste);
		}
		l_liste.add(p_valeur);
	}

	/**
	 * @return la liste des valeurs de la clé ou <code>null</code> si la clé est inconnue.
	 */
	public List<V> get(K p_cle) {
		return m_map.get(p_cle);
	}
}
