/*
 * Declares paired accessors for a calendar field's properties: getters return framework value
 * wrappers while most setters take plain Java values, so an implementation converts between the
 * two. The date bounds take and return WDObjet both ways, and the stored format can only be set.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * Propriétés d'un champ calendrier : période sélectionnée, multisélection, premier jour de la semaine, bornes,
 * format mémorisé, libellé et image.
 */
public interface CalendarProperties
{
	WDChaine getDateDebut();

	void setDateDebut(String p_strJour);

	WDChaine getDateFin();

	void setDateFin(String p_strJour);

	WDBooleen getMultiselection();

	void setMultiselection(boolean p_bMulti);

	WDEntier4 getNum1erJourDeLaSemaine();

	void setNum1erJourDeLaSemaine(int p_nJour);

	/**
	 * Unlike the start and end dates, the bounds are exchanged as WDObjet rather than strings.
	 */
	WDObjet getBorneMin();

	void setBorneMin(WDObjet p_date);

	WDObjet getBorneMax();

	void setBorneMax(WDObjet p_date);

	void setFormatMemorise(String p_strFormat);

	WDChaine getLibelle();

	void setLibelle(String p_strLibelle);

	WDChaine getImage();

	void setImage(String p_strImage);
}
