package fr.pcsoft.wdjava.ui.champs.time.calendar;

/**
 * Ecouteur du changement du mois affiché par un calendrier.
 */
public interface MonthChangeListener
{
	void onChangementMois();
}
