package fr.pcsoft.wdjava.ui.image.exif;

/**
 * Définition d'une balise de métadonnées d'image : son nom et son identifiant.
 */
public interface ExifTagDefinition
{
	String getName();

	int getId();
}
