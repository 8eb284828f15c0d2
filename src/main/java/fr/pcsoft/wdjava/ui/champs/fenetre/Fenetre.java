package fr.pcsoft.wdjava.ui.champs.fenetre;

/**
 * Type des fenêtres parmi les éléments d'interface (un champ recherche sa fenêtre par ce type).
 */
public interface Fenetre
{
}
