/*
 * Exercises a range of standard helpers: check digits, date conversions, content types by file
 * extension, and binary diffs. It also covers phonetic keys, Chinese financial numerals, country
 * and continent lists, theme switching, and launching or sharing through intents. Results come
 * back as WDObjet values read with getString, getBoolean, getInt or getDouble, and failing calls
 * raise WDException.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WDAPIDiversSTDTest {

  @Test
  public void luhnSirenAndInseeChecks() {
    // For 7992739871, doubling every second digit from the right (summing the digits of results
    // over 9) gives 67, so 3 brings the total to 70; the number with 3 appended passes, and with 0
    // it fails.
    assertEquals("3", WDAPIDiversSTD.luhnCalcule("7992739871").getString());
    assertTrue(WDAPIDiversSTD.luhnVerifie("79927398713").getBoolean());
    assertFalse(WDAPIDiversSTD.luhnVerifie("79927398710").getBoolean());
    // SIREN uses the same Luhn sum: 732829320 adds up to 40, while ending in 1 gives 41.
    assertTrue(WDAPIDiversSTD.sirenValide(new WDChaine("732829320")).getBoolean());
    assertFalse(WDAPIDiversSTD.sirenValide(new WDChaine("732829321")).getBoolean());
    // Spaces are ignored; the 13 digits 1850578006084 leave 6 modulo 97, so the key is 97 - 6 =
    // 91, and the ending 36 fails.
    assertTrue(WDAPIDiversSTD.inseeValide(new WDChaine("1 85 05 78 006 084 91")).getBoolean());
    assertFalse(WDAPIDiversSTD.inseeValide(new WDChaine("185057800608436")).getBoolean());
  }

  @Test
  public void datesAndContentTypes() {
    assertEquals("20241231", WDAPIDiversSTD.dernierJourDeLAnnee(new WDEntier4(2024)).getString());
    // 45000.5 becomes 15 March 2023 at 12:00, the .5 being half a day, and the reverse conversion
    // gives back exactly 45000.5.
    assertEquals("20230315120000000", WDAPIDiversSTD.reelVersDateHeure(45000.5).getString());
    assertEquals(45000.5, WDAPIDiversSTD.dateHeureVersReel("20230315120000000").getDouble(), 1e-9);
    assertEquals("image/png", WDAPIDiversSTD.fContentType("logo.png").getString());
    assertEquals("text/plain", WDAPIDiversSTD.fContentType("notes.txt").getString());
  }

  @Test
  public void diffRebuildsTheNewBufferAndRefusesAnotherText() {
    WDObjet avant = new WDBuffer("Bonjour le monde".getBytes(StandardCharsets.UTF_8));
    WDObjet apres = new WDBuffer("Bonjour tout le monde !".getBytes(StandardCharsets.UTF_8));
    // The diff describes how to turn the first buffer into the second; applying it to the first
    // rebuilds the second byte for byte.
    WDObjet diff = WDAPIDiversSTD.diffCree(avant, apres);
    assertArrayEquals(apres.getDonneeBinaire(), WDAPIDiversSTD.diffApplique(avant, diff).getDonneeBinaire());
    try {
      // Applied to a one-byte buffer, which is shorter than the diff expects, it raises
      // WDException.
      WDAPIDiversSTD.diffApplique(new WDBuffer(new byte[] {1}), diff);
      fail("a diff longer than the text is refused");
    } catch (WDException e) {
      // erreur de la fonction
    }
  }

  @Test
  public void phoneticKeyAndChineseNumerals() {
    // Dupont and Dupond share one phonetic key, while Martin gets a different one.
    assertEquals(WDAPIDiversSTD.phonetique("Dupont").getString(), WDAPIDiversSTD.phonetique("Dupond").getString());
    assertNotEquals(WDAPIDiversSTD.phonetique("Dupont").getString(), WDAPIDiversSTD.phonetique("Martin").getString());
    // 123 is written 壹佰贰拾叁, one hundred, two tens, three; below, 10001 uses a single 零 for the run
    // of zeros between the ten-thousand and the units.
    assertEquals("壹佰贰拾叁", WDAPIDiversSTD.numeriqueVersEcritureFinanciereChinoise(new WDEntier4(123)).getString());
    assertEquals("壹万零壹", WDAPIDiversSTD.numeriqueVersEcritureFinanciereChinoise(new WDEntier4(10001)).getString());
  }

  @Test
  public void countriesAndContinents() {
    // Seven continents are listed; continentRecupere finds the continent of a country given by its
    // name.
    assertEquals(7, ((IWDCollection) WDAPIDiversSTD.continentListe()).getNbElementTotal());
    WDObjet europe = WDAPIDiversSTD.continentRecupere("France");
    assertEquals("Europe", europe.getProp(EWDPropriete.PROP_NOM).getString());
    assertTrue(((IWDCollection) WDAPIDiversSTD.paysListe()).getNbElementTotal() > 200);
    IWDCollection europeens = (IWDCollection) WDAPIDiversSTD.paysListe(europe);
    boolean france = false;
    // The collection is indexed from 1 to getNbElementTotal inclusive.
    for (int i = 1; i <= europeens.getNbElementTotal(); i++) {
      france |= ((WDObjet) europeens).get(i).getString().equals("France");
    }
    assertTrue(france);
    // The three-letter code TUR gives the English name Turkey, and an unknown name raises
    // WDException.
    assertEquals("Turkey", WDAPIDiversSTD.paysRecupere("TUR").getString());
    try {
      WDAPIDiversSTD.paysRecupere("Atlantide");
      fail("an unknown country is an error");
    } catch (WDException e) {
      // erreur de la fonction
    }
  }

  @Test
  public void themeLaunchAndShare() throws Exception {
    // Each read returns the theme last set, whether 2 or then back to 1.
    WDAPIDiversSTD.changeTheme(2);
    assertEquals(2, WDAPIDiversSTD.recupereTheme().getInt());
    WDAPIDiversSTD.changeTheme(1);
    assertEquals(1, WDAPIDiversSTD.recupereTheme().getInt());

    // A URL is launched as an ACTION_VIEW intent whose data is that URL.
    assertTrue(WDAPIDiversSTD.lanceAppli("https://example.org/").getBoolean());
    Intent lance = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, lance.getAction());
    assertEquals("https://example.org/", lance.getDataString());

    // Sharing text goes through a chooser whose EXTRA_INTENT holds the SEND intent with the text.
    assertTrue(WDAPIDiversSTD.lancePartage(new WDChaine("Bonjour")).getBoolean());
    Intent choix = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    Intent partage = choix.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, partage.getAction());
    assertEquals("Bonjour", partage.getStringExtra(Intent.EXTRA_TEXT));

    // an existing file goes as a content URI the receiver may read (a file URI would be refused)
    File fichier = new File(RuntimeEnvironment.getApplication().getFilesDir(), "facture.txt");
    Files.write(fichier.toPath(), "1 pizza".getBytes(StandardCharsets.UTF_8));
    assertTrue(WDAPIDiversSTD.lancePartage(new WDChaine(fichier.getPath())).getBoolean());
    partage = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    Uri flux = partage.getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals("content", flux.getScheme());
    // The read-grant flag lets the receiver open the URI; reading it back through the content
    // resolver shows it serves the file's bytes.
    assertTrue((partage.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    try (InputStream lu = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(flux)) {
      assertEquals("1 pizza", new String(lu.readAllBytes(), StandardCharsets.UTF_8));
    }
  }
}
