package fr.pcsoft.wdjava.core.types.database;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Elément d'une source de données qui porte une valeur : rubrique d'un fichier, paramètre d'une requête.
 */
public abstract class ChampBase extends WDObjet
{
}
