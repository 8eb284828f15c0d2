package fr.pcsoft.wdjava.ui;

import android.os.Build;
import android.view.View;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Elément d'interface : une fenêtre ou un champ. Il a un nom, un élément père (la fenêtre d'un champ) et une
 * vue Android principale.
 */
public abstract class UIElement extends WDObjet
{
	private String m_strNom = "";
	private UIElement m_pere = null;
	private long m_lQuid = 0;
	private String m_strChecksum = "";
	private String m_strNomNoeudPersistance = "";
	private int m_nTypeSupportPersistance = -1;

	/**
	 * @return la vue Android principale de l'élément (null tant qu'elle n'est pas créée)
	 */
	public abstract View getCompPrincipal();

	public String getName()
	{
		return m_strNom;
	}

	public UIElement getPere()
	{
		return m_pere;
	}

	protected void setPere(UIElement p_pere)
	{
		m_pere = p_pere;
	}

	/**
	 * @return cet élément ou le premier de ses pères qui est du type demandé, ou null
	 */
	public <T> T getObjOrParentOfType(Class<T> p_classe)
	{
		for (UIElement element = this; element != null; element = element.m_pere)
		{
			if (p_classe.isInstance(element))
			{
				return p_classe.cast(element);
			}
		}
		return null;
	}

	/**
	 * Donne le focus à l'élément.
	 */
	public void prendreFocus()
	{
		View vue = getCompPrincipal();
		if (vue != null)
		{
			vue.requestFocus();
		}
	}

	public void setNom(String p_strNom)
	{
		m_strNom = p_strNom;
	}

	/**
	 * Identifiant unique de l'élément dans le projet : l'état sauvé de l'élément n'est relu que pour le même.
	 */
	public void setQuid(long p_lQuid)
	{
		m_lQuid = p_lQuid;
	}

	public long getQUID()
	{
		return m_lQuid;
	}

	/**
	 * Somme de contrôle de la description de l'élément : l'état sauvé n'est relu que si la description est la même.
	 */
	public void setChecksum(String p_strChecksum)
	{
		m_strChecksum = p_strChecksum;
	}

	public String getChecksum()
	{
		return m_strChecksum;
	}

	public boolean isFenetre()
	{
		return false;
	}

	public boolean isChamp()
	{
		return false;
	}

	public boolean isColonne()
	{
		return false;
	}

	/**
	 * @return la fenêtre qui contient l'élément (la fenêtre elle-même pour une fenêtre)
	 */
	public WDFenetre getFenetreMere()
	{
		return getObjOrParentOfType(WDFenetre.class);
	}

	/**
	 * Chemin sous lequel l'état de l'élément est sauvé, et type du support de persistance qui l'a calculé.
	 */
	public void setNomNoeudPersistance(String p_strNom, int p_nTypeSupport)
	{
		m_strNomNoeudPersistance = p_strNom;
		m_nTypeSupportPersistance = p_nTypeSupport;
	}

	public String getNomNoeudPersistance()
	{
		return m_strNomNoeudPersistance;
	}

	public int getTypeSupportPersistance()
	{
		return m_nTypeSupportPersistance;
	}

	/**
	 * Type d'élément (déjà connu par la classe de l'élément).
	 */
	public void setType(int p_nType)
	{
	}

	/**
	 * Note de l'élément (documentation du projet, jamais affichée).
	 */
	public void setNote(String p_strNote, String p_strNoteTraduite)
	{
	}

	/**
	 * Menu contextuel système (copier/coller...) : celui d'Android est déjà là.
	 */
	public void setMenuContextuelSysteme()
	{
	}

	/**
	 * Curseur de la souris : pas de curseur sur l'écran tactile.
	 */
	public void setCurseurSouris(int p_nCurseur)
	{
	}

	/**
	 * Bulle d'aide de l'élément.
	 */
	public void setBulle(String p_strBulle)
	{
		View vue = getCompPrincipal();
		if (vue != null && p_strBulle != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			vue.setTooltipText(p_strBulle.isEmpty() ? null : p_strBulle);
		}
	}

	/**
	 * Décrit l'élément (appelé par le code généré avant de le montrer).
	 */
	public void initialiserObjet()
	{
	}

	/**
	 * Branche les écouteurs des traitements de l'élément (redéfini par le code généré).
	 */
	public void activerEcoute()
	{
	}

	/**
	 * Fin de la description de l'élément.
	 */
	public void terminerInitialisation()
	{
	}
}
