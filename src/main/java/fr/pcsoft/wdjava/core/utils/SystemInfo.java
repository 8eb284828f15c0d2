package fr.pcsoft.wdjava.core.utils;

import java.util.List;

/**
 * Opérations de déplacement sur les listes d'éléments (indices à partir de 0).
 */
public class SystemInfo {

	/**
	 * Indice hors des bornes de la liste.
	 */
	public static class IndexException extends Exception {
		private final int m_nIndice;

		public IndexException(int p_nIndice) {
			super(String.valueOf(p_nIndice));
			m_nIndice = p_nIndice;
		}

		/**
		 * @return l'indice invalide (à partir de 1, comme le voit le développeur).
		 */
		public int getInvalidIndex() {
			return m_nIndice + 1;
		}
	}

	private static void verifierIndice(List<?> p_liste, int p_nIndice) throws IndexException {
		if (p_nIndice < 0 || p_nIndice >= p_liste.size()) {
			throw new IndexException(p_nIndice);
		}
	}

	/**
	 * Echange les éléments des deux indices.
	 */
	public static <T> void swap(List<T> p_liste, int p_nIndice1, int p_nIndice2) throws IndexException {
		verifierIndice(p_liste, p_nIndice1);
		verifierIndice(p_liste, p_nIndice2);
		T l_element = p_liste.get(p_nIndice1);
		p_liste.set(p_nIndice1, p_liste.get(p_nIndice2));
		p_liste.set(p_nIndice2, l_element);
	}

	/**
	 * Déplace l'élément de l'indice source à l'indice destination.
	 */
	public static <T> void move(List<T> p_liste, int p_nSource, int p_nDestination) throws IndexException {
		verifierIndice(p_liste, p_nSource);
		verifierIndice(p_liste, p_nDestination);
		p_liste.add(p_nDestination, p_liste.remove(p_nSource));
	}
}
