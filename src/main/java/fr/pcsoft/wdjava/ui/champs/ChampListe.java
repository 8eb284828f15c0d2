package fr.pcsoft.wdjava.ui.champs;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.binding.BindingSource;
import fr.pcsoft.wdjava.ui.binding.hf.scroller.AnimatedScroller;
import fr.pcsoft.wdjava.ui.binding.hf.scroller.DataScroller;

/**
 * Champ liste lié à un fichier de données ou à une requête : une ListView Android dont chaque ligne affiche la
 * rubrique affichée d'un enregistrement. En accès direct, la liaison ne charge que les lignes autour de celles
 * qui sont visibles et les relit en défilant ; en mémoire, elle charge toutes les lignes par paquets.
 */
public class ChampListe extends BindingListView
{
	/** Couleur de fond de la ligne sélectionnée */
	private static final int COULEUR_SELECTION = Color.rgb(51, 102, 204);

	private int m_nPasChargement = 0;

	private final BaseAdapter m_adaptateur = new BaseAdapter() {
		@Override
		public int getCount()
		{
			return m_liaison != null ? getItemCount() : 0;
		}

		@Override
		public Object getItem(int p_nPosition)
		{
			return getItemAt(p_nPosition - getDebutFenetre());
		}

		@Override
		public long getItemId(int p_nPosition)
		{
			return p_nPosition;
		}

		@Override
		public View getView(int p_nPosition, View p_vue, ViewGroup p_parent)
		{
			TextView ligne = p_vue instanceof TextView ? (TextView) p_vue : new TextView(p_parent.getContext());
			ligne.setMinimumHeight(getElementHeight());
			ligne.setGravity(Gravity.CENTER_VERTICAL);
			AbstractBindingItem item = (AbstractBindingItem) getItem(p_nPosition);
			ligne.setText(item != null ? item.getTexte() : "");
			boolean bSelectionnee = getSelectionModel().isSelected(p_nPosition);
			ligne.setBackgroundColor(bSelectionnee ? COULEUR_SELECTION : Color.TRANSPARENT);
			ligne.setTextColor(bSelectionnee ? Color.WHITE : Color.BLACK);
			return ligne;
		}
	};

	@Override
	protected View creerVue(Context p_contexte)
	{
		ListView liste = new ListView(p_contexte);
		liste.setAdapter(m_adaptateur);
		liste.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView p_vue, int p_nEtat)
			{
			}

			@Override
			public void onScroll(AbsListView p_vue, int p_nPremierVisible, int p_nNbVisibles, int p_nTotal)
			{
				defiler(p_nPremierVisible);
			}
		});
		liste.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> p_parent, View p_vue, int p_nPosition, long p_lId)
			{
				selectionner(p_nPosition);
			}
		});
		return liste;
	}

	/**
	 * Lie la liste à un fichier de données ou à une requête, puis l'affiche.
	 *
	 * @param p_tabRubriques rubriques de parcours, affichée, mémorisée (de recherche) et personnalisée
	 * @param p_nPasChargement 0 : accès direct au fichier ; sinon chargement en mémoire, par paquets de
	 *        ce nombre d'enregistrements plus un (-1 : tous en une fois)
	 */
	public void lierFichier(String p_strFichier, String[] p_tabRubriques, String p_strFiltre, boolean p_bCroissant, int p_nPasChargement)
	{
		m_nPasChargement = p_nPasChargement;
		m_liaison = p_nPasChargement == 0 ? new DataScroller(this) : new AnimatedScroller(this);
		m_liaison.setConfig(p_strFichier, p_tabRubriques, p_strFiltre, p_bCroissant);
		m_liaison.validate();
		m_bExecPCodeInit = true;
	}

	public final int getPasChargement()
	{
		return m_nPasChargement;
	}

	/**
	 * Indice (dans la liste) du premier élément chargé.
	 */
	private int getDebutFenetre()
	{
		return m_liaison.getStorageMode() == BindingSource.StorageMode.MEMORY ? 0 : getFirstVisibleElement();
	}

	/**
	 * La liste a défilé : sa liaison charge les lignes devenues visibles.
	 */
	public void defiler(int p_nPremierVisible)
	{
		int nAncien = getFirstVisibleElement();
		if (m_liaison == null || p_nPremierVisible == nAncien)
			return;
		setFirstVisibleElement(p_nPremierVisible);
		m_liaison.onScroll(p_nPremierVisible, nAncien);
		notifyDataSetChanged();
	}

	/**
	 * Sélectionne la ligne : la source se positionne sur son enregistrement.
	 */
	public void selectionner(int p_nIndice)
	{
		getSelectionModel().setSelectionInterval(p_nIndice, p_nIndice);
		m_liaison.onSelectionChanged(p_nIndice - getDebutFenetre(), p_nIndice, true);
		notifyDataSetChanged();
	}

	/**
	 * Réaffiche la liste depuis sa première ligne.
	 */
	public void listeAffiche(int p_nMode)
	{
		m_liaison.setFormat("I");
	}

	/**
	 * Affiche la ligne donnée (à partir de 1) en haut de la liste.
	 *
	 * @return l'indice (à partir de 0) de la première ligne visible
	 */
	public int getPosition(int p_nIndice)
	{
		defiler(p_nIndice - 1);
		((ListView) m_vue).setSelection(p_nIndice - 1);
		return p_nIndice - 1;
	}

	@Override
	public void notifyDataSetChanged()
	{
		m_adaptateur.notifyDataSetChanged();
	}
}
