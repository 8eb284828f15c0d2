package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Base des types avancés (itérateurs, collections...) : des objets qui ne sont pas des valeurs simples.
 */
public abstract class WDTypeBase extends WDObjet
{
}
