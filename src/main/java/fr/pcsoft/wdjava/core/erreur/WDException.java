package fr.pcsoft.wdjava.core.erreur;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDVoid;

/**
 * Erreur fatale du langage : interrompt le traitement en cours jusqu'au catch du code généré,
 * qui l'affiche (catch_GEN) et renvoie la valeur de retour de la procédure (getValeurRetour).
 */
public class WDException extends RuntimeException
{
	private final int m_nCode;
	private final String m_strMessageSysteme;

	public WDException(String strMessage)
	{
		this(strMessage, "", 0, null);
	}

	public WDException(String strMessage, String strMessageSysteme, int nCode, Throwable cause)
	{
		super(strMessage, cause);
		m_strMessageSysteme = strMessageSysteme == null ? "" : strMessageSysteme;
		m_nCode = nCode;
	}

	public int getCode()
	{
		return m_nCode;
	}

	public String getMessageSysteme()
	{
		return m_strMessageSysteme;
	}

	/** Traitement de l'erreur par le catch du code généré : l'erreur est affichée */
	public void catch_GEN()
	{
		WDErreurManager.afficherErreur(this);
	}

	/** Valeur renvoyée par une procédure interrompue par l'erreur */
	public WDObjet getValeurRetour()
	{
		return new WDVoid("");
	}
}
