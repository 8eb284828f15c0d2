/*
 * Enforces evaluation limits: it cycles through three notice messages, checks a bundled symbol
 * image against a stored checksum before showing it, and stops the app after a fixed period. Each
 * failed check throws the unchecked EvaluationException for the caller to handle. The static
 * counter s_versionLimiteAfficherMsg is shared by all calls and picks the next notice.
 */
package fr.pcsoft.wdjava.express;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.ressources.ResourceManager;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.ui.dialogue.DialogManager;

import java.util.Locale;

public class ExpressLicense {
	/* Checksums des images du symbole */
	private static final long CHECKSUM_FR = 3022234903l;
	private static final long CHECKSUM_EN = 713756839l;
	private static final String SYMBOL_FR_RESOURCE = "symbol_fr";
	private static final String SYMBOL_EN_RESOURCE = "symbol_en";

	public static class EvaluationException extends RuntimeException {
	}

	/**
	 * Cycles 0, 1, 2, then back to 0: with 0 the first message shows, with 1 the second, with 2
	 * the built-in text.
	 */
	private static int s_versionLimiteAfficherMsg = 0;

	public static final void showEvaluationMessage() {
		String msg = null;
		if (s_versionLimiteAfficherMsg == 1) {
			msg = ResourceMessages.getUiMessage("#INFO_EXPRESS_2");
			s_versionLimiteAfficherMsg++;
		} else if (s_versionLimiteAfficherMsg == 2) {
			// The built-in text is French only when the current locale equals Locale.FRENCH
			// exactly; otherwise it is English.
			if (ResourceMessages.getCurrentLocale().equals(Locale.FRENCH)) {
				msg = "Version limit\u00e9e de WinDev Mobile destin\u00e9e au test.";
			} else {
				msg = "Limited version of WinDev Mobile intended for evaluation purpose.";
			}
			s_versionLimiteAfficherMsg = 0;
		} else {
			msg = ResourceMessages.getUiMessage("#INFO_EXPRESS_1");
			s_versionLimiteAfficherMsg++;
		}
		DialogManager.getInstance().showMessage(1111,
				msg, null, 0);
	}

	public static final void addSymbolView(Context p_context, ViewGroup p_activiteLayout) {
		// Le fichier d'icone est toujours au même endroit
		Resources res = p_context.getResources();

		// Only the English symbol resource is looked up, whatever the locale; a missing resource,
		// a checksum mismatch or a null drawable throws.
		final int resId = res.getIdentifier(SYMBOL_EN_RESOURCE, "raw", p_context
				.getPackageName());
		if (resId <= 0) {
			throw new EvaluationException();
		}
		long checksum = ResourceManager.getResourceChecksum(resId);
		final Drawable img = res.getDrawable(resId);
		if ((checksum == CHECKSUM_EN) && img != null) {
			ImageView view = new ImageView(p_context);
			view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			view.setImageDrawable(img);
			p_activiteLayout.addView(view,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
			// Ajoute un fond blanc...
			p_activiteLayout.setBackgroundColor(0xFFFFFFFF);
		} else {
			throw new EvaluationException();
		}
	}

	// Durée d'utilisation en millisecondes
	private static final long EXPIRATION = 1000L * 60 * 60 * 24 * 30; // 30 jours

	/**
	 * Elapsed time is counted from the launch time that AppContext reports; past 30 days of
	 * 86,400,000 ms each, the notice is shown before the exception is thrown.
	 */
	public static final void checkExpiry() {
		long instantLancement = AppContext.getInstance().getLaunchTime();
		if ((System.currentTimeMillis() - instantLancement) > EXPIRATION) {
			showEvaluationMessage();
			throw new EvaluationException();
		}
	}

	public static final void maybeShowNotice() {
		// Shows a notice on every tenth launch count, including a count of 0.
		if ((AppContext.getInstance().getLaunchCount() % 10) == 0) {
			showEvaluationMessage();
		}
	}

}
