/*
 * Checks the timer registry against the main looper that Robolectric keeps paused. The procedures
 * fWD_tic and fWD_tac are wrapped as callbacks and count their runs in static counters, which raz
 * sets to zero before each test. Each test creates timers by id, advances the looper clock by a
 * set time, then reads the counters. Every timing expectation therefore depends on the looper's
 * virtual clock, not on real time.
 */
package fr.pcsoft.wdjava.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import fr.pcsoft.wdjava.core.WDCallback;

@RunWith(RobolectricTestRunner.class)
public class TimerManagerTest {
	static int s_nbTic;
	static int s_nbTac;

	public static void fWD_tic() {
		s_nbTic++;
	}

	public static void fWD_tac() {
		s_nbTac++;
	}

	private static WDCallback procedure(String nom) throws Exception {
		// getMethod looks the procedure up by reflection on this class. The name must match a
		// public no-argument method exactly, or NoSuchMethodException is thrown.
		return new WDCallback(nom, new Method[] { TimerManagerTest.class.getMethod(nom) }, null);
	}

	@Before
	public void raz() {
		s_nbTic = 0;
		s_nbTac = 0;
	}

	@Test
	public void firesMaxCountTimesThenStops() throws Exception {
		TimerManager.create(procedure("fWD_tic"), 100, 1, true, 3);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// With a 100 ms period, one second of looper time would allow ten runs, so a count of 3
		// shows that the last argument caps the runs. remove returning null then shows that timer
		// 1 was dropped once it ran out.
		assertEquals(3, s_nbTic);
		assertNull(TimerManager.remove(1));
	}

	@Test
	public void removeStopsItAndATimerReplacedByIdIsReleased() throws Exception {
		WDCallback tic = procedure("fWD_tic");
		TimerManager.create(tic, 100, 2, true, TimerBase.UNLIMITED);
		ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
		assertEquals(2, s_nbTic);

		// This timer reuses id 2. Over the next 250 ms tac runs twice while tic stays at 2, so the
		// new timer replaced the old one. The direct tic.execute() below must not change the count
		// either.
		TimerManager.create(procedure("fWD_tac"), 100, 2, true, TimerBase.UNLIMITED);
		ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
		assertEquals(2, s_nbTic);
		assertEquals(2, s_nbTac);
		tic.execute();
		assertEquals(2, s_nbTic);

		assertNotNull(TimerManager.remove(2));
		// After remove, another 500 ms adds no tac run, and a second remove of id 2 finds nothing.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(2, s_nbTac);
		assertNull(TimerManager.remove(2));
	}
}
