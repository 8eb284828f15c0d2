package fr.pcsoft.wdjava.ui.champs;

import android.content.Context;
import android.view.View;

/**
 * Colonne d'une table : un champ dont le père est la table. Sa largeur et sa position sont sauvées avec l'état de la
 * fenêtre.
 */
public class WDColonne extends WDChamp
{
	@Override
	public boolean isColonne()
	{
		return true;
	}

	@Override
	protected View creerVue(Context p_contexte)
	{
		return new View(p_contexte);
	}
}
