package fr.pcsoft.wdjava.core.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Table (clé texte) bornée : au-delà de sa taille maximale, l'entrée la plus ancienne est retirée.
 */
public class MapBornee<V> extends LinkedHashMap<String, V> {

	private final int m_nTailleMax;

	public MapBornee(int p_nTailleMax) {
		super();
		m_nTailleMax = p_nTailleMax;
	}

	public MapBornee(int p_nCapaciteInitiale, float p_fFacteurCharge, int p_nTailleMax) {
		super(p_nCapaciteInitiale, p_fFacteurCharge);
		m_nTailleMax = p_nTailleMax;
	}

	public int getTailleMax() {
		return m_nTailleMax;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<String, V> p_eldest) {
		return size() > m_nTailleMax;
	}
}
