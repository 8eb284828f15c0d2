/*
 * Checks field bindings against a test database that is rebuilt before each test. A simple binding
 * writes a value into a file's current record and reads it back. Linked and chained bindings start
 * from a key in one file's current record, find the matching record in another file, and read a
 * target field there. An unknown field or an unmatched key gives Binding.PLACEHOLDER itself rather
 * than a value.
 */
package fr.pcsoft.wdjava.database.hf.liaison;

import static org.junit.Assert.assertEquals;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.binding.Binding;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.database.hf.BaseHFTest;
import fr.pcsoft.wdjava.database.hf.FichierHF;
import fr.pcsoft.wdjava.database.hf.FieldDescription;
import fr.pcsoft.wdjava.database.hf.WDHF_Contexte;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FieldLiaisonTest
{
	@Before
	public void base()
	{
		BaseHFTest.creerBase();
	}

	/**
	 * Each call fetches the file from the shared HF context, so the tests see the same current
	 * records that the bindings read and write.
	 */
	private static FichierHF fichier(String nom)
	{
		return WDHF_Contexte.getInstance().getFichier(nom);
	}

	@Test
	public void liaisonSimple()
	{
		SimpleFieldLiaison liaison = new SimpleFieldLiaison("Client.Nom");
		// pull copies the given value into the Nom field of Client's current record, and push
		// copies that field back into a variable, so the two calls make a round trip.
		liaison.pull(new WDChaine("Dupont"));
		assertEquals("Dupont", ((WDObjet) fichier("Client").getRubriqueByName("Nom")).getString());
		WDChaine champ = new WDChaine();
		liaison.push(champ);
		assertEquals("Dupont", champ.getString());
		// The result is compared as an object with the PLACEHOLDER constant, so a path to an
		// unknown field gives that shared instance.
		assertEquals(Binding.PLACEHOLDER, new SimpleFieldLiaison("Client.Inconnue").getPlaceholder());
	}

	@Test
	public void liaisonParRubriqueDeLien()
	{
		// la commande en cours porte le client 2 : son nom est lu dans le fichier Client
		FichierHF commande = fichier("Commande");
		((FieldDescription) commande.getRubriqueByName("IDClient")).setValeur(new WDEntier4(2));
		// The second path names the target file, the key used to find the record and the field to
		// read; here key 2 finds the record whose Nom is "Martin".
		LinkedFieldLiaison liaison = new LinkedFieldLiaison("Commande.IDClient", "Client.IDClient.Nom");
		assertEquals("Martin", liaison.getPlaceholder().getString());

		// la ligne en cours porte la commande 3, du client 2
		FichierHF ligne = fichier("Ligne");
		((FieldDescription) ligne.getRubriqueByName("IDCommande")).setValeur(new WDEntier4(3));
		// Each hop feeds the next: Ligne's IDCommande 3 finds Commande 3, that record's IDClient 2
		// finds Client 2, and its Nom is "Martin".
		ChainedFieldLiaison chaine = new ChainedFieldLiaison("Ligne.IDCommande", "Commande.IDCommande.IDClient", "Client.IDClient.Nom");
		assertEquals("Martin", chaine.getPlaceholder().getString());

		// valeur de lien introuvable
		((FieldDescription) commande.getRubriqueByName("IDClient")).setValeur(new WDEntier4(99));
		assertEquals(Binding.PLACEHOLDER, liaison.getPlaceholder());

		// rubrique cible donnée à part
		liaison = new LinkedFieldLiaison("Commande.IDClient", "Client.IDClient");
		// With a two-part path, setTargetField supplies the field to read, so key 1 reads that
		// client's Nom, "Dupont".
		liaison.setTargetField("Nom");
		((FieldDescription) commande.getRubriqueByName("IDClient")).setValeur(new WDEntier4(1));
		assertEquals("Dupont", liaison.getPlaceholder().getString());
	}

	@Test
	public void liaisonVersUnEnregistrementSupprime()
	{
		// clients 1 à 10 : le client 1 supprimé, la clé 1 ne retrouve pas le client 10
		BaseHFTest.executer("INSERT INTO Client (Nom) VALUES ('E'), ('F'), ('G'), ('H'), ('I'), ('Joly')");
		BaseHFTest.executer("DELETE FROM Client WHERE IDClient = 1");
		((FieldDescription) fichier("Commande").getRubriqueByName("IDClient")).setValeur(new WDEntier4(1));
		// Key 1 now matches no record because client 1 was deleted, even though other keys such as
		// 10 exist, so the binding gives PLACEHOLDER.
		assertEquals(Binding.PLACEHOLDER, new LinkedFieldLiaison("Commande.IDClient", "Client.IDClient.Nom").getPlaceholder());
	}
}
