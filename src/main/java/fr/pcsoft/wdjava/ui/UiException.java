package fr.pcsoft.wdjava.ui;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

/**
 * Erreur de l'interface : champ, dessin ou image.
 */
public class UiException extends WDBaseException
{
	public UiException(String p_sMessage, String p_sMessageSysteme)
	{
		super(p_sMessage, p_sMessageSysteme);
	}
}
