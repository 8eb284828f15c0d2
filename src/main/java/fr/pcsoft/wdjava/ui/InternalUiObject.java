/*
 * Abstract base for an internal element of a field, a WDObjet that exposes its tooltip, text
 * colour, background colour and font attributes as getter and setter pairs. The getters return WD
 * wrapper types, while the setters take plain Java values.
 */
package fr.pcsoft.wdjava.ui;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ProjectElement;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * Objet interne d'un champ (un jour d'un calendrier...) : il a sa bulle, ses couleurs et sa police.
 */
public abstract class InternalUiObject extends WDObjet
{
	public abstract WDChaine getBulle();

	public abstract void setBulle(String p_strBulle);

	public abstract WDEntier4 getCouleur();

	public abstract void setCouleur(int p_nCouleur);

	public abstract WDEntier4 getCouleurFond();

	public abstract void setCouleurFond(int p_nCouleur);

	public abstract WDChaine getPoliceNom();

	public abstract void setPoliceNom(String p_strNom);

	/**
	 * Unlike the other getters, the font size comes back as a generic WDObjet rather than a
	 * numeric wrapper, so callers should not assume its concrete type.
	 */
	public abstract WDObjet getPoliceTaille();

	public abstract void setPoliceTaille(double p_dTaille);

	public abstract WDBooleen getPoliceGras();

	public abstract void setPoliceGras(boolean p_bGras);

	public abstract WDBooleen getPoliceItalique();

	public abstract void setPoliceItalique(boolean p_bItalique);

	public abstract WDBooleen getPoliceSoulignee();

	public abstract void setPoliceSoulignee(boolean p_bSoulignee);

	public abstract WDBooleen getPoliceBarree();

	public abstract void setPoliceBarree(boolean p_bBarree);

	public abstract ProjectElement getElementProjet();

	/**
	 * The name is a plain String, not a WDChaine like the other text getters.
	 */
	public abstract String getName();
}
