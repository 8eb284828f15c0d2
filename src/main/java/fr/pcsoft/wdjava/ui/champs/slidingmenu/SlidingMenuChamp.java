package fr.pcsoft.wdjava.ui.champs.slidingmenu;

import fr.pcsoft.wdjava.ui.champs.WDChamp;

/**
 * Volet coulissant (menu latéral) d'une fenêtre.
 * <p>
 * Aucun champ de ce type n'est dans l'application : la classe sert aux tests de type (transitions d'écran).
 * </p>
 */
public abstract class SlidingMenuChamp extends WDChamp
{
}
