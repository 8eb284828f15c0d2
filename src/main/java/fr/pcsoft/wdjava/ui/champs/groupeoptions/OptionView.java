package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Widget d'une option : donne accès aux traitements standard de la vue Android, que l'option appelle après
 * les siens.
 */
public interface OptionView
{
	boolean superDispatchKeyEvent(KeyEvent event);

	boolean superDispatchTouchEvent(MotionEvent event);

	void superOnDraw(Canvas canvas);

	void superSetChecked(boolean checked);
}
