package fr.pcsoft.wdjava.ui.champs.saisie;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.champs.WDChamp;

/**
 * Champ de saisie : une zone de texte ; son libellé est montré dans la zone tant qu'elle est vide, sa valeur
 * est le texte saisi.
 */
public class EditChamp extends WDChamp
{
	private FrameLayout m_conteneur = null;

	@Override
	protected View creerVue(Context p_contexte)
	{
		EditText vue = new EditText(p_contexte);
		vue.setSingleLine(true);
		return vue;
	}

	/**
	 * @return la vue placée dans la fenêtre, qui contient la zone de saisie (les positions de la zone, comme celle de
	 * l'icône d'erreur de saisie, se comptent dans le conteneur)
	 */
	@Override
	public View getCompConteneur()
	{
		if (m_conteneur == null)
		{
			m_conteneur = new FrameLayout(m_vue.getContext());
			m_conteneur.addView(m_vue, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		}
		return m_conteneur;
	}

	@Override
	protected void appliquerLibelle()
	{
		if (m_vue != null)
		{
			((EditText) m_vue).setHint(getLibelleAffiche());
		}
	}

	/**
	 * Saisie d'un mot de passe : les caractères saisis sont masqués.
	 */
	public void setMotDePasse(boolean p_bMotDePasse)
	{
		((EditText) m_vue).setInputType(p_bMotDePasse ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT);
	}

	/**
	 * @return l'image du bouton d'action à droite de la zone de saisie, null s'il n'y en a pas
	 */
	public Drawable getActionButtonDrawable()
	{
		return ((EditText) m_vue).getCompoundDrawables()[2];
	}

	public boolean isChampSaisieMultiLigne()
	{
		return (((EditText) m_vue).getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0;
	}

	public String getTexte()
	{
		return ((EditText) m_vue).getText().toString();
	}

	public void setTexte(String p_strTexte)
	{
		((EditText) m_vue).setText(p_strTexte);
	}

	/**
	 * @return la valeur du champ : le texte saisi
	 */
	@Override
	public String getString()
	{
		return getTexte();
	}

	@Override
	public void setValeur(WDObjet p_valeur)
	{
		setTexte(p_valeur.getString());
	}
}
