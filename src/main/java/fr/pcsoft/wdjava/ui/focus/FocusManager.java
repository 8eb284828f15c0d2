package fr.pcsoft.wdjava.ui.focus;

import android.app.Activity;
import android.view.ViewGroup;

import fr.pcsoft.wdjava.ui.activite.CurrentActivity;

/**
 * Gestion du focus de la fenêtre en cours : peut être suspendue le temps d'une prise de focus différée.
 */
public final class FocusManager
{
	private static final FocusManager s_instance = new FocusManager();

	private FocusManager()
	{
	}

	public static FocusManager getInstance()
	{
		return s_instance;
	}

	/**
	 * Suspend (false) ou rétablit (true) le passage du focus entre les champs de la fenêtre en cours.
	 */
	public void setFocusEnabled(boolean p_bActif)
	{
		Activity activite = CurrentActivity.getActivity();
		if (activite != null && activite.getWindow() != null && activite.getWindow().getDecorView() instanceof ViewGroup)
		{
			((ViewGroup) activite.getWindow().getDecorView()).setDescendantFocusability(
					p_bActif ? ViewGroup.FOCUS_AFTER_DESCENDANTS : ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		}
	}
}
