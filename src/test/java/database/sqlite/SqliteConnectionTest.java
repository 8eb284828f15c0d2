/*
 * Drives the connection end to end against a real SQLite file in a temporary folder. Each test
 * first connects and creates a client table with an autoincrement id, then works on it. The tests
 * insert rows with blob parameters, read rows one at a time or all at once through field
 * descriptions, run transactions, and provoke errors. Calls report success as booleans, and the
 * last failure's code stays on the connection for getErrorCode.
 */
package database.sqlite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.database.hf.FichierHF;
import fr.pcsoft.wdjava.database.hf.FieldDescription;
import fr.pcsoft.wdjava.database.hf.ResultBuffer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SqliteConnectionTest
{
	/**
	 * A new folder for each test, so every test starts from a database with no earlier rows.
	 */
	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	private SqliteConnection connecter() throws Exception
	{
		SqliteConnection connexion = new SqliteConnection();
		// The "bases" subfolder is not created beforehand in the fresh temporary folder, so
		// connect is exercised with a path whose parent directory is not there yet.
		String chemin = new File(dossier.getRoot(), "bases/clients.db").getPath();
		assertTrue(connexion.connect(chemin, "", "", "clients", ""));
		assertTrue(connexion.executeUpdate("CREATE TABLE client (id INTEGER PRIMARY KEY AUTOINCREMENT, nom TEXT, photo BLOB)", 0));
		return connexion;
	}

	private int compter(SqliteConnection connexion)
	{
		assertTrue(connexion.executeQuery("SELECT COUNT(*) FROM client", true));
		// Columns are numbered from 1 here: column 1 is the COUNT(*) value.
		return connexion.readInteger(1, true);
	}

	@Test
	public void fichierBaseCreationInsertionLecture() throws Exception
	{
		SqliteConnection connexion = connecter();
		assertTrue(connexion.executePreparedQuery("INSERT INTO client (nom, photo) VALUES ('Dupont', ?)",
				new Object[] {new WDBuffer(new byte[] {1, 2, 3})}));
		// AUTOINCREMENT on an empty table numbers rows from 1, so the second insert below reports
		// 2.
		assertEquals(1L, connexion.getLastInsertedId());
		assertTrue(connexion.executePreparedQuery("INSERT INTO client (nom, photo) VALUES ('Martin', ?)",
				new Object[] {new WDBuffer(new byte[] {4})}));
		assertEquals(2L, connexion.getLastInsertedId());

		// ligne à ligne : la 2e ligne
		FieldDescription id = new FieldDescription("id", 27);
		FieldDescription nom = new FieldDescription("nom", 2);
		FichierHF fichier = new FichierHF("client");
		fichier.ajouterRubrique(id);
		fichier.ajouterRubrique(nom);
		assertTrue(connexion.executeQuery("SELECT id, nom FROM client ORDER BY id", true));
		// The expected row is id 2 with name Martin, and the id is read back as a long.
		assertArrayEquals(new Object[] {2L, "Martin"}, connexion.fetchRow(new Object[] {id, nom}, 2, 2));
		// au-delà de la dernière ligne : pas de ligne
		assertTrue(connexion.executeQuery("SELECT id, nom FROM client ORDER BY id", true));
		// Asking for row 3 of a two-row result gives null rather than an error.
		assertNull(connexion.fetchRow(new Object[] {id, nom}, 2, 3));

		// toutes les lignes
		assertTrue(connexion.executeQuery("SELECT id, nom FROM client ORDER BY id", true));
		ResultBuffer buffer = new ResultBuffer();
		// fetchAllRows returns the number of rows it copied, and buffer row 0 is the first row in
		// id order.
		assertEquals(2, connexion.fetchAllRows(fichier, buffer));
		assertArrayEquals(new Object[] {1L, "Dupont"}, buffer.getRow(0));

		assertTrue(connexion.disconnect());
		assertFalse(connexion.isConnected());
	}

	@Test
	public void transactionAnnuleeOuValidee() throws Exception
	{
		SqliteConnection connexion = connecter();
		assertTrue(connexion.beginTransaction());
		assertTrue(connexion.executeUpdate("INSERT INTO client (nom) VALUES ('Annule')", 0));
		assertTrue(connexion.rollback());
		// The rollback discarded the insert, so the count is 0; after the commit below the count
		// is 1.
		assertEquals(0, compter(connexion));

		assertTrue(connexion.beginTransaction());
		assertTrue(connexion.executeUpdate("INSERT INTO client (nom) VALUES ('Valide')", 0));
		assertTrue(connexion.commit());
		assertEquals(1, compter(connexion));
		connexion.closeConnection();
		assertFalse(connexion.isConnectionOpen());
	}

	@Test
	public void erreurTableInconnue() throws Exception
	{
		SqliteConnection connexion = connecter();
		assertFalse(connexion.executeQuery("SELECT * FROM inconnue", true));
		// An unknown table and a truncated INSERT each leave a different error code, checked here
		// as the values stand.
		assertEquals(70018, connexion.getErrorCode());
		assertFalse(connexion.executeUpdate("INSERT INTO", 0));
		assertEquals(99, connexion.getErrorCode());
	}
}
