/*
 * Tests a list field bound to the Produit file through its data scroller: sorted display, filters,
 * searches, deletion, paging, selection, and loading rows into memory. setUp builds the file,
 * fills it with a single INSERT and attaches a list field's view to an activity exactly ten rows
 * high. The tests read rows through getItemAt and the binding returned by getLiaison. The last
 * argument of lierFichier changes how many rows the model holds: 0 keeps a window of visible rows,
 * -1 loads everything, and 49 loads 50 rows first.
 */
package fr.pcsoft.wdjava.ui.binding.hf.scroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.database.hf.BaseHFTest;
import fr.pcsoft.wdjava.database.hf.FichierHF;
import fr.pcsoft.wdjava.database.hf.FieldDescription;
import fr.pcsoft.wdjava.database.hf.WDHF_Contexte;
import fr.pcsoft.wdjava.database.hf.requete.RequeteHF;
import fr.pcsoft.wdjava.ui.champs.AbstractBindingItem;
import fr.pcsoft.wdjava.ui.champs.ChampListe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Champ liste lié au fichier Produit de 200 enregistrements (Nom000 à Nom199 saisis dans le désordre, Prix de 0 à 9),
 * 10 lignes visibles.
 */
@RunWith(RobolectricTestRunner.class)
public class ListeFichierTest
{
	/**
	 * The same four names are used by every test; sorting follows Nom, as the ascending
	 * expectations show.
	 */
	private static final String[] RUBRIQUES = {"Nom", "Nom", "Nom", ""};

	private Activity m_activite;
	private ChampListe m_liste;
	private FichierHF m_fichier;

	@Before
	public void setUp()
	{
		m_fichier = BaseHFTest.fichier("Produit", new FieldDescription("IDProduit", 38), new FieldDescription("Nom", 2, 10), new FieldDescription("Prix", 5));
		WDAPIHF.hCreationSiInexistant(new WDChaine("Produit"));
		StringBuilder sql = new StringBuilder("INSERT INTO Produit (Nom, Prix) VALUES ");
		for (int i = 0; i < 200; i++)
			sql.append(i > 0 ? ", " : "").append(String.format("('Nom%03d', %d)", (i * 7) % 200, (i * 7) % 10));
		BaseHFTest.executer(sql.toString());
		m_activite = Robolectric.buildActivity(Activity.class).setup().get();
		m_liste = new ChampListe()
		{
			{
				// The instance initializer creates the view for the activity, so getCompPrincipal
				// has a view when setContentView runs.
				m_vue = creerVue(m_activite);
			}
		};
		// The height of ten elements is what every ten-row expectation below relies on.
		m_activite.setContentView(m_liste.getCompPrincipal(), new ViewGroup.LayoutParams(300, 10 * m_liste.getElementHeight()));
	}

	private String ligne(int p_nIndice)
	{
		return ((AbstractBindingItem) m_liste.getItemAt(p_nIndice)).getTexte();
	}

	private String nomEnCours()
	{
		return ((WDObjet) m_fichier.getRubriqueByName("Nom")).getString();
	}

	@Test
	public void lignesTrieesCroissantEtDecroissantAffichees()
	{
		m_liste.lierFichier("Produit", RUBRIQUES, "", true, 0);
		assertEquals(200, m_liste.getItemCount());
		// getItemCount reports all 200 records, while the model holds a window of only 11 rows.
		assertEquals(11, m_liste.getModelItemCount());
		assertEquals("Nom000", ligne(0));
		assertEquals("Nom010", ligne(10));

		ListView vue = (ListView) m_liste.getCompPrincipal();
		vue.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(10 * m_liste.getElementHeight(), View.MeasureSpec.EXACTLY));
		vue.layout(0, 0, 300, 10 * m_liste.getElementHeight());
		// After measure and layout the ListView has real rows, and child 1 shows the second name
		// in ascending order.
		assertEquals("Nom001", ((TextView) vue.getChildAt(1)).getText().toString());

		// A leading minus switches to descending order, and getRubric1Name returns the name
		// exactly as given.
		m_liste.getLiaison().setRubric1Name("-Nom");
		assertEquals("Nom199", ligne(0));
		assertEquals("Nom198", ligne(1));
		assertEquals("-Nom", m_liste.getLiaison().getRubric1Name());
	}

	@Test
	public void filtreRechercheEtSuppression()
	{
		m_liste.lierFichier("Produit", RUBRIQUES, "Prix = 3", true, 0);
		// Prix = 3 keeps the names ending in 3, Nom003, Nom013 up to Nom193: 20 rows.
		assertEquals(20, m_liste.getItemCount());
		assertEquals("Nom003", ligne(0));
		assertEquals("Nom013", ligne(1));

		m_liste.getLiaison().setFilter(new WDChaine(""), true);
		m_liste.getLiaison().setFormat("I");
		// With the filter cleared and setFormat("I") called, all 200 rows come back.
		assertEquals(200, m_liste.getItemCount());

		assertTrue(m_liste.getLiaison().findMatch(new WDChaine("Nom150")));
		// findMatch moves the window so that the match, at position 150 in ascending order,
		// becomes the first visible row.
		assertEquals(150, m_liste.getFirstVisibleElement());
		assertEquals("Nom150", ligne(0));

		assertTrue(m_liste.getLiaison().deleteItem(1));
		// The deletion reaches the file itself, which now counts 199 records.
		assertEquals(199, m_fichier.getNbEnreg(0, "", null, true));
		m_liste.getLiaison().setFormat("P");
		// After setFormat("P"), the row at window position 1 reads Nom152.
		assertEquals("Nom152", ligne(1));
	}

	@Test
	public void defilementParPagesEtBordsDeLaFenetre()
	{
		m_liste.lierFichier("Produit", RUBRIQUES, "", true, 0);
		m_liste.defiler(5);
		assertEquals("Nom005", ligne(0));
		assertEquals(11, m_liste.getModelItemCount());
		m_liste.defiler(3);
		assertEquals("Nom003", ligne(0));
		// The window always starts at the position given to defiler and spans 11 rows: from 3 it
		// covers Nom003 to Nom013.
		assertEquals("Nom013", ligne(10));
		m_liste.defiler(120);
		assertEquals("Nom120", ligne(0));
		assertEquals("Nom130", ligne(10));

		// Dernière page : la fenêtre s'arrête au dernier enregistrement
		m_liste.defiler(190);
		// From 190, only 10 records remain, so the window shrinks from 11 rows to 10.
		assertEquals(10, m_liste.getModelItemCount());
		assertEquals("Nom190", ligne(0));
		assertEquals("Nom199", ligne(9));

		// Ligne hors de la fenêtre : lue directement dans le fichier
		assertEquals("Nom042", ((AbstractBindingItem) m_liste.getLiaison().getItem(42)).getTexte());
		// 200 is one past the last record, so getItem returns null.
		assertNull(m_liste.getLiaison().getItem(200));

		m_liste.defiler(0);
		assertEquals("Nom000", ligne(0));
	}

	@Test
	public void selectionEtRechercheDEnregistrement()
	{
		m_liste.lierFichier("Produit", RUBRIQUES, "", true, 0);
		m_liste.selectionner(3);
		// selectionner(3) makes Nom003 the file's current record.
		assertEquals("Nom003", nomEnCours());

		// findRecord returns 43 for Nom042, one more than its zero-based position 42. That
		// position becomes the first visible row.
		assertEquals(43, m_liste.getLiaison().findRecord(null, "Nom042", 0, 1));
		assertEquals(42, m_liste.getFirstVisibleElement());
		assertEquals("Nom042", ligne(0));

		// Plus d'enregistrement en cours (il est supprimé) : la liste se reprend au premier enregistrement
		assertTrue(m_liste.getLiaison().deleteItem(0));
		assertEquals(0, m_liste.getLiaison().selectPosition(false, true));
		assertEquals("Nom000", ligne(0));
	}

	@Test
	public void chargementEnMemoireComplet()
	{
		m_liste.lierFichier("Produit", RUBRIQUES, "", true, -1);
		// With -1 the model holds all 200 rows, and re-sorting in descending order keeps them all.
		assertEquals(200, m_liste.getModelItemCount());
		m_liste.getLiaison().setRubric1Name("-Nom");
		assertEquals(200, m_liste.getModelItemCount());
		assertEquals("Nom199", ligne(0));
		m_liste.selectionner(10);
		// In descending order index 10 is Nom189, since 199 - 10 = 189.
		assertEquals("Nom189", nomEnCours());
	}

	@Test
	public void chargementEnMemoireSurMinuterie()
	{
		m_liste.lierFichier("Produit", RUBRIQUES, "", true, 49);
		// With 49 the model starts with 50 rows.
		assertEquals(50, m_liste.getModelItemCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// One second of looper time lets timer ticks load the other 150 rows.
		assertEquals(200, m_liste.getModelItemCount());
		assertEquals("Nom199", ligne(199));
	}

	@Test
	public void requeteReexecuteeQuandSesParametresChangent()
	{
		RequeteHF requete = new RequeteHF("REQ_Produits", false);
		requete.setCodeSQL("SELECT Nom, Prix FROM Produit WHERE Prix = {pPrix#0} ORDER BY Nom");
		// The query filters on the pPrix parameter, set to 3 here, and it is registered in the HF
		// context so that lierFichier can find it by name.
		assertTrue(requete.executer("", 0, new WDObjet[] {new WDEntier4(3)}, false));
		WDHF_Contexte.getInstance().ajouterFichier(requete);
		m_liste.lierFichier("REQ_Produits", RUBRIQUES, "", true, 0);
		assertEquals(20, m_liste.getItemCount());
		assertEquals("Nom013", ligne(1));

		requete.getParamByName("pPrix").setValeur(new WDEntier4(5));
		m_liste.getLiaison().setFormat("I");
		// After the parameter changes to 5, setFormat("I") runs the query again: it still returns
		// 20 rows, now Nom005, Nom015 and so on.
		assertEquals(20, m_liste.getItemCount());
		assertEquals("Nom005", ligne(0));
		assertEquals("Nom015", ligne(1));
	}

	@Test
	public void defilementALaDerniereLigne()
	{
		m_liste.lierFichier("Produit", RUBRIQUES, "", true, 0);
		((DataScroller) m_liste.getLiaison()).scrollToLast(true);
		// scrollToLast puts the last record, position 199, at the top, and the adapter can still
		// return row 199 by its absolute position.
		assertEquals(199, m_liste.getFirstVisibleElement());
		ListView vue = (ListView) m_liste.getCompPrincipal();
		assertEquals("Nom199", ((AbstractBindingItem) vue.getAdapter().getItem(199)).getTexte());
	}

	@Test
	public void lectureHorsFenetreGardeLEnregistrementEnCours()
	{
		m_liste.lierFichier("Produit", RUBRIQUES, "", true, 0);
		m_liste.selectionner(3);
		m_liste.getLiaison().getItem(42);
		// Reading row 42, outside the window, leaves the current record set by selectionner(3)
		// unchanged.
		assertEquals("Nom003", nomEnCours());
	}

	@Test
	public void positionnementSurUneLigneLointaine()
	{
		m_liste.lierFichier("Produit", RUBRIQUES, "", true, 0);
		m_liste.getPosition(121);
		// After getPosition(121), the window begins at Nom120, one row before the index asked for.
		assertEquals("Nom120", ligne(0));
	}
}
