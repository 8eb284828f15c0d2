/*
 * Drives a WDCalendrier of 280×440, placed in the application's main window, through simulated
 * touches at computed pixel positions. It checks the displayed month, the selected value,
 * selection counts, bounds, drawn colours and the order of callbacks. The anonymous subclass
 * appends 118, 120 or 124 to evenements when affichageMois, selectionJour or clicBtnAujourdhui
 * runs, so tests compare that list to the expected call sequence. setUp clears the list after the
 * first layout so only calls caused by the test are seen, and fermer closes every open window
 * after each test.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fendenex.celinipartners.wdgen.GWDPcelinipartners;

import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.DateUtils;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.voix.reconnaissance.VoiceRecognitionTest;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendrierTest {
  private final List<Integer> evenements = new ArrayList<>();
  private WDCalendrier cal;
  private View vue;
  /**
   * Taken when the test instance is created; every expected date is built from it, so assertions
   * are relative to the current day.
   */
  private final LocalDate aujourdhui = LocalDate.now();

  @Before
  public void setUp() {
    VoiceRecognitionTest.demarrer();
    WDFenetre fenetre = GWDPcelinipartners.getInstance().getfen_main();
    cal = new WDCalendrier() {
      @Override public void affichageMois() { evenements.add(118); }
      @Override public void selectionJour() { evenements.add(120); }
      @Override public void clicBtnAujourdhui() { evenements.add(124); }
    };
    cal.setFenetre(fenetre);
    fenetre.ajouter("Calendrier1", cal);
    // 40 px par colonne ; en-tête 0-40, jours de la semaine 40-64, grille 64-400 (56 px par ligne), bouton 400-440
    cal.setPositionInitiale(0, 0);
    // Seven columns of 40 px give the 280 px width.
    cal.setTailleInitiale(280, 440);
    // Runs the pending layout and first display before the view is read and the events are
    // cleared.
    shadowOf(Looper.getMainLooper()).idle();
    vue = cal.getCompPrincipal();
    evenements.clear();
  }

  @After
  public void fermer() {
    // Closes the current window repeatedly until getFenetreEnCours returns null.
    for (WDFenetre fenetre; (fenetre = WDFenetre.getFenetreEnCours()) != null; ) {
      fenetre.fermer();
    }
  }

  /**
   * Advances the main looper's clock by nMillisAppui between DOWN and UP, so timers fire as if the
   * finger stayed down; 0 gives a plain tap.
   */
  private void toucher(float x, float y, long nMillisAppui) {
    long t = SystemClock.uptimeMillis();
    vue.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(nMillisAppui));
    vue.dispatchTouchEvent(MotionEvent.obtain(t, t + nMillisAppui, MotionEvent.ACTION_UP, x, y, 0));
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Touche la case du jour (du mois affiché) donné. */
  private void toucherJour(LocalDate jour) {
    // Scans the 6×7 grid of the displayed month and taps the centre of the matching cell. For
    // example, row 2, column 3 is tapped at (140, 204). A date not in the grid fails the test.
    AbstractCalendarField.MonthModel modele = cal.getModeleDonnees();
    for (int r = 0; r < 6; r++) {
      for (int c = 0; c < 7; c++) {
        if (modele.getDate(r, c).equals(new DateUtils.Day(new fr.pcsoft.wdjava.core.types.WDDate(jour)))) {
          toucher(c * 40 + 20, 64 + r * 56 + 28, 0);
          return;
        }
      }
    }
    throw new AssertionError("pas dans la grille : " + jour);
  }

  private static String aaaammjj(LocalDate jour) {
    // Formats as yyyyMMdd; for example, 25 December 2030 gives "20301225".
    return String.format("%04d%02d%02d", jour.getYear(), jour.getMonthValue(), jour.getDayOfMonth());
  }

  private static String position(LocalDate jour) {
    // The displayed month is identified by its first day, so any day of December 2030 gives
    // "20301201".
    return aaaammjj(jour.withDayOfMonth(1));
  }

  @Test
  public void moisAfficheAvecLeJourSelectionneEnBlancSurBleu() {
    // Initially the calendar shows today's month with today selected.
    assertEquals(position(aujourdhui), cal.getPosition());
    assertEquals(aaaammjj(aujourdhui), cal.getValeur().getString());
    Bitmap image = Bitmap.createBitmap(280, 440, Bitmap.Config.ARGB_8888);
    vue.draw(new Canvas(image));
    AbstractCalendarField.MonthModel modele = cal.getModeleDonnees();
    DateUtils.Day jour = DateUtils.Day.today();
    int nTexte = 0;
    for (int r = 0; r < 6; r++) {
      for (int c = 0; c < 7; c++) {
        if (modele.getDate(r, c).equals(jour)) {
          // fond bleu dans le coin de la case, texte blanc au milieu
          assertEquals(0xFF2070D0, image.getPixel(c * 40 + 3, 64 + r * 56 + 3));
          for (int x = c * 40; x < c * 40 + 40; x++) {
            // Along the cell's middle row, any pixel that differs from the background colour
            // counts as text.
            nTexte += image.getPixel(x, 64 + r * 56 + 28) != 0xFF2070D0 ? 1 : 0;
          }
        }
      }
    }
    assertTrue(nTexte > 0);
  }

  @Test
  public void cadreExterieurAutourDeLaGrille() {
    // bord rouge de 3 sur fond gris (couleurs BGR)
    cal.setCadreExterieur(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(1, 0x0000FF, -1, 0xE0E0E0, 0, 0, 3, 1, null), 0, 0, 0, 0);
    toucher(260, 20, 0); // le mois suivant : le jour sélectionné (aujourd'hui) n'est pas sur la 4e ligne
    Bitmap image = Bitmap.createBitmap(280, 440, Bitmap.Config.ARGB_8888);
    vue.draw(new Canvas(image));
    // Columns 1 and 278 sit on the left and right border halfway down the grid, and column 8 is
    // already inside on the grey fill.
    assertEquals(0xFFFF0000, image.getPixel(1, 240));
    assertEquals(0xFFFF0000, image.getPixel(278, 240));
    assertEquals(0xFFFF0000, image.getPixel(60, 1)); // en-tête et bouton Aujourd'hui ne le couvrent pas
    assertEquals(0xFFFF0000, image.getPixel(60, 438));
    assertEquals(0xFFE0E0E0, image.getPixel(8, 240));
  }

  @Test
  public void precedentSuivantEtDefilementAccelereTantQueMaintenu() {
    // (260, 20) is in the last header column and moves to the next month; (20, 20) is in the first
    // and moves back. One tap forward and two back leave the previous month and record three 118
    // events.
    toucher(260, 20, 0);
    assertEquals(position(aujourdhui.plusMonths(1)), cal.getPosition());
    toucher(20, 20, 0);
    toucher(20, 20, 0);
    assertEquals(position(aujourdhui.minusMonths(1)), cal.getPosition());
    assertEquals(List.of(118, 118, 118), evenements);
    // maintenu 1,8 s : changements à 0, 500, 750, 1000, 1250, 1500, 1625 et 1750 ms (période divisée par deux)
    toucher(260, 20, 1800);
    // Starting from the previous month, eight changes end seven months ahead.
    assertEquals(position(aujourdhui.plusMonths(7)), cal.getPosition());
    // Five more seconds after release change nothing, so the repeat stops on UP.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    assertEquals(position(aujourdhui.plusMonths(7)), cal.getPosition());
  }

  @Test
  public void selectionSimpleMultipleEtPeriodeDansLesBornes() {
    LocalDate premier = aujourdhui.withDayOfMonth(1);
    cal.setMultiselection(false);
    // In single selection a tap replaces the value, and the count stays 1.
    toucherJour(premier.plusDays(2));
    assertEquals(aaaammjj(premier.plusDays(2)), cal.getValeur().getString());
    assertEquals(1, cal.getNbJourSelectionne());

    cal.setMultiselection(true);
    toucherJour(premier.plusDays(4));
    toucherJour(premier.plusDays(6));
    // With multiselection, days 2, 4 and 6 after the first of the month add up to three; tapping
    // day 4 again removes it.
    assertEquals(3, cal.getNbJourSelectionne());
    toucherJour(premier.plusDays(4));
    assertEquals(2, cal.getNbJourSelectionne());
    // Index 2 returns day 6, the later of the two days left.
    assertEquals(aaaammjj(premier.plusDays(6)), cal.getJourSelectionne(2));

    cal.setModeSelection(AbstractCalendarField.DateSelection.MODE_PERIODE);
    cal.setBorneMax(new WDChaine(aaaammjj(premier.plusDays(20))));
    toucherJour(premier.plusDays(10));
    toucherJour(premier.plusDays(5));
    // In period mode, tapping day 10 then day 5 selects 5 to 10 inclusive, which is six days, and
    // start and end come out in date order.
    assertEquals(6, cal.getNbJourSelectionne());
    assertEquals(aaaammjj(premier.plusDays(5)), cal.getDateDebut().getString());
    assertEquals(aaaammjj(premier.plusDays(10)), cal.getDateFin().getString());
    // un jour au-delà de la borne max n'est pas sélectionnable
    toucherJour(premier.plusDays(22));
    // Day 22 is beyond the maximum of day 20: the count stays at 6 and no selectionJour is
    // recorded, so six taps give six 120 events.
    assertEquals(6, cal.getNbJourSelectionne());
    assertEquals(List.of(120, 120, 120, 120, 120, 120), evenements);
  }

  @Test
  public void boutonAujourdhuiRevientAuMoisDuJour() {
    cal.setMultiselection(false);
    toucher(260, 20, 0);
    toucherJour(aujourdhui.plusMonths(1).withDayOfMonth(15));
    evenements.clear();
    // (140, 420) is in the Aujourd'hui button strip, from 400 to 440 px. Returning to today
    // records the month display, the button and then the selection.
    toucher(140, 420, 0);
    assertEquals(position(aujourdhui), cal.getPosition());
    assertEquals(aaaammjj(aujourdhui), cal.getValeur().getString());
    assertEquals(List.of(118, 124, 120), evenements);
  }

  @Test
  public void valeurAuFormatMemorise() {
    cal.setFormatMemorise("JJ/MM/AAAA");
    // The value is read back in the stored format, and the displayed month becomes the first of
    // that month.
    cal.setValeur("25/12/2030");
    assertEquals("25/12/2030", cal.getValeur().getString());
    assertEquals("20301201", cal.getPosition());
  }

  @Test
  public void bornesRamenentLaValeurEtLesPeriodes() {
    LocalDate max = aujourdhui.minusMonths(1).withDayOfMonth(10);
    cal.setBorneMax(new WDChaine(aaaammjj(max)));
    // la sélection (aujourd'hui) est ramenée à la borne, le mois affiché aussi
    assertEquals(aaaammjj(max), cal.getValeur().getString());
    assertEquals(position(max), cal.getPosition());
    cal.setValeur(new WDChaine(aaaammjj(aujourdhui)));
    // A later value set afterwards is clamped as well; the empty string at the next step removes
    // the bound.
    assertEquals(aaaammjj(max), cal.getValeur().getString());
    cal.setBorneMax(new WDChaine(""));

    cal.setModeSelection(AbstractCalendarField.DateSelection.MODE_PERIODE);
    evenements.clear();
    // The previous-month period selects from its first to its last day and records 124 then 120.
    cal.onSelectPeriode(ResourceMessages.getUiMessage("#MOIS_PRECEDENT"));
    LocalDate debut = aujourdhui.minusMonths(1).withDayOfMonth(1);
    assertEquals(aaaammjj(debut), cal.getDateDebut().getString());
    assertEquals(aaaammjj(debut.withDayOfMonth(debut.lengthOfMonth())), cal.getDateFin().getString());
    assertEquals(List.of(124, 120), evenements);

    cal.onSelectPeriode(ResourceMessages.getUiMessage("#SEMAINE_FLOTTANTE"));
    // The floating week holds 7 days, and the floating month holds as many days as the current
    // month.
    assertEquals(7, cal.getNbJourSelectionne());
    cal.onSelectPeriode(ResourceMessages.getUiMessage("#MOIS_FLOTTANT"));
    assertEquals(aujourdhui.lengthOfMonth(), cal.getNbJourSelectionne());

    cal.setBorneMin(new WDChaine(aaaammjj(aujourdhui.minusDays(2))));
    cal.onSelectPeriode(ResourceMessages.getUiMessage("#SEMAINE_FLOTTANTE"));
    assertEquals(aaaammjj(aujourdhui.minusDays(2)), cal.getDateDebut().getString());
    // With the minimum two days before today, the floating week starts at that minimum and keeps 3
    // days, from today-2 through today.
    assertEquals(3, cal.getNbJourSelectionne());
  }
}
