/*
 * Launch activity: shows a launch screen built from the project's generated description, then
 * starts the project and closes itself. creerEcranLancement stacks three layers in a FrameLayout:
 * a background (gradient or solid color), an optional full-size background image, then a centered
 * vertical column holding the logo, up to three texts and a progress bar.
 */
package fr.pcsoft.wdjava.core.application;

import android.app.Activity;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.pcsoft.wdjava.ui.couleur.ColorUtils;
import fr.pcsoft.wdjava.ui.style.degrade.IWDDegrade;

/**
 * Activité de lancement de l'application : elle montre l'écran de lancement, lance le projet (qui ouvre sa
 * première fenêtre) puis se termine.
 */
public abstract class WDLanceur extends Activity
{
	/**
	 * @return la description de l'écran de lancement du projet
	 */
	protected abstract IWDSplashScreen getEcranLancement();

	/**
	 * Lance le projet : initialisation et ouverture de sa première fenêtre.
	 */
	protected abstract void lancerProjet();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// le contexte de l'application suit les activités dès la création de celle-ci
		AppContext.getInstance();
		// This has to come before setContentView; Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(creerEcranLancement(getEcranLancement()));
		// le projet est lancé une fois l'écran de lancement affiché
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run()
			{
				lancerProjet();
				// finish comes after lancerProjet, so the project's first window is already
				// opening when this activity closes.
				finish();
			}
		});
	}

	private FrameLayout creerEcranLancement(IWDSplashScreen p_ecran)
	{
		FrameLayout fond = new FrameLayout(this);
		final IWDDegrade degrade = p_ecran.getFondDegrade();
		if (degrade != null)
		{
			ShapeDrawable peinture = new ShapeDrawable();
			// Android calls the factory with the drawable's current size, so the gradient always
			// spans from (0,0) to the full width and height of the background.
			peinture.setShaderFactory(new ShapeDrawable.ShaderFactory() {
				@Override
				public Shader resize(int largeur, int hauteur)
				{
					return degrade.createShader(0, 0, largeur, hauteur);
				}
			});
			fond.setBackground(peinture);
		}
		else
		{
			fond.setBackgroundColor(ColorUtils.toArgb(p_ecran.getCouleurFond()));
		}
		// An id of 0 means the element is absent, so it is skipped.
		if (p_ecran.getIdImageFond() != 0)
		{
			ImageView image = new ImageView(this);
			int nMode = p_ecran.getModeAffichageImageFond();
			// Mode 1 gives FIT_XY (stretched), 2 gives FIT_CENTER (proportions kept); 0 or any
			// other value gives CENTER (unscaled).
			image.setScaleType(nMode == 1 ? ImageView.ScaleType.FIT_XY : nMode == 2 ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER);
			image.setImageResource(p_ecran.getIdImageFond());
			fond.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		LinearLayout textes = new LinearLayout(this);
		textes.setOrientation(LinearLayout.VERTICAL);
		textes.setGravity(Gravity.CENTER);
		if (p_ecran.getIdLogo() != 0)
		{
			ImageView logo = new ImageView(this);
			logo.setImageResource(p_ecran.getIdLogo());
			textes.addView(logo);
		}
		// Texts follow the logo in this fixed order: name, version, loading message; a 0 id leaves
		// no gap.
		for (int nId : new int[] {p_ecran.getIdNomApplication(), p_ecran.getIdInfoVersion(), p_ecran.getIdMessageChargement()})
		{
			if (nId != 0)
			{
				TextView texte = new TextView(this);
				texte.setText(nId);
				texte.setTextColor(ColorUtils.toArgb(p_ecran.getCouleurLibelle()));
				textes.addView(texte);
			}
		}
		if (p_ecran.isAvecAnimationChargement())
		{
			textes.addView(new ProgressBar(this));
		}
		// Added last, so the column is drawn over the background image.
		fond.addView(textes, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return fond;
	}
}
