/*
 * Checks that a raw resource registered with a destination under the files directory is extracted
 * there. It also checks that its checksum is the CRC-32 of the extracted bytes and that it opens
 * by name. Finally, an unknown name must have no id and fail extraction with a ResourceException.
 */
package fr.pcsoft.wdjava.core.ressources;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.CRC32;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.fendenex.celinipartners.R;

import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.file.ResourceException;

@RunWith(RobolectricTestRunner.class)
public class ResourceManagerTest {

	@Test
	public void rawResourceRegisteredExtractedChecksummedAndOpenedByName() throws Exception {
		// The "##FILES##" prefix of the destination resolves to the app's files directory, where
		// the test then reads the extracted file.
		ResourceManager.registerResource("happybirthday.mp3", R.raw.happybirthday, "##FILES##/sons/happybirthday.mp3");
		File fichier = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sons/happybirthday.mp3");
		byte[] contenu = Files.readAllBytes(fichier.toPath());

		CRC32 crc = new CRC32();
		crc.update(contenu);
		assertEquals(crc.getValue(), ResourceManager.getResourceChecksum(R.raw.happybirthday));

		// The name differs in case and carries a "@dpi2x" suffix, yet it opens the same bytes as
		// the registered file.
		try (InputStream flux = ResourceManager.openResourceStream("HappyBirthday@dpi2x.mp3")) {
			assertArrayEquals(contenu, flux.readAllBytes());
		}
	}

	@Test
	public void unknownResourceCannotBeExtracted() {
		assertEquals(-1, ResourceManager.getResourceId("inconnue.txt"));
		try {
			ResourceManager.extractResource("inconnue.txt", "", true);
			fail();
		} catch (ResourceException e) {
			assertEquals(ResourceMessages.getErrorMessage("#EXTRACTION_RESSOURCE_IMPOSSIBLE", "inconnue.txt"), e.getMessage());
		}
	}
}
