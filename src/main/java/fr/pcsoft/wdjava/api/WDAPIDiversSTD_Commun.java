package fr.pcsoft.wdjava.api;

/**
 * Fonctions diverses communes à toutes les plateformes (base des fonctions diverses d'Android).
 */
public class WDAPIDiversSTD_Commun
{
}
