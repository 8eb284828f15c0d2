package fr.pcsoft.wdjava.ui.champs.zr;

import fr.pcsoft.wdjava.ui.champs.WDChamp;

/**
 * Zone répétée : champ qui répète ses champs pour chaque ligne.
 * <p>
 * Aucun champ de ce type n'est dans l'application : la classe sert aux tests de type (transitions d'écran).
 * </p>
 */
public abstract class ZRChamp extends WDChamp
{
}
