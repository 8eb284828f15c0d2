/*
 * Runs the same access checks on two JdbcDatabase dialects. The table is created from a FichierHF
 * description, filled, and read row by row and through a limited SELECT. It is then changed in a
 * rolled-back transaction and refused a duplicate on its unique key. The SQLite case uses a file
 * in a temporary folder, while the SqlServerJdbcDatabase case then checks statements specific to
 * that dialect. verifierAcces ends by disconnecting, so any further use needs a new connect.
 */
package fr.pcsoft.wdjava.database.hf.jdbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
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
public class JdbcDatabaseTest
{
	/**
	 * Gives each test a new folder, so the SQLite file starts empty.
	 */
	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	/**
	 * Fichier "Client" : identifiant automatique, nom (clé unique), ville.
	 */
	private static FichierHF client()
	{
		FichierHF fichier = new FichierHF("Client");
		fichier.ajouterRubrique(new FieldDescription("IDClient", 38));
		FieldDescription nom = new FieldDescription("Nom", 2, 30);
		nom.setAttributs(FieldDescription.ATTRIBUT_CLE_UNIQUE);
		fichier.ajouterRubrique(nom);
		fichier.ajouterRubrique(new FieldDescription("Ville", 2, 20));
		return fichier;
	}

	/**
	 * Création de la table depuis la description, insertions, lectures, transaction et SELECT limité.
	 */
	private static void verifierAcces(JdbcDatabase base, FichierHF fichier)
	{
		// createTableStatements turns the description, including the unique key on Nom, into the
		// statements that create the table.
		assertTrue(base.executeUpdates(base.createTableStatements(fichier)));
		String table = fichier.getNomPhysiqueFichier(true, base);
		// Ids are left to the database: the three rows get IDClient 1, 2 and 3 in insertion order,
		// which the checks below rely on.
		for (String valeurs : new String[] {"'Dupont', 'Lyon'", "'Martin', 'Paris'", "'Durand', 'Paris'"})
			assertTrue(base.executeUpdate("INSERT INTO " + table + " (Nom, Ville) VALUES (" + valeurs + ")", 0));

		Object[] colonnes = fichier.getLstRubriques().values().toArray();
		assertTrue(base.executeQuery("SELECT IDClient, Nom, Ville FROM " + table + " ORDER BY IDClient", true));
		// With rows ordered by IDClient, this fetch returns the second row, Martin with id 2. The
		// id may come back as any Number type, hence longValue().
		Object[] ligne = base.fetchRow(colonnes, 3, 2);
		assertEquals("Martin", ligne[1]);
		assertEquals(2L, ((Number) ligne[0]).longValue());
		// requête préparée ayant un résultat
		assertTrue(base.executePreparedQuery("SELECT IDClient, Nom, Ville FROM " + table + " ORDER BY IDClient", new Object[0]));
		assertEquals("Dupont", base.fetchRow(colonnes, 3, 1)[1]);

		assertTrue(base.executeQuery(base.getSelectStatement(" Nom", table, " WHERE Ville = 'Paris'", "", 1), true));
		// Sorted by Nom, the rows are Dupont, Durand, Martin; the limit of 2 keeps the first two,
		// which fetchAllRows counts.
		assertTrue(base.executeQuery(base.getSelectWithLimit(" IDClient, Nom, Ville", table, "", "", 0, 2, " ORDER BY Nom", false), true));
		ResultBuffer buffer = new ResultBuffer();
		assertEquals(2, base.fetchAllRows(fichier, buffer));
		assertEquals("Dupont", buffer.getRow(0)[1]);
		assertEquals("Durand", buffer.getRow(1)[1]);

		assertTrue(base.beginTransaction());
		assertTrue(base.executeUpdate("DELETE FROM " + table, 0));
		// The rollback undoes the DELETE, so the count below is still 3 and the highest id is
		// still 3.
		assertTrue(base.rollback());
		assertTrue(base.executeQuery("SELECT COUNT(*) FROM " + table, true));
		assertEquals(Integer.valueOf(3), base.readInteger(1, true));
		assertEquals(3L, base.getMaxValue(fichier, (FieldDescription) fichier.getRubriqueByName("IDClient")));

		// clé unique : le doublon est refusé
		assertFalse(base.executeUpdate("INSERT INTO " + table + " (Nom, Ville) VALUES ('Dupont', 'Nice')", 0));

		assertTrue(base.disconnect());
		assertFalse(base.isConnected());
	}

	@Test
	public void sqliteParJdbc()
	{
		SqliteJdbcDatabase base = new SqliteJdbcDatabase();
		// The last error message is saved so that the comparison after connect shows that
		// connecting added none.
		String erreurAvant = WDErreurManager.getDernierMessage();
		assertTrue(base.connect(new File(dossier.getRoot(), "clients").getPath(), "", "", "", ""));
		// le pilote est chargé : la connexion n'affiche pas d'erreur
		assertEquals(erreurAvant, WDErreurManager.getDernierMessage());
		verifierAcces(base, client());
	}

	@Test
	public void sqlServerParJdbc()
	{
		SqlServerJdbcDatabase base = new SqlServerJdbcDatabase();
		assertTrue(base.connect("jdbc:microsoft:sqlserver://localhost:1433;DatabaseName=clients", "sa", "", "", ""));
		verifierAcces(base, client());
		// dialecte SQL Server : suppression si la table existe, insertion d'identifiant, date convertie
		assertTrue(base.connect("jdbc:microsoft:sqlserver://localhost:1433;DatabaseName=clients", "sa", "", "", ""));
		String table = client().getNomPhysiqueFichier(true, base);
		// Wraps an INSERT that gives IDClient explicitly, as 10, instead of leaving it to the
		// database.
		assertTrue(base.executeUpdate(base.getIdentityInsertStatement(
				"INSERT INTO " + table + " (IDClient, Nom) VALUES (10, 'Petit')", table), 0));
		assertTrue(base.executeQuery("SELECT " + SqlServerJdbcDatabase.getDateConversion("CAST('2024-03-05 10:11:12' AS DATETIME)", 14), true));
		assertTrue(base.executeUpdate(base.getDropTableStatement(table), 0));
		// After the drop the table no longer exists, so the SELECT fails and returns false.
		assertFalse(base.executeQuery("SELECT * FROM " + table, true));
	}
}
