package fr.pcsoft.wdjava.ui.champs.libelle;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.champs.WDChamp;
import fr.pcsoft.wdjava.ui.couleur.ColorUtils;
import fr.pcsoft.wdjava.ui.font.Font;

/**
 * Champ libellé : un texte ; sa valeur est son libellé.
 */
public class WDLibelle extends WDChamp
{
	private int m_nGraviteH = Gravity.LEFT;
	private int m_nGraviteV = Gravity.TOP;

	@Override
	protected View creerVue(Context p_contexte)
	{
		return new TextView(p_contexte);
	}

	@Override
	protected void appliquerLibelle()
	{
		if (m_vue != null)
		{
			((TextView) m_vue).setText(getLibelleAffiche());
		}
	}

	/**
	 * Style du texte : couleur, couleur de fond, police.
	 */
	public void setStyleLibelle(int p_nCouleur, int p_nCouleurFond, Font p_police, int p_nQualite, int p_nOmbre, int p_nEffet, int p_nEpaisseur)
	{
		appliquerStyleTexte(p_nCouleur, p_police);
		if (ColorUtils.isCouleur(p_nCouleurFond))
		{
			m_vue.setBackgroundColor(ColorUtils.toArgb(p_nCouleurFond));
		}
	}

	/**
	 * Cadrage horizontal : 0 gauche, 1 centré, 2 droite.
	 */
	public void setCadrageHorizontal(int p_nCadrage)
	{
		m_nGraviteH = p_nCadrage == 1 ? Gravity.CENTER_HORIZONTAL : p_nCadrage == 2 ? Gravity.RIGHT : Gravity.LEFT;
		((TextView) m_vue).setGravity(m_nGraviteH | m_nGraviteV);
	}

	/**
	 * Cadrage vertical : 0 haut, 1 centré, 2 bas.
	 */
	public void setCadrageVertical(int p_nCadrage)
	{
		m_nGraviteV = p_nCadrage == 1 ? Gravity.CENTER_VERTICAL : p_nCadrage == 2 ? Gravity.BOTTOM : Gravity.TOP;
		((TextView) m_vue).setGravity(m_nGraviteH | m_nGraviteV);
	}

	/**
	 * Texte trop long : 0 coupé, sinon terminé par "...".
	 */
	public void setEllipse(int p_nEllipse)
	{
		((TextView) m_vue).setEllipsize(p_nEllipse == 0 ? null : TextUtils.TruncateAt.END);
	}

	/**
	 * Type de la valeur (texte) : le libellé montre son texte tel quel.
	 */
	public void setTypeSaisie(int p_nType)
	{
	}

	/**
	 * Masque d'affichage d'une valeur numérique : le libellé du projet est un texte.
	 */
	public void setMasqueSaisie(WDObjet p_masque)
	{
	}

	/**
	 * Valeur nulle affichée vide : le libellé du projet est un texte.
	 */
	public void setMiseABlancSiZero(boolean p_bMiseABlanc)
	{
	}

	/**
	 * @return la valeur du libellé : son texte
	 */
	@Override
	public String getString()
	{
		return getLibelle().getString();
	}

	@Override
	public void setValeur(WDObjet p_valeur)
	{
		setLibelle(p_valeur.getString());
	}
}
