package fr.pcsoft.wdjava.ui.focus;

/**
 * Gestion du focus des champs : suspendue, aucun champ ne prend le focus.
 */
public final class FocusManager
{
	private static final FocusManager s_instance = new FocusManager();

	private volatile boolean m_bFocusActif = true;

	private FocusManager()
	{
	}

	public static FocusManager getInstance()
	{
		return s_instance;
	}

	/** Active ou suspend la prise de focus des champs */
	public void setFocusEnabled(boolean bActif)
	{
		m_bFocusActif = bActif;
	}

	public boolean isFocusEnabled()
	{
		return m_bFocusActif;
	}
}
