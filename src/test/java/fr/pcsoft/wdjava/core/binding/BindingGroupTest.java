/*
 * Exercises BindingGroup, whose spec string names a variable path and, after a tab, the property
 * of the bound element. pull copies from the element into the variable, and push copies from the
 * variable into the element. The tests bind global variables of the application project, and a
 * window field reached after starting the launcher and main window activities under Robolectric.
 * They also check that an unknown variable raises a WDException.
 */
package fr.pcsoft.wdjava.core.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.fendenex.celinipartners.wdgen.GWDFfen_main;
import com.fendenex.celinipartners.wdgen.GWDPcelinipartners;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;

@RunWith(RobolectricTestRunner.class)
public class BindingGroupTest {

	@Test
	public void bindingReadsAndWritesAVariableThroughItsPath() {
		GWDPcelinipartners projet = GWDPcelinipartners.getInstance();
		projet.vWD_MonMarqueurshop.setProp(EWDPropriete.PROP_NOM, "Boutique");
		projet.vWD_MonMarqueurshop.getProp(EWDPropriete.PROP_POSITION).setProp(EWDPropriete.PROP_LATITUDE, 40.95);

		// variable globale liée à la propriété ..Nom d'un élément
		BindingGroup nom = new BindingGroup("gusername\tNom");
		// pull reads ..Nom of MonMarqueurshop, "Boutique", into gusername.
		nom.pull(projet.vWD_MonMarqueurshop);
		assertEquals("Boutique", projet.vWD_gusername.getString());
		projet.vWD_gusername.setValeur("Atelier");
		// push goes the other way: the new value of gusername, "Atelier", becomes the Nom of a
		// second element.
		nom.push(projet.vWD_MonMarqueurshop2);
		assertEquals("Atelier", projet.vWD_MonMarqueurshop2.getProp(EWDPropriete.PROP_NOM).getString());

		// chemin vers une propriété d'une variable : MonMarqueurshop..Position
		BindingGroup position = new BindingGroup(":MonMarqueurshop..Position\tPosition");
		// matchesPath compares the variable name of the path as a whole, so "MonMarqueur", a mere
		// prefix, does not match.
		assertEquals(true, position.matchesPath("MonMarqueurshop"));
		assertEquals(false, position.matchesPath("MonMarqueur"));
		// push copies MonMarqueurshop..Position, with latitude 40.95, into the Position of
		// MonMarqueurshop2.
		position.push(projet.vWD_MonMarqueurshop2);
		assertEquals(40.95, projet.vWD_MonMarqueurshop2.getProp(EWDPropriete.PROP_POSITION).getProp(EWDPropriete.PROP_LATITUDE).getDouble(), 0);
		projet.vWD_MonMarqueurshop2.getProp(EWDPropriete.PROP_POSITION).setProp(EWDPropriete.PROP_LATITUDE, 29.1);
		// pull copies the changed latitude 29.1 back into the position of MonMarqueurshop.
		position.pull(projet.vWD_MonMarqueurshop2);
		assertEquals(29.1, projet.vWD_MonMarqueurshop.getProp(EWDPropriete.PROP_POSITION).getProp(EWDPropriete.PROP_LATITUDE).getDouble(), 0);
	}

	@Test
	public void bindingReachesAPositionPropertyAndAWindowFieldByName() {
		Activity lanceur = Robolectric.buildActivity(GWDPcelinipartners.WDLanceur.class).setup().get();
		// Idling the main looper lets the launcher start the next activity. Its intent then builds
		// the main window activity, so fen_main and its fields exist.
		shadowOf(Looper.getMainLooper()).idle();
		Robolectric.buildActivity(GWDFfen_main.WDActiviteFenetre.class, shadowOf(lanceur).getNextStartedActivity()).setup();
		GWDPcelinipartners projet = GWDPcelinipartners.getInstance();
		GWDFfen_main fenMain = projet.getfen_main();
		WDObjet saisie3 = fenMain.mWD_Saisie3;
		saisie3.setValeur("41.5");

		// ..Valeur du champ tirée dans la latitude de la position
		new BindingGroup(":monshop..Latitude").pull(saisie3);
		// The text "41.5" is converted to the number 41.5 on its way into the latitude.
		assertEquals(41.5, projet.vWD_monshop.getProp(EWDPropriete.PROP_LATITUDE).getDouble(), 0);
		// champ de la fenêtre par son nom
		projet.vWD_monshop.setProp(EWDPropriete.PROP_LONGITUDE, 29.1);
		// A window name and a field name joined by a dot reach the field; pulling from monshop
		// writes its longitude 29.1 into Saisie3 as text.
		new BindingGroup("fen_main.Saisie3\tLongitude").pull(projet.vWD_monshop);
		assertEquals("29.1", saisie3.getString());
		fenMain.fermer();
	}

	@Test
	public void badPathReportsItsError() {
		try {
			new BindingGroup("inconnue..Nom").pull(GWDPcelinipartners.getInstance().vWD_gusername);
			fail();
		} catch (WDException e) {
			// The expected message is built from the same key and the full path, so the check
			// holds whatever language is set.
			assertEquals(ResourceMessages.getErrorMessage("#ERR_LIAISON_VARIABLE", "inconnue..Nom"), e.getMessage());
		}
	}
}
