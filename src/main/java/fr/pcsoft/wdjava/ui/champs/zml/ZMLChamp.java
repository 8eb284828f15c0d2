package fr.pcsoft.wdjava.ui.champs.zml;

import fr.pcsoft.wdjava.ui.champs.WDChamp;

/**
 * Zone multiligne : champ qui empile des lignes de champs différents.
 * <p>
 * Aucun champ de ce type n'est dans l'application : la classe sert aux tests de type (transitions d'écran).
 * </p>
 */
public abstract class ZMLChamp extends WDChamp
{
}
