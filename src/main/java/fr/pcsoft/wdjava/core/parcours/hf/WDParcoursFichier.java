/*
 * Walks the records of a data file read in the order of one field, optionally keeping only those
 * whose field value as text starts with a mask, and loads each kept record into the file as its
 * current record. Records are read and filtered all at once on the first testParcours call; each
 * later call only advances an index into that list. getIndex gives the 1-based position of the
 * current record. reset drops the list and the index so the next call reads the file again;
 * finParcours and release drop only the list.
 */
package fr.pcsoft.wdjava.core.parcours.hf;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.database.hf.FichierHF;
import fr.pcsoft.wdjava.database.hf.FieldDescription;
import fr.pcsoft.wdjava.database.hf.WDHF_Manager;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcours (POUR TOUT) des enregistrements d'un fichier de données ou d'une requête sur une rubrique :
 * chaque enregistrement parcouru devient l'enregistrement en cours du fichier.
 */
public class WDParcoursFichier implements IWDParcours
{
	private final FichierHF fichier;
	private final FieldDescription rubrique;
	private final boolean sensInverse;
	private final String masque;
	/**
	 * Kept records, null until the first testParcours; finParcours, release and reset set it back
	 * to null so that the next step reads the file again.
	 */
	private List<Object[]> enregistrements = null;
	/**
	 * Position of the current record in enregistrements, -1 before the first step.
	 */
	private int indice = -1;
	/**
	 * Set by contraindre; when true, the step past the last record loads null into the file
	 * instead of leaving the last record current.
	 */
	private boolean contraint = false;

	private WDParcoursFichier(FichierHF fichier, FieldDescription rubrique, boolean sensInverse, String masque)
	{
		this.fichier = fichier;
		this.rubrique = rubrique;
		this.sensInverse = sensInverse;
		this.masque = masque;
	}

	public static IWDParcours pourTout(FichierHF fichier, FieldDescription rubrique, boolean sensInverse)
	{
		return new WDParcoursFichier(fichier, rubrique, sensInverse, null);
	}

	/**
	 * Parcours des enregistrements dont la rubrique commence par le masque de recherche.
	 */
	public static IWDParcours pourTout(FichierHF fichier, FieldDescription rubrique, WDObjet masque, int indice, boolean sensInverse)
	{
		// getString is called on masque here, so masque must not be null; the mask is taken as
		// text once, at creation.
		return new WDParcoursFichier(fichier, rubrique, sensInverse, masque.getString());
	}

	/**
	 * Le parcours est contraint : en fin de parcours, le fichier reste sans enregistrement en cours.
	 */
	public void contraindre()
	{
		contraint = true;
	}

	@Override
	public boolean testParcours()
	{
		// The read happens once per pass, on its first step.
		if (enregistrements == null)
		{
			enregistrements = new ArrayList<Object[]>();
			for (Object[] enregistrement : fichier.getAccesHF().lireTout(fichier, rubrique, sensInverse))
			{
				Object valeur = enregistrement[rubrique.getIndex()];
				// Example: mask "AB" keeps a record whose field reads "ABC" and drops one reading
				// "XAB" or holding null.
				if (masque == null || (valeur != null && valeur.toString().startsWith(masque)))
					enregistrements.add(enregistrement);
			}
			// The error code is checked once the whole read is done, and the access object is then
			// handed to traiterErreurHF.
			if (fichier.getAccesHF().getCodeErreur() != 0)
				WDHF_Manager.traiterErreurHF(fichier.getAccesHF());
		}
		indice++;
		boolean trouve = indice < enregistrements.size();
		// Example with 2 kept records: the third call sets indice to 2, so trouve is false; the
		// file keeps its last record unless the pass is constrained, in which case null is loaded.
		if (trouve || contraint)
			fichier.chargerEnregistrement(trouve ? enregistrements.get(indice) : null);
		return trouve;
	}

	@Override
	public Object getElementCourant()
	{
		return fichier;
	}

	@Override
	public int getIndex()
	{
		// Before the first step indice is -1, giving 0; after it, 1.
		return indice + 1;
	}

	@Override
	public WDObjet getSource()
	{
		return fichier;
	}

	@Override
	public WDObjet getVariableParcours()
	{
		// Gives the field description used for ordering and filtering, not a field value.
		return rubrique;
	}

	@Override
	public void finParcours()
	{
		enregistrements = null;
	}

	@Override
	public void reset()
	{
		enregistrements = null;
		indice = -1;
	}

	@Override
	public void release()
	{
		enregistrements = null;
	}
}
