package fr.pcsoft.wdjava.core.exception;

/**
 * Base des exceptions du framework : un message pour l'utilisateur, un message système (détail
 * technique) et un code d'erreur ; les valeurs de retour sont celles que renvoie la fonction en échec.
 */
public class WDBaseException extends Exception
{
	private final String m_strMessageSysteme;

	public WDBaseException(String strMessage)
	{
		this(strMessage, "");
	}

	public WDBaseException(String strMessage, String strMessageSysteme)
	{
		super(strMessage);
		m_strMessageSysteme = strMessageSysteme == null ? "" : strMessageSysteme;
	}

	public String getMesssageSysteme()
	{
		return m_strMessageSysteme;
	}

	public int getCodeErreur()
	{
		return 0;
	}

	public String getReturnValue_String()
	{
		return "";
	}

	public double getReturnValue_double()
	{
		return 0;
	}

	public boolean getReturnValue_boolean()
	{
		return false;
	}
}
