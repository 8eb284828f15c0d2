package fr.pcsoft.wdjava.ui.champs.fenetre;

import java.util.ArrayList;
import java.util.List;

import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.activite.WDActivityListener;

/**
 * Base des fenêtres : les écouteurs de la fenêtre et de son activité.
 */
public abstract class WDFenetreBase extends UIElement implements Fenetre, WindowElement, ListenableWindow
{
	private final List<WDActivityListener> m_ecouteursActivite = new ArrayList<WDActivityListener>();
	private final List<WindowListener> m_ecouteursFenetre = new ArrayList<WindowListener>();

	public void ajouterEcouteurActivite(WDActivityListener p_ecouteur)
	{
		m_ecouteursActivite.add(p_ecouteur);
	}

	public void supprimerEcouteurActivite(WDActivityListener p_ecouteur)
	{
		m_ecouteursActivite.remove(p_ecouteur);
	}

	/**
	 * @return une copie de la liste des écouteurs de l'activité (un écouteur peut se retirer quand il est appelé)
	 */
	public List<WDActivityListener> getEcouteursActivite()
	{
		return new ArrayList<WDActivityListener>(m_ecouteursActivite);
	}

	@Override
	public void ajouterEcouteurFenetre(WindowListener p_ecouteur)
	{
		m_ecouteursFenetre.add(p_ecouteur);
	}

	@Override
	public void supprimerEcouteurFenetre(WindowListener p_ecouteur)
	{
		m_ecouteursFenetre.remove(p_ecouteur);
	}

	protected List<WindowListener> getEcouteursFenetre()
	{
		return new ArrayList<WindowListener>(m_ecouteursFenetre);
	}
}
