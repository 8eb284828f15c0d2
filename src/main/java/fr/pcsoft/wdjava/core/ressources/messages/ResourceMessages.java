/*
 * Looks up localized message strings in six resource bundles (function, error, type, property, UI,
 * variable). Each bundle is loaded lazily for the current locale on first lookup and cached in a
 * static field. setLanguage maps a numeric language code to a locale; when the locale changes or a
 * WDM file has supplied bundles, it drops the cached bundles and notifies the application.
 * loadWdmFile parses a binary WDM file and replaces the UI and error bundles with property blocks
 * read from it. Each message getter returns an empty string when the bundle or key is missing
 * instead of throwing.
 */
package fr.pcsoft.wdjava.core.ressources.messages;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.application.TypePlateforme;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.debug.DebugAssert;
import fr.pcsoft.wdjava.core.ressources.ResourceManager;
import fr.pcsoft.wdjava.core.utils.AndroidVersion;
import fr.pcsoft.wdjava.core.utils.LangueUtils;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.file.ResourceException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Gestionnaire des messages de l'ensemble des langues.
 *
 */
public class ResourceMessages {

	/**
	 * A null field means the bundle has not been loaded for the current locale yet; setLanguage
	 * nulls these to force a reload.
	 */
	private static ResourceBundle functionBundle = null;
	private static ResourceBundle errorBundle = null;
	private static ResourceBundle typeBundle = null;
	private static ResourceBundle propertyBundle = null;
	private static Locale currentLocale = null;
	/**
	 * Cached per locale and never cleared by setLanguage, so they survive language changes.
	 */
	private static ResourceBundle frenchPropertyBundle = null;
	private static ResourceBundle englishPropertyBundle = null;

	private static ResourceBundle uiBundle = null;
	private static ResourceBundle variableBundle = null;
	
	/**
	 * Block type codes in the WDM block table: the A codes are read on non-Android platforms and
	 * the B codes on Android.
	 */
	private final static int UI_TYPE_A    = 3;
	private final static int ERROR_TYPE_A = 4;
	private final static int UI_TYPE_B    = 5;
	private final static int ERROR_TYPE_B = 6;

	public final static Locale	LOCALE_FR	= Locale.FRENCH;
	public final static Locale	LOCALE_EN	= Locale.ENGLISH;
	public final static Locale	LOCALE_ES	= new Locale("es");

	/**
	 * Set once loadWdmFile installs a bundle, so the next setLanguage discards the WDM bundles
	 * even if the locale is unchanged.
	 */
	private static boolean bundleLoaded = false;

	public static final int getCurrentLanguageId() {
		return LangueUtils.getCodeLangue(getCurrentLocale());
	}

	public static String getFunctionMessage(String f_key) {
		String msg = "";
		try {
			// getCurrentLocale falls back to French if no language was ever set.
			if (functionBundle == null) functionBundle = ResourceBundle.getBundle(FUNCTION_BUNDLE_NAME, getCurrentLocale());
			msg = functionBundle.getString(normalizeKey(f_key));
		} catch (MissingResourceException mre) {
		}
		return msg;
	}

	/**
	 * Bypasses the current-locale cache and goes straight to the per-locale property bundles.
	 */
	public static String getPropertyMessageForLocale(String f_key, Locale f_locale) {
		try {
			return getPropertyBundle(f_locale).getString(normalizeKey(f_key));
		} catch (MissingResourceException mre) {
		}
		return "";
	}

	public static String getUiMessage(String f_key, String... f_args) {
		String msg = "";
		try {
			if (uiBundle == null) uiBundle = ResourceBundle.getBundle(UI_BUNDLE_NAME, getCurrentLocale());
			msg = uiBundle.getString(normalizeKey(f_key));
			// With no arguments the raw string is returned unformatted.
			if (f_args.length > 0) {
				msg = StringUtils.format(msg, f_args);
			}
		} catch (MissingResourceException mre) {
		}
		return msg;
	}

	/**
	 * Définit la langue courante.
	 * 
	 * @param f_lang ID de la langue
	 */
	public static void setLanguage(int f_lang) {
		Locale newLocale = getLocaleForCode(f_lang);
		// On the very first call currentLocale is null, so nothing is cleared and no notification
		// is sent. Example: the locale is French and setLanguage(7) yields Spanish, so the caches
		// are cleared and listeners are notified.
		if((currentLocale != null && !newLocale.equals(currentLocale)) || bundleLoaded){
			functionBundle = null;
			uiBundle = null;
			errorBundle = null;
			propertyBundle = null;
			typeBundle = null;
			variableBundle = null;

			bundleLoaded = false;

			// Notifie l'application du changement de langue
			AppContext.getInstance().onLangueModifiee(f_lang);
		}
		// Assigned after the notification, so getCurrentLocale inside onLangueModifiee still
		// returns the previous locale.
		currentLocale = newLocale;
	}

	/**
	 * Retourne le {@code Locale} correspondant à la langue saisie.
	 *
	 * @param f_lang La langue.
	 * @return Le {@code Locale} correspondant.
	 */
	public static Locale getLocaleForCode(int f_lang) {
		// Any code not listed falls back to English: 9 gives French, 45 gives Spanish, 0 gives
		// English.
		Locale l = LOCALE_EN;
		switch (f_lang) {
			case 5:
			case 9:
				l = LOCALE_FR;
				break;
			case 7:
			case 45:
				l = LOCALE_ES;
				break;
		}
		return l;
	}

	/**
	 * Retourne le {@code Locale} courant.
	 *
	 * @return Le {@code Locale} courant.
	 */
	public static Locale getCurrentLocale() {
		// This lazy default does not clear caches or notify the application.
		if (currentLocale == null) currentLocale = LOCALE_FR;
		return currentLocale;
	}

	private static ResourceBundle getPropertyBundle(Locale f_locale) {
		// Compared by reference, so only the LOCALE_FR instance selects the French bundle; every
		// other Locale object, Spanish included, gets the English one.
		if (f_locale == LOCALE_FR) {
			if (frenchPropertyBundle == null) frenchPropertyBundle = ResourceBundle.getBundle(PROPERTY_BUNDLE_NAME, LOCALE_FR);
			return frenchPropertyBundle;
		}
		if (englishPropertyBundle == null) englishPropertyBundle = ResourceBundle.getBundle(PROPERTY_BUNDLE_NAME, LOCALE_EN);
		return englishPropertyBundle;
	}

	public static String getPropertyMessage(String f_key) {
		try {
			// Aliases one of the two per-locale caches rather than loading a separate bundle.
			if (propertyBundle == null) propertyBundle = getPropertyBundle(getCurrentLocale());
			return propertyBundle.getString(normalizeKey(f_key));
		} catch (MissingResourceException mre) {
		}
		return "";
	}

	public static String getErrorMessage(String f_key, String... f_args) {
		String msg = "";
		try {
			if (errorBundle == null) errorBundle = ResourceBundle.getBundle(ERROR_BUNDLE_NAME, getCurrentLocale());
			msg = errorBundle.getString(normalizeKey(f_key));
			if (f_args.length > 0) {
				msg = StringUtils.format(msg, f_args);
			}
		} catch (MissingResourceException mre) {
		}
		return msg;
	}
	
	public static String getVariableMessage(String f_key) {
		String msg = "";
		try {
			if (variableBundle == null) variableBundle = ResourceBundle.getBundle(VARIABLE_BUNDLE_NAME, getCurrentLocale());
			msg = variableBundle.getString(normalizeKey(f_key));
		} catch (MissingResourceException mre) {
		}
		return msg;
	}

	public static String getTypeMessage(String f_key, String... f_args) {
		String msg = "";
		try {
			if (typeBundle == null) typeBundle = ResourceBundle.getBundle(TYPE_BUNDLE_NAME, getCurrentLocale());
			// Unlike the UI and error getters, formatting is applied even when no arguments are
			// passed.
			msg = StringUtils.format(typeBundle.getString(normalizeKey(f_key)), f_args);
		} catch (MissingResourceException mre) {
		}
		return msg;
	}

	private static final String normalizeKey(String f_key) {
		// Strips one leading '#' and then trims. " #X" keeps its '#' because the space comes
		// first, while "#ERR " becomes "ERR". A null key throws NullPointerException, which is not
		// caught.
		if (f_key.length() > 0 && f_key.charAt(0) == '#') f_key = f_key.substring(1);
		return f_key.trim();
	}

	/**
	 * Chooses the bundle package by platform; all six bundle names derive from this prefix.
	 */
	private static final String BUNDLE_PREFIX = (AndroidVersion.getPlateforme() == TypePlateforme.ANDROID) ? "res.raw.wdmsg_"
			: "res.messages.wdmsg_";
	private static final String ERROR_BUNDLE_NAME = BUNDLE_PREFIX + "error";
	private static final String UI_BUNDLE_NAME = BUNDLE_PREFIX + "ui";
	private static final String PROPERTY_BUNDLE_NAME = BUNDLE_PREFIX + "property";
	private static final String FUNCTION_BUNDLE_NAME = BUNDLE_PREFIX + "function";
	private static final String TYPE_BUNDLE_NAME = BUNDLE_PREFIX + "type";
	private static final String VARIABLE_BUNDLE_NAME = BUNDLE_PREFIX + "variable";

	/**
	 * Initialise la langue utilisée à partir de celle définie dans les
	 * propriétés de l'application, puis charge le fichier WDM éventuel.
	 */
	public static void initFromApplication() {

		WDApplication appCtx = AppContext.getInstance();
		// The language must be set before loading: setLanguage clears bundles whenever
		// bundleLoaded is true, so running it afterwards would discard the WDM bundles.
		setLanguage(appCtx.getLangue());

		String l_fichier = appCtx.getParametres().getFichierWDM();
		if (!StringUtils.isEmpty(l_fichier)) {
			try {
				loadWdmFile(l_fichier);
			} catch (ResourceException e) {
				// A load failure is only reported, and lookups keep using the packaged bundles.
				DebugAssert.error("Impossible de charger le fichier WDM : " + l_fichier, e);
			}
		}
	}

	/**
	 * Charge manuellement un fichier WDM.
	 * 
	 * @param f_fichier
	 *            Nom du fichier à charger.
	 * @throws ResourceException
	 *             si le fichier est introuvable ou invalide
	 */
	public static final void loadWdmFile(String f_fichier) throws ResourceException {
		File fichier = FileUtils.resolveFile(f_fichier);
		WdmReader reader = null;
		try {
			// Si le fichier n'existe pas sur disque, on le cherche dans les ressources
			if (!fichier.exists()) {
				// If the path is not on disk, the resource stream is copied to a temporary file
				// because WdmReader needs a File.
				InputStream input = ResourceManager.openResourceStream(f_fichier);
				if (input != null) {
					// On crée un fichier temporaire supprimé à la fermeture de la JVM.
					fichier = File.createTempFile("tmp", ".wdm");
					fichier.deleteOnExit();
					StreamUtils.copyToFile(input, fichier);
				} else {
					// Code 1 marks a missing file. This is not an IOException, so it passes the
					// catch below unchanged.
					throw new ResourceException(1,
							ResourceMessages.getErrorMessage("FICHIER_INEXISTANT", fichier.getPath()));
				}
			}

			reader = new WdmReader(fichier, "r");

			// RandomAccessFile.readInt is big-endian, unlike the little-endian reads that follow.
			if (reader.readInt() != 0x50435300) {
				throw new IOException("Signature invalide.");
			}
			reader.skipBytes(4);
			if (reader.readLittleEndianInt() != 0x00100001) {
				throw new IOException("Le fichier n'est pas un WDM.");
			}
			reader.skipBytes(8);

			// Versions below the threshold are rejected before any block is read.
			int v = reader.readLittleEndianInt();
			if (v < 0x8FD) {
				throw new IOException("Le format du fichier WDM est trop ancien.");
			}

			int tailleEntete = reader.readLittleEndianInt();
			reader.skipBytes(tailleEntete);

			// Every offset below, including block offsets, is relative to this position.
			long posDetail = reader.getFilePointer();

			// Skips 8 bytes, then reads a 64-bit offset from posDetail and jumps to it.
			reader.skipBytes(8);
			// Nouvel emplacement.
			reader.seek(reader.readLittleEndianLong() + posDetail);

			reader.skipBytes(12);
			// The length counts its own 4 bytes; a value of 20 skips 16 more bytes.
			reader.skipBytes(reader.readLittleEndianInt() - 4);

			// Number of entries in the block table.
			int taille = reader.readLittleEndianInt();

			for (int i = 0; i < taille; i++) {
				// Saved because reading a block's data seeks away from the table.
				long posActuel = reader.getFilePointer();

				// Each entry begins with its total size, type, data offset and data length (24
				// bytes).
				int taille_bloc = reader.readLittleEndianInt();
				int bloc_type = reader.readLittleEndianInt();
				long offset = reader.readLittleEndianLong();
				long bloc_taille = reader.readLittleEndianLong();

				PropertyResourceBundle bundle = null;

				// Android keeps only B blocks and other platforms only A blocks; other types are
				// skipped.
				if ((AndroidVersion.getPlateforme() == TypePlateforme.ANDROID && (bloc_type == ERROR_TYPE_B || bloc_type == UI_TYPE_B))
						|| (AndroidVersion.getPlateforme() != TypePlateforme.ANDROID && (bloc_type == ERROR_TYPE_A || bloc_type == UI_TYPE_A))) {
					reader.seek(posDetail + offset);
					byte[] data = new byte[(int) bloc_taille];
					reader.read(data);
					ByteArrayInputStream stream = new ByteArrayInputStream(data);
					// Block text is decoded as UTF-8 on Android and ISO-8859-1 elsewhere.
					bundle = new PropertyResourceBundle(new InputStreamReader(stream, AndroidVersion.getPlateforme() == TypePlateforme.ANDROID ? "UTF-8"
							: "iso8859_1"));
					stream.close();
				}

				if (bundle != null) {
					// A later block of the same kind overwrites an earlier one.
					bundleLoaded = true;
					switch (bloc_type) {
						case UI_TYPE_A:
							uiBundle = bundle;
							break;
						case ERROR_TYPE_A:
							errorBundle = bundle;
							break;
						case UI_TYPE_B:
							uiBundle = bundle;
							break;
						case ERROR_TYPE_B:
							errorBundle = bundle;
							break;
					}
				}

				// Moves to the next entry. An entry at 100 with size 40 leads to 140. This step is
				// skipped after the last entry, since nothing more is read.
				if (i < taille - 1) {
					reader.seek(posActuel + taille_bloc);
				}
			}

		} catch (IOException e) {
			// Every IOException, including a failed signature or version check, becomes code 2.
			throw new ResourceException(2, getErrorMessage("FORMAT_INVALIDE"));
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/**
	 * Adds little-endian integer readers that share one 8-byte scratch buffer.
	 */
	private static final class WdmReader extends RandomAccessFile {
		private byte[] buffer = new byte[8];

		public WdmReader(File f_file, String f_mode) throws FileNotFoundException {
			super(f_file, f_mode);
		}

		public final int readLittleEndianInt() throws IOException {
			readFully(buffer, 0, 4);
			// The top byte is not masked, so its sign extends into the result. Example: bytes 01
			// 00 10 00 give 0x00100001.
			return (((buffer[3]       ) << 24) |
					((buffer[2] & 0xff) << 16) |
					((buffer[1] & 0xff) << 8) |
					((buffer[0] & 0xff)));
		}
		
		public final long readLittleEndianLong() throws IOException {
			readFully(buffer, 0, 8);
			// Same scheme over 8 bytes, with each byte widened to long before shifting so no bits
			// are lost past 32.
			return (((long)(buffer[7]       ) << 56) |
					((long)(buffer[6] & 0xff) << 48) |
					((long)(buffer[5] & 0xff) << 40) |
					((long)(buffer[4] & 0xff) << 32) |
					((long)(buffer[3] & 0xff) << 24) |
					((long)(buffer[2] & 0xff) << 16) |
					((long)(buffer[1] & 0xff) << 8) |
					((long)(buffer[0] & 0xff)));
		}
	}

}
