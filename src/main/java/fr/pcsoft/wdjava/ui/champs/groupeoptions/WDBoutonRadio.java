/*
 * Supplies the radio-button form of an option: creerOption builds a RadioButtonOption on the
 * current activity's context, and getNomType returns the localized type label. The inner widget
 * sends key, touch, draw and check-state calls through the ...Ex helpers, passing itself so they
 * can reach the plain RadioButton behaviour through its super... methods. When the checked option
 * is hidden or greyed, the selection moves on through optionManager.selectionnerOptionSuivante.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import fr.pcsoft.wdjava.core.annotations.AndroidApiLevel;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.core.utils.AndroidVersion;
import fr.pcsoft.wdjava.ui.activite.CurrentActivity;
import fr.pcsoft.wdjava.ui.utils.UiConstants;

/**
 * Représentation d'un bouton radio (OPTION_SELECTEUR) dans l'interface utilisateur.
 */
public class WDBoutonRadio extends WDOption {

	@Override
	protected CompoundButton creerOption() {
		return new RadioButtonOption(CurrentActivity.getContext());
	}

	@Override
	public String getNomType() {
		return ResourceMessages.getTypeMessage("OPTION_SELECTEUR");
	}

	/**
	 * Implémentation du widget graphique de l'option en mode radio-bouton.
	 */
	final class RadioButtonOption extends RadioButton implements OptionView {

		/**
		 * Constructeur de l'objet RadioButtonOption.
		 *
		 * @param context le contexte de création
		 */
		public RadioButtonOption(final Context context) {
			super(context);
			setBackgroundDrawable(null);
			setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		}

		@Override
		public boolean superDispatchKeyEvent(KeyEvent event) {
			// Gives the helper RadioButton's own dispatch, so it never loops back into the
			// dispatchKeyEvent override below.
			return super.dispatchKeyEvent(event);
		}

		@Override
		public boolean superDispatchTouchEvent(MotionEvent event) {
			return super.dispatchTouchEvent(event);
		}

		@Override
		public void superOnDraw(Canvas canvas) {
			super.onDraw(canvas);
		}

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			// The helper receives this widget so it can decide whether to call
			// superDispatchKeyEvent.
			return dispatchKeyEventEx(this,event);
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent event) {
			return dispatchTouchEventEx(this,event);
		}

		/**
		 * Redéfinition de la méthode
		 * {@link RadioButton#getCompoundPaddingLeft() getCompoundPaddingLeft} afin de prendre
		 * en compte que l'on peut utiliser une image personnalisée.
		 *
		 */
		@Override
		public int getCompoundPaddingLeft() {
			final int nPaddingLeft = super.getCompoundPaddingLeft();

			// ------------------------------------------------------------------------------------
			// Si utilisation d'image personnalisée, on applique un padding sur l'image de base si
			// l'image n'est pas à droite.
			// ------------------------------------------------------------------------------------
			if (AndroidVersion.isAtLeast(AndroidApiLevel.ApiLevel.JELLY_BEAN) && optionManager.isUseCustomImageForOptions() && !optionManager.isCocheADroite()) {
				return nPaddingLeft + UiConstants.customImagePaddingLeft;
			}
			return nPaddingLeft;
		}

		@Override
		public void superSetChecked(boolean checked) {
			super.setChecked(checked);
		}

		@Override
		protected void onDetachedFromWindow() {
			super.onDetachedFromWindow();
			// The super call runs first, so the listener is told only after the view is detached,
			// and only when notification is enabled.
			if(detachNotifyEnabled && detachListener!=null) {
				detachListener.notifyDetached();
			}
		}

		@Override
		protected void onDraw(final Canvas _canvas) {
			onDrawEx(this,_canvas);
		}

		@Override
		public void setChecked(final boolean _checked) {
			// setCheckedEx can apply the raw state through superSetChecked.
			setCheckedEx(this,_checked);
		}

		@Override
		public void setVisibility(int visibility) {
			super.setVisibility(visibility);
			// Only INVISIBLE triggers the move, not GONE, and only while the main component is
			// still VISIBLE.
			if (isChecked() && visibility == View.INVISIBLE && optionManager.getCompPrincipal().getVisibility() == View.VISIBLE) {
				optionManager.selectionnerOptionSuivante();
			}
		}

	}

	@Override
	public void griserOption() {
		super.griserOption();
		// A checked option that is greyed hands the selection to the next one, except when the
		// manager's state is 4.
		if (optionButton.isChecked() && optionManager._getEtat() != 4) {
			optionManager.selectionnerOptionSuivante();
		}
	}

}
