/*
 * Builds the HF test data. fichier describes a file and registers it in the HF context, and
 * executer runs one SQL statement through a query. creerBase describes Client, Commande and Ligne,
 * creates them, then fills them. The descriptions must be registered before the creation call, and
 * creation must come before the INSERTs.
 */
package fr.pcsoft.wdjava.database.hf;

import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.database.hf.requete.RequeteHF;

/**
 * Données HF des tests : fichiers Client, Commande et Ligne décrits, créés par le moteur HF et remplis
 * par des requêtes.
 */
public class BaseHFTest
{
	public static FichierHF fichier(String nom, FieldDescription... rubriques)
	{
		FichierHF fichier = new FichierHF(nom);
		for (FieldDescription rubrique : rubriques)
			fichier.ajouterRubrique(rubrique);
		WDHF_Contexte.getInstance().ajouterFichier(fichier);
		return fichier;
	}

	public static void executer(String codeSQL)
	{
		RequeteHF requete = new RequeteHF("REQ_Maj", false);
		requete.setCodeSQL(codeSQL);
		requete.executer("", 0, null, false);
	}

	public static void creerBase()
	{
		fichier("Client", new FieldDescription("IDClient", 38), new FieldDescription("Nom", 2, 30), new FieldDescription("Ville", 2, 20));
		fichier("Commande", new FieldDescription("IDCommande", 38), new FieldDescription("IDClient", 5), new FieldDescription("Montant", 7));
		fichier("Ligne", new FieldDescription("IDLigne", 38), new FieldDescription("IDCommande", 5), new FieldDescription("Article", 2, 20));
		// Called with "*" after the three descriptions are registered, so the files exist before
		// any data goes in.
		WDAPIHF.hCreationSiInexistant(new WDChaine("*"));
		executer("INSERT INTO Client (Nom, Ville) VALUES ('Dupont', 'Lyon'), ('Martin', 'Paris'), ('Durand', 'Paris'), ('Petit', 'Paris')");
		// Commande refers to clients 2, 1 and 2, and Ligne to order 3, by literal identifiers, so
		// these must stay in step with the rows inserted before.
		executer("INSERT INTO Commande (IDClient, Montant) VALUES (2, 120.5), (1, 30), (2, 75)");
		executer("INSERT INTO Ligne (IDCommande, Article) VALUES (3, 'Stylo')");
	}
}
