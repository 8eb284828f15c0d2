package fr.pcsoft.wdjava.media;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

/**
 * Erreur des fonctions multimédia (album, reconnaissance vocale, caméra), avec un code d'erreur facultatif.
 */
public class MediaException extends WDBaseException
{
	private int m_nCodeErreur = 0;

	public MediaException(String p_sMessage)
	{
		super(p_sMessage);
	}

	public MediaException(String p_sMessage, String p_sMessageSysteme)
	{
		super(p_sMessage, p_sMessageSysteme);
	}

	public MediaException(String p_sMessage, int p_nCodeErreur)
	{
		super(p_sMessage);
		m_nCodeErreur = p_nCodeErreur;
	}

	@Override
	public int getCodeErreur()
	{
		return m_nCodeErreur;
	}
}
