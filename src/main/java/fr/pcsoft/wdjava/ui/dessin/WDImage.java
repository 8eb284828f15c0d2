package fr.pcsoft.wdjava.ui.dessin;

import fr.pcsoft.wdjava.core.poo.PooObject;

/**
 * Variable de type Image (dessin) : une image vide à sa déclaration.
 */
public class WDImage extends PooObject
{
	@Override
	public String getNomType()
	{
		return "Image";
	}
}
