package fr.pcsoft.wdjava.core.application;

/**
 * Elément de projet auquel appartient un élément d'interface (le projet de l'application).
 */
public interface ProjectElement
{
}
