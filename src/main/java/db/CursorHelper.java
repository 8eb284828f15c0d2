package db;

import android.database.Cursor;

/**
 * Lectures sur les curseurs Android.
 */
public class CursorHelper {

	/**
	 * @return la valeur de la colonne nommée de la ligne courante, ou -1 si la colonne n'existe pas.
	 */
	public static long getLong(Cursor p_curseur, String p_sColonne) {
		int l_nIndex = p_curseur.getColumnIndex(p_sColonne);
		return l_nIndex >= 0 ? p_curseur.getLong(l_nIndex) : -1;
	}

	/**
	 * Ferme le curseur s'il est ouvert.
	 */
	public static void closeCursor(Cursor p_curseur) {
		if (p_curseur != null && !p_curseur.isClosed()) {
			p_curseur.close();
		}
	}
}
