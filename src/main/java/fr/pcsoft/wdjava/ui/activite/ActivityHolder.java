package fr.pcsoft.wdjava.ui.activite;

import android.app.Activity;

import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Une fenêtre avec l'activité qui l'affiche.
 */
public interface ActivityHolder
{
	Activity getActivite();

	WDFenetre getFenetre();
}
