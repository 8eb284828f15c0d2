package fr.pcsoft.wdjava.core.application;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fendenex.celinipartners.wdgen.GWDPcelinipartners;

import fr.pcsoft.wdjava.core.WDObjet;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Collection "Tests" de procédures appelées par les rappels du framework dans les tests : chaque
 * appel est noté avec ses paramètres.
 */
public class ProceduresDeTest extends WDCollProc {
	public static final List<WDObjet[]> appels = new CopyOnWriteArrayList<>();

	private final WDProjet projet;

	private ProceduresDeTest(WDProjet projet) {
		this.projet = projet;
	}

	/** Déclare la collection dans le projet principal (celui de l'application s'il n'y en a pas) et vide les appels. */
	public static void declarer() {
		appels.clear();
		WDProjet projet = AppContext.getInstance().getProjet();
		new ProceduresDeTest(projet != null ? projet : GWDPcelinipartners.getInstance()).initDeclarationCollection();
	}

	/** Attend (5 s au plus) que le nombre d'appels soit atteint, en exécutant le thread principal (son horloge avance avec). */
	public static void attendre(int nAppels) throws InterruptedException {
		long fin = System.currentTimeMillis() + 5000;
		while (appels.size() < nAppels && System.currentTimeMillis() < fin) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Override
	protected String getNomCollection() {
		return "Tests";
	}

	@Override
	public WDProjet getProjet() {
		return projet;
	}

	@Override
	public IWDEnsembleElement getEnsemble() {
		return projet;
	}

	public static void fWD_rappel0() {
		appels.add(new WDObjet[0]);
	}

	public static void fWD_rappel3(WDObjet p1, WDObjet p2, WDObjet p3) {
		appels.add(new WDObjet[] {p1, p2, p3});
	}

	public static void fWD_rappel1(WDObjet p1) {
		appels.add(new WDObjet[] {p1});
	}

	public static void fWD_rappel2(WDObjet p1, WDObjet p2) {
		appels.add(new WDObjet[] {p1, p2});
	}
}
