package fr.pcsoft.wdjava.core.erreur;

/**
 * Erreur non fatale : la procédure s'arrête, l'erreur est mémorisée (ErreurInfo) sans être affichée.
 */
public class WDErreurNonFatale extends WDException
{
	public WDErreurNonFatale(String strMessage)
	{
		super(strMessage);
	}

	public WDErreurNonFatale(String strMessage, String strMessageSysteme)
	{
		super(strMessage, strMessageSysteme, 0, null);
	}

	@Override
	public void catch_GEN()
	{
		WDErreurManager.memoriserErreur(this, false);
	}
}
