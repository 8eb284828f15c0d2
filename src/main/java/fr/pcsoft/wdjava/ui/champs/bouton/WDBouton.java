package fr.pcsoft.wdjava.ui.champs.bouton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import fr.pcsoft.wdjava.ui.cadre.Frame;
import fr.pcsoft.wdjava.ui.champs.WDChamp;
import fr.pcsoft.wdjava.ui.couleur.ColorUtils;
import fr.pcsoft.wdjava.ui.font.Font;

/**
 * Champ bouton : un libellé et une image ; toucher le bouton lance son traitement de clic.
 * <p>
 * L'image d'un bouton peut donner plusieurs états côte à côte (repos, enfoncé, grisé, focus, survol) : chaque
 * état montre sa partie de l'image.
 * </p>
 */
public class WDBouton extends WDChamp
{
	private static final int[][] ETATS_IMAGE = {
			{}, {android.R.attr.state_pressed}, {-android.R.attr.state_enabled}, {android.R.attr.state_focused}, {android.R.attr.state_hovered}};

	private int m_nNbEtatsImage = 1;
	private int m_nGraviteH = Gravity.CENTER_HORIZONTAL;
	private int m_nGraviteV = Gravity.CENTER_VERTICAL;
	private int m_nCouleurRepos = -1;
	private int m_nCouleurEnfonce = -1;
	private int m_nCouleurSurvol = -1;
	private final Frame[] m_cadres = new Frame[4];

	@Override
	protected View creerVue(Context p_contexte)
	{
		Button vue = new Button(p_contexte);
		vue.setAllCaps(false);
		vue.setMinWidth(0);
		vue.setMinHeight(0);
		vue.setMinimumWidth(0);
		vue.setMinimumHeight(0);
		vue.setPadding(0, 0, 0, 0);
		return vue;
	}

	@Override
	protected void appliquerLibelle()
	{
		if (m_vue != null)
		{
			((Button) m_vue).setText(getLibelleAffiche());
		}
	}

	/**
	 * Nombre d'états donnés côte à côte par l'image du bouton.
	 */
	public void setImageEtat(int p_nNbEtats)
	{
		m_nNbEtatsImage = Math.max(1, p_nNbEtats);
	}

	/**
	 * Nombre d'états de l'image de fond : le bouton du projet n'a pas d'image de fond.
	 */
	public void setImageFondEtat(int p_nNbEtats)
	{
	}

	/**
	 * Image du bouton : elle remplit le bouton, chaque état du bouton montrant sa partie de l'image.
	 */
	public void setImage(String p_strImage, int p_nMode, int p_nCadrage, int p_nNbEtats, Object p_effet, Object p_animation, Object p_degrade)
	{
		int nId = getIdRessource(m_vue.getContext(), p_strImage, "drawable");
		if (nId == 0)
		{
			return;
		}
		Bitmap image = BitmapFactory.decodeResource(m_vue.getResources(), nId);
		if (image == null)
		{
			return;
		}
		int nLargeurEtat = image.getWidth() / m_nNbEtatsImage;
		StateListDrawable etats = new StateListDrawable();
		// les états particuliers avant l'état de repos, qui les accepte tous
		for (int i = Math.min(m_nNbEtatsImage, ETATS_IMAGE.length) - 1; i >= 0; i--)
		{
			Bitmap partie = Bitmap.createBitmap(image, i * nLargeurEtat, 0, nLargeurEtat, image.getHeight());
			etats.addState(ETATS_IMAGE[i], new BitmapDrawable(m_vue.getResources(), partie));
		}
		m_vue.setBackground(etats);
	}

	public void setImageFond(String p_strImage, int p_nMode, int p_nCadrage, int p_nX, int p_nY)
	{
		int nId = getIdRessource(m_vue.getContext(), p_strImage, "drawable");
		if (nId != 0)
		{
			m_vue.setBackgroundResource(nId);
		}
	}

	/**
	 * Découpage de l'image de fond en 9 parties : le bouton du projet n'a pas d'image de fond.
	 */
	public void setImageFond9Images(int[] p_tabModes, int p_nGauche, int p_nHaut, int p_nDroite, int p_nBas)
	{
	}

	public void setStyleLibelleRepos(int p_nCouleur, Font p_police, int p_nOmbre, int p_nCouleurOmbre)
	{
		m_nCouleurRepos = p_nCouleur;
		appliquerStyleTexte(-1, p_police);
		appliquerCouleurs();
	}

	/**
	 * Style du libellé au survol (souris) : sa couleur (la police reste celle du repos).
	 */
	public void setStyleLibelleSurvol(int p_nCouleur, Font p_police, int p_nOmbre, int p_nCouleurOmbre)
	{
		m_nCouleurSurvol = p_nCouleur;
		appliquerCouleurs();
	}

	public void setStyleLibelleEnfonce(int p_nCouleur, Font p_police, int p_nOmbre, int p_nCouleurOmbre)
	{
		m_nCouleurEnfonce = p_nCouleur;
		appliquerCouleurs();
	}

	private void appliquerCouleurs()
	{
		if (ColorUtils.isCouleur(m_nCouleurRepos))
		{
			int nRepos = ColorUtils.toArgb(m_nCouleurRepos);
			int nEnfonce = ColorUtils.isCouleur(m_nCouleurEnfonce) ? ColorUtils.toArgb(m_nCouleurEnfonce) : nRepos;
			int nSurvol = ColorUtils.isCouleur(m_nCouleurSurvol) ? ColorUtils.toArgb(m_nCouleurSurvol) : nRepos;
			((Button) m_vue).setTextColor(new ColorStateList(new int[][] {{android.R.attr.state_pressed}, {android.R.attr.state_hovered}, {}},
					new int[] {nEnfonce, nSurvol, nRepos}));
		}
	}

	public void setCadreRepos(Frame p_cadre)
	{
		m_cadres[0] = p_cadre;
		appliquerCadres();
	}

	public void setCadreSurvol(Frame p_cadre)
	{
		m_cadres[3] = p_cadre;
		appliquerCadres();
	}

	public void setCadreEnfonce(Frame p_cadre)
	{
		m_cadres[1] = p_cadre;
		appliquerCadres();
	}

	public void setCadreGrise(Frame p_cadre)
	{
		m_cadres[2] = p_cadre;
		appliquerCadres();
	}

	/**
	 * Fond du bouton fait de ses cadres (s'ils peignent quelque chose : sinon l'image du bouton reste le fond).
	 */
	private void appliquerCadres()
	{
		int[][] etats = {{android.R.attr.state_pressed}, {-android.R.attr.state_enabled}, {android.R.attr.state_hovered}};
		StateListDrawable fond = new StateListDrawable();
		boolean bVisible = false;
		for (int i = 1; i < m_cadres.length; i++)
		{
			Drawable d = m_cadres[i] != null ? m_cadres[i].creerDrawable(getDensite()) : null;
			if (d != null)
			{
				fond.addState(etats[i - 1], d);
				bVisible = true;
			}
		}
		Drawable repos = m_cadres[0] != null ? m_cadres[0].creerDrawable(getDensite()) : null;
		if (repos != null)
		{
			fond.addState(new int[] {}, repos);
			bVisible = true;
		}
		if (bVisible)
		{
			m_vue.setBackground(fond);
		}
	}

	/**
	 * Alignement vertical du libellé : 0 haut, 1 centré, 2 bas.
	 */
	public void setLibelleVAlign(int p_nAlign)
	{
		m_nGraviteV = p_nAlign == 0 ? Gravity.TOP : p_nAlign == 2 ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL;
		((Button) m_vue).setGravity(m_nGraviteH | m_nGraviteV);
	}

	/**
	 * Alignement horizontal du libellé : 0 gauche, 2 droite, sinon centré.
	 */
	public void setLibelleHAlign(int p_nAlign)
	{
		m_nGraviteH = p_nAlign == 0 ? Gravity.LEFT : p_nAlign == 2 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
		((Button) m_vue).setGravity(m_nGraviteH | m_nGraviteV);
	}

	/**
	 * Lettre d'appel (raccourci clavier) : 65535 pour aucune.
	 */
	public void setLettreAppel(int p_nLettre)
	{
	}

	/**
	 * Type de bouton (normal, validation, abandon) : le bouton du projet est normal.
	 */
	public void setTypeBouton(int p_nType)
	{
	}

	/**
	 * Action prédéfinie : le bouton du projet n'en a pas, il lance son traitement.
	 */
	public void setTypeActionPredefinie(int p_nType)
	{
	}

	/**
	 * Bouton à deux états (on/off) : le bouton du projet est un bouton simple.
	 */
	public void setBoutonOnOff(boolean p_bOnOff)
	{
	}
}
