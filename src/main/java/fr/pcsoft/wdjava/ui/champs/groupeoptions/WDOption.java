package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import fr.pcsoft.wdjava.ui.UIElement;

/**
 * Option d'un groupe d'options (case à cocher ou bouton radio) : son widget ({@link #creerOption()}) renvoie
 * ses événements de dessin, de clavier, de toucher et de sélection à l'option, qui les traite selon l'état du
 * groupe avant d'appeler le traitement standard de la vue.
 */
public abstract class WDOption extends UIElement
{
	/**
	 * Ecouteur prévenu quand le widget de l'option est détaché de sa fenêtre.
	 */
	public interface DetachListener
	{
		void notifyDetached();
	}

	/** Widget de l'option */
	protected CompoundButton optionButton = null;
	/** Groupe qui contient l'option */
	protected WDGroupeOptions optionManager = null;
	protected boolean detachNotifyEnabled = false;
	protected DetachListener detachListener = null;

	/**
	 * Crée le widget de l'option.
	 */
	protected abstract CompoundButton creerOption();

	/**
	 * Ajoute l'option à son groupe : crée son widget.
	 */
	void setGroupe(WDGroupeOptions p_groupe)
	{
		optionManager = p_groupe;
		optionButton = creerOption();
		setPere(p_groupe);
	}

	@Override
	public View getCompPrincipal()
	{
		return optionButton;
	}

	/**
	 * @return vrai pour une case à cocher, faux pour un bouton radio
	 */
	public boolean isCaseACocher()
	{
		return false;
	}

	/**
	 * Grise l'option : elle ne réagit plus au toucher ni au clavier.
	 */
	public void griserOption()
	{
		optionButton.setEnabled(false);
	}

	/**
	 * @return vrai si le groupe grisé doit ignorer l'événement
	 */
	private boolean isGroupeGrise()
	{
		return optionManager != null && optionManager._getEtat() == WDGroupeOptions.ETAT_GRISE;
	}

	protected boolean dispatchKeyEventEx(View p_vue, KeyEvent p_event)
	{
		return !isGroupeGrise() && ((OptionView) p_vue).superDispatchKeyEvent(p_event);
	}

	protected boolean dispatchTouchEventEx(View p_vue, MotionEvent p_event)
	{
		return !isGroupeGrise() && ((OptionView) p_vue).superDispatchTouchEvent(p_event);
	}

	protected void onDrawEx(View p_vue, Canvas p_canvas)
	{
		((OptionView) p_vue).superOnDraw(p_canvas);
	}

	/**
	 * Coche ou décoche l'option ; le groupe est prévenu de la modification.
	 */
	protected void setCheckedEx(View p_vue, boolean p_bCoche)
	{
		boolean bAvant = ((CompoundButton) p_vue).isChecked();
		((OptionView) p_vue).superSetChecked(p_bCoche);
		if (bAvant != p_bCoche && optionManager != null)
		{
			optionManager.onOptionModifiee(this, p_bCoche);
		}
	}
}
