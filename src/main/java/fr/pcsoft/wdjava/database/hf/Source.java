package fr.pcsoft.wdjava.database.hf;

/**
 * Source de données : fichier de données ou requête.
 */
public interface Source
{
}
