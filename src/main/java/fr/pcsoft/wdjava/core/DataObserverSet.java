package fr.pcsoft.wdjava.core;

/**
 * Traitement appliqué aux éléments d'une collection (copie, application à un élément).
 */
public interface DataObserverSet
{
}
