package fr.pcsoft.wdjava.ui.champs;

import java.util.ArrayList;

import android.view.ViewGroup;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.binding.hf.scroller.AbstractScrollerBinding;

/**
 * Champ liste lié à un fichier de données : les éléments chargés par sa liaison (une fenêtre de lignes à partir
 * du premier élément visible, ou toutes les lignes en mémoire), sa sélection et son défilement.
 */
public abstract class BindingListView extends WDChamp
{
	/** Hauteur d'une ligne, en dp */
	private static final int HAUTEUR_LIGNE = 40;

	protected AbstractScrollerBinding m_liaison = null;
	protected final ArrayList<BindingItem> m_items = new ArrayList<BindingItem>();
	private final SelectionModel m_selection = new SelectionModel();
	private int m_nPremierVisible = 0;
	private boolean m_bSelectionParProgrammation = false;
	protected boolean m_bExecPCodeInit = false;

	public final AbstractScrollerBinding getLiaison()
	{
		return m_liaison;
	}

	public int getMaxItemCountPerRow()
	{
		return 1;
	}

	public int getElementHeight()
	{
		return Math.round(HAUTEUR_LIGNE * getDensite());
	}

	/**
	 * @return le nombre de lignes entières que la hauteur du champ affiche
	 */
	public int getMaxVisibleRowCount()
	{
		ViewGroup.LayoutParams lp = m_vue.getLayoutParams();
		int nHauteur = m_vue.getHeight() > 0 ? m_vue.getHeight() : lp != null ? lp.height : 0;
		return Math.max(1, nHauteur / getElementHeight());
	}

	public int getModelItemCount()
	{
		return m_items.size();
	}

	/**
	 * @return le nombre de lignes de la liste (celles de sa source)
	 */
	public int getItemCount()
	{
		return m_liaison != null ? m_liaison.getSize() : m_items.size();
	}

	public int getRowCount()
	{
		return getRowCount(0);
	}

	/**
	 * @return le nombre de lignes qu'occupent les éléments chargés et <code>p_nSupp</code> éléments de plus
	 */
	public int getRowCount(int p_nSupp)
	{
		return (m_items.size() + p_nSupp + getMaxItemCountPerRow() - 1) / getMaxItemCountPerRow();
	}

	public int getFirstVisibleElement()
	{
		return m_nPremierVisible;
	}

	public void setFirstVisibleElement(int p_nPremier)
	{
		m_nPremierVisible = p_nPremier;
	}

	public BindingItem getItemAt(int p_nIndice)
	{
		return p_nIndice >= 0 && p_nIndice < m_items.size() ? m_items.get(p_nIndice) : null;
	}

	/**
	 * Elément de l'enregistrement en cours de la source : la rubrique affichée et la rubrique mémorisée.
	 */
	public BindingItem createBindingItem()
	{
		WDObjet affichee = (WDObjet) m_liaison.getRubric2();
		WDObjet memorisee = (WDObjet) m_liaison.getRubric3();
		return new RecordBindingItem(affichee.getString(), memorisee != null ? memorisee.getValeur() : null);
	}

	public BindingItem addBindingItem(int p_nIndice)
	{
		BindingItem item = createBindingItem();
		m_items.add(p_nIndice, item);
		item.setPosition(p_nIndice, false);
		return item;
	}

	public void removeBindingItemAt(int p_nIndice)
	{
		m_items.remove(p_nIndice);
	}

	public void setItemStoredValue(int p_nIndice, WDObjet p_valeur)
	{
		((AbstractBindingItem) m_items.get(p_nIndice)).m_valeurMemorisee = p_valeur;
	}

	/**
	 * Les lignes se lisent désormais dans la liaison.
	 */
	public void initLiaisonsBinding()
	{
		notifyDataSetChanged();
	}

	/**
	 * @return vrai une fois la liste initialisée (ses lignes se rechargent alors quand sa liaison change)
	 */
	public boolean isExecPCodeInit()
	{
		return m_bExecPCodeInit;
	}

	/**
	 * La sélection d'une ligne positionne la source sur son enregistrement.
	 */
	public boolean isChangeSourcePositionOnSelection()
	{
		return true;
	}

	public boolean isSelectionParProgrammation()
	{
		return m_bSelectionParProgrammation;
	}

	public void setSelectionParProgrammation(boolean p_bParProgrammation)
	{
		m_bSelectionParProgrammation = p_bParProgrammation;
	}

	public SelectionModel getSelectionModel()
	{
		return m_selection;
	}

	public void invalidateDrawCache()
	{
		m_vue.invalidate();
	}

	public abstract void notifyDataSetChanged();

	public void onValueChanged()
	{
		notifyDataSetChanged();
	}
}
