/*
 * Reads image orientation and full metadata with ExifInterface from paths, resources or byte
 * arrays, and applies an orientation to a bitmap. Orientation input that arrives as a stream is
 * first copied to a temporary file so that it goes through the same path-based reader. Read
 * failures are logged with DebugAssert and turned into 0 or null instead of exceptions.
 */
package fr.pcsoft.wdjava.ui.image.exif;

import android.graphics.Bitmap;

import androidx.exifinterface.media.ExifInterface;

import fr.pcsoft.wdjava.core.debug.DebugAssert;
import fr.pcsoft.wdjava.core.ressources.ResourceManager;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.ui.utils.TextDrawUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ExifUtils {
	private static int readOrientationFromStream(InputStream pInput) throws IOException {
		int _result = ExifInterface.ORIENTATION_UNDEFINED;
		// Deletion is attempted in finally, so the temporary file is removed even when copying or
		// reading throws. Its ".jpg" suffix lets getOrientationFromPath read its EXIF data (the library finds
		// the real format from the content).
		final File _tempFile = FileUtils.createTempFile("", ".jpg",null);
		try{
			StreamUtils.copyToFile(pInput, _tempFile);
			_result = getOrientationFromPath(_tempFile.getPath());
		} finally {
			if( _tempFile != null && _tempFile.exists() ) {
				_tempFile.delete();
			}
		}
		return _result;
	}

	public static int getOrientationFromPath(String pImagePath) {
		try {
			int _orientation = ExifInterface.ORIENTATION_UNDEFINED;
			// A non-null stream from ResourceManager.openResourceStream is read through a temporary file, and a
			// null one sends the path to the file branch below.
			InputStream _input = ResourceManager.openResourceStream(pImagePath);
			if( _input != null ) {
				_orientation = readOrientationFromStream(new BufferedInputStream(_input));
			} else {
				final String _ext = FileUtils.extractPathPart(pImagePath, 8).replaceFirst("^\\.", "");
				if( _ext != null &&
						(_ext.equalsIgnoreCase("jpg") || _ext.equalsIgnoreCase("jpeg"))) {
					// Attention seul le JPG/JPEG peut renvoyer des données EXIF.
					// On évite donc la lecture du fichier avec la librairie EXIF pour les autres formats.
					final ExifInterface _exif = new ExifInterface(FileUtils.resolveFile(pImagePath).getPath());
					_orientation = _exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
				}
			}
			// Files that are not JPEG and have no resource stream arrive here still set to
			// ORIENTATION_UNDEFINED.
			return _orientation;
		} catch (IOException error) {
			DebugAssert.error("Impossible de récupérer l'orientation EXIF de l'image.",error);
			// 0 equals ORIENTATION_UNDEFINED, so callers cannot tell a failed read from a missing
			// tag.
			return 0;
		}
	}

	public static int getOrientationFromBytes(byte[] pBuffer) {
		try {
			return readOrientationFromStream(new BufferedInputStream(new ByteArrayInputStream(pBuffer)));
		} catch (IOException error) {
			DebugAssert.error("Impossible de récupérer l'orientation EXIF de l'image.",error);
			return 0;
		}
	}

	/**
	 * Values with no case, such as ORIENTATION_NORMAL or UNDEFINED, return the same bitmap
	 * instance untouched; the other cases return whatever the matching TextDrawUtils call
	 * produces, e.g. ORIENTATION_ROTATE_90 (6) calls rotate with 90.0.
	 */
	public static Bitmap applyOrientation(Bitmap pBitmap, int pOrientation) {
		Bitmap _bmpRotate = pBitmap;
		switch( pOrientation ) {
			case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
				_bmpRotate = TextDrawUtils.flipHorizontal(pBitmap);
				break;
			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
				_bmpRotate = TextDrawUtils.flipVertical(pBitmap);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				_bmpRotate = TextDrawUtils.rotate(pBitmap, 180.0);
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				_bmpRotate = TextDrawUtils.rotate(pBitmap, 90.0);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				_bmpRotate = TextDrawUtils.rotate(pBitmap, 270.0);
				break;
			case ExifInterface.ORIENTATION_TRANSPOSE:
				_bmpRotate = TextDrawUtils.rotate(TextDrawUtils.flipHorizontal(pBitmap), 270.0);
				break;
			case ExifInterface.ORIENTATION_TRANSVERSE:
				_bmpRotate = TextDrawUtils.rotate(TextDrawUtils.flipHorizontal(pBitmap), 90.0);
				break;
		}
		return _bmpRotate;
	}

	private static ExifInterface readMetadataFromStream(InputStream pInput) {
		try {
			final ExifInterface _exif = new ExifInterface(pInput);
			// The thumbnail is read only when the file has one, and the instance is returned either way.
			if( _exif.hasThumbnail() ) {
				_exif.getThumbnail();
			}
			return _exif;
		} catch (IOException error) {
			DebugAssert.error("Impossible de lire les métadonnées EXIF de l'image.",error);
		}
		return null;
	}

	public static ExifInterface readMetadataFromPath(String pImagePath) {
		ExifInterface _result = null;
		InputStream _input = null;
		try {
			_input = new java.io.FileInputStream(FileUtils.resolveFile(pImagePath));
			_result = readMetadataFromStream(_input);
		} catch( Exception error ) {
			// Any exception, not only IOException, is logged and leaves the result null.
			DebugAssert.logException(error);
		} finally {
			// Runs whether or not opening succeeded, so it may receive null.
			StreamUtils.closeQuietly(_input);
		}
		return _result;
	}

	public static ExifInterface readMetadataFromBytes(byte[] pBuffer) {
		return readMetadataFromStream(new ByteArrayInputStream(pBuffer));
	}
}
