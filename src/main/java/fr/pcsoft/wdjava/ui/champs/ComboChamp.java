package fr.pcsoft.wdjava.ui.champs;

/**
 * Champ combo : une liste déroulante ouverte par un bouton à droite du champ.
 */
public abstract class ComboChamp extends WDChamp
{
}
