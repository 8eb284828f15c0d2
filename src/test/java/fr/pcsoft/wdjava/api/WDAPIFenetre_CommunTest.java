package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import org.junit.Test;

/** FenEtat of a window that is not open: the rule fWD_uITelDispo rests on. */
public class WDAPIFenetre_CommunTest {

  @Test
  public void fenEtatDUneFenetreInconnue() {
    assertEquals(WDFenetre.ETAT_INEXISTANT, WDAPIFenetre_Commun.fenEtat(new WDChaineU("FEN_utrago")).getInt());
    assertTrue(WDAPIFenetre_Commun.fenEtat(new WDChaineU("FEN_utrago")).opDiff(8));
  }
}
