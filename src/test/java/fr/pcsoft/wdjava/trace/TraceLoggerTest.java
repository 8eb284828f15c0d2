/*
 * Exercises the two outputs of the trace logger. Mode 0 sends each line to logcat under the
 * WDTrace tag. Mode 4 with a path writes UTF-8 lines, each ending in a newline, to that file, and
 * close flushes them so they can be read back. configure changes static state, so the @After reset
 * undoes it between tests.
 */
package fr.pcsoft.wdjava.trace;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TraceLoggerTest {

	@After
	public void retourALaConsole() {
		TraceLogger.reset();
	}

	@Test
	public void traceToLogcatAndToFile() throws Exception {
		TraceLogger.configure(0, null);
		TraceLogger.write("Démarrage");
		assertEquals("Démarrage", ShadowLog.getLogsForTag("WDTrace").get(0).msg);

		// The file goes in the application's files directory, which Robolectric gives each test.
		File fichier = new File(RuntimeEnvironment.getApplication().getFilesDir(), "trace.txt");
		TraceLogger.configure(4, fichier.getPath());
		TraceLogger.write("Sipariş alındı");
		TraceLogger.write("Commande n°2");
		TraceLogger.close();
		// Reading the bytes back as UTF-8 checks that non-ASCII characters survive the file
		// output. The logcat count staying at 1 shows that the file mode sent neither line to
		// logcat.
		assertEquals("Sipariş alındı\nCommande n°2\n", new String(Files.readAllBytes(fichier.toPath()), StandardCharsets.UTF_8));
		assertEquals(1, ShadowLog.getLogsForTag("WDTrace").size());

		// 0x10 : le fichier est vidé à l'ouverture
		TraceLogger.configure(4 | 0x10, fichier.getPath());
		TraceLogger.write("Nouvelle session");
		TraceLogger.close();
		// Only the line from the new session remains, so the earlier two lines were gone when the
		// file was reopened with 0x10 set.
		assertEquals("Nouvelle session\n", new String(Files.readAllBytes(fichier.toPath()), StandardCharsets.UTF_8));
	}
}
