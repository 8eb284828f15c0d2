package fr.pcsoft.wdjava.core.application;

/**
 * Ensemble qui contient des éléments du projet (fenêtres, collections de procédures) : le projet.
 */
public interface IWDEnsembleElement
{
}
