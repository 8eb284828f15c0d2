/*
 * Saves three things through a PersistenceStore: a window's size and position, the value of one of
 * its fields, and a column's settings. It then closes every window, reopens the main window and
 * checks the restored values. This runs once each for an INI file, an XML file and the preferences
 * store. sauver and verifierRestauration each open the window afresh, and saveToStorage is called
 * before closing, so restored values come from storage and not from the open window. The
 * preferences store keeps only field values, so its test expects window settings to come back
 * null.
 */
package fr.pcsoft.wdjava.persistance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.fendenex.celinipartners.wdgen.GWDFfen_main;
import com.fendenex.celinipartners.wdgen.GWDPcelinipartners;

import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.ui.champs.WDColonne;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * État de fen_main (taille, position), valeur d'un de ses champs et largeur et position d'une colonne sauvés puis
 * restaurés dans la fenêtre rouverte, pour chaque support.
 */
@RunWith(RobolectricTestRunner.class)
public class EtatFenetreChampColonneTest
{
	/** Lance l'application : fen_main s'ouvre */
	private static GWDFfen_main ouvrirFenMain()
	{
		Context context = RuntimeEnvironment.getApplication();
		// Starts from the launch intent as the system would, then builds the activity that the
		// launcher starts. The main looper is idled after each step so pending work finishes
		// before fen_main is fetched.
		Intent lancement = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity lanceur = Robolectric.buildActivity(GWDPcelinipartners.WDLanceur.class, lancement).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(lanceur).getNextStartedActivity();
		Robolectric.buildActivity(GWDFfen_main.WDActiviteFenetre.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return GWDPcelinipartners.getInstance().getfen_main();
	}

	private static WDColonne colonne(WDFenetre p_fenetre)
	{
		// Built by hand with a fixed name and checksum, so saving and restoring both address the
		// same column node.
		WDColonne colonne = new WDColonne();
		colonne.setFenetre(p_fenetre);
		colonne.setNom("COL_Nom");
		colonne.setChecksum("7");
		return colonne;
	}

	@After
	public void fermerFenetres()
	{
		// Closes the current window until none is left, so each opening starts from an empty
		// window stack.
		for (WDFenetre fenetre; (fenetre = WDFenetre.getFenetreEnCours()) != null; )
		{
			fenetre.fermer();
		}
	}

	private void sauver(PersistenceStore p_store)
	{
		GWDFfen_main fenetre = ouvrirFenMain();
		// Size "320,480", position "10,20" and the third field "0" are read back later as the five
		// integers 320, 480, 10, 20 and 0.
		p_store.saveWindowState(p_store.getNodeName(fenetre), "320,480", "10,20", "0", fenetre.getChecksum());
		p_store.setItemValue(fenetre.mWD_Saisie1, "Ada");
		WDColonne colonne = colonne(fenetre);
		// The two calls fill different fields of the same column. The first sets only the width,
		// with the flag false. The second sets the other five values, with the flag true and an
		// empty width. Both sets must survive together.
		p_store.saveColumnSettings(p_store.getNodeName(colonne), "120", "", "", "", "", "", colonne.getChecksum(), false);
		p_store.saveColumnSettings(p_store.getNodeName(colonne), "", "2", "1", "100", "120", "1", colonne.getChecksum(), true);
		p_store.saveToStorage();
		fermerFenetres();
	}

	private void verifierRestauration(PersistenceStore p_store)
	{
		GWDFfen_main fenetre = ouvrirFenMain();
		assertArrayEquals(new int[] {320, 480, 10, 20, 0}, valeurs(p_store.loadWindowSettings(fenetre)));
		assertEquals("Ada", p_store.getItemValue(fenetre.mWD_Saisie1));
		// A field that was never saved reads back as null.
		assertNull(p_store.getItemValue(fenetre.mWD_Saisie2));
		WDColonne colonne = colonne(fenetre);
		// The width of 120 from the first call is kept even though the second call passed an empty
		// width.
		assertEquals(120, p_store.getWidth(colonne).getInt());
		// The five values of the second call come back in the order they were given.
		assertArrayEquals(new int[] {2, 1, 100, 120, 1}, valeurs(p_store.loadColumnSettings(colonne)));
	}

	private static int[] valeurs(WDEntier4[] p_tab)
	{
		int[] tab = new int[p_tab.length];
		for (int i = 0; i < p_tab.length; i++)
		{
			tab[i] = p_tab[i].getInt();
		}
		return tab;
	}

	@Test
	public void fichierIni()
	{
		// The INI store takes a full path in the current directory, while the XML store below
		// takes only a file name.
		String sChemin = new File(FileUtils.getRepertoireEnCours(), "etat.ini").getPath();
		sauver(new IniPersistence(sChemin));
		verifierRestauration(new IniPersistence(sChemin));
	}

	@Test
	public void fichierXml()
	{
		sauver(new XmlParamPersistence("etat.xml", XmlParamPersistence.MODE_FILE));
		verifierRestauration(new XmlParamPersistence("etat.xml", XmlParamPersistence.MODE_FILE));
	}

	@Test
	public void preferencesValeurDuChampSeulement()
	{
		PreferencesPersistence preferences = new PreferencesPersistence(null);
		sauver(preferences);
		GWDFfen_main fenetre = ouvrirFenMain();
		assertEquals("Ada", preferences.getItemValue(fenetre.mWD_Saisie1));
		// The preferences store holds no window settings, so null comes back while the field value
		// above is still restored.
		assertNull(preferences.loadWindowSettings(fenetre));
	}
}
