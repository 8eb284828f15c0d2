/*
 * Resource error whose code is set only by the first constructor; the message-only constructors
 * leave the code at 0.
 */
package fr.pcsoft.wdjava.file;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

/**
 * Erreur d'accès à un fichier ou à une ressource de l'application.
 */
public class ResourceException extends WDBaseException
{
	private final int m_nCodeErreur;

	public ResourceException(int p_nCodeErreur, String p_sMessage)
	{
		super(p_sMessage);
		m_nCodeErreur = p_nCodeErreur;
	}

	public ResourceException(String p_sMessage)
	{
		// Delegates with an empty system message, so the code ends up at 0.
		this(p_sMessage, "");
	}

	public ResourceException(String p_sMessage, String p_sMessageSysteme)
	{
		super(p_sMessage, p_sMessageSysteme);
		m_nCodeErreur = 0;
	}

	@Override
	public int getCodeErreur()
	{
		return m_nCodeErreur;
	}
}
