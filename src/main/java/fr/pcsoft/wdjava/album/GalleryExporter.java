/*
 * Copies an image or video file, or renders a drawing as PNG, into the shared Pictures or Movies
 * directory, then asks the media scanner to index the new file. After the permission and
 * writable-storage checks, a file source is typed by its MIME type and copied under a unique name.
 * A DrawingWidget source is saved under a time-stamped name.
 */
package fr.pcsoft.wdjava.album;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.AndroidApiLevel;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.core.utils.AndroidVersion;
import fr.pcsoft.wdjava.file.FileCopier;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.file.MediaFileUtils;
import fr.pcsoft.wdjava.file.ResourceException;
import fr.pcsoft.wdjava.media.MediaException;
import fr.pcsoft.wdjava.ui.UiException;
import fr.pcsoft.wdjava.ui.activite.CurrentActivity;
import fr.pcsoft.wdjava.ui.dessin.DrawingWidget;
import fr.pcsoft.wdjava.ui.dessin.peintre.ImagePainter;

import java.io.File;
import java.io.IOException;

/**
 * <p>
 * Une classe qui permet d'enregistrer une image dans la galerie d'andoid.
 * </p>
 * 
 * @see AlbumPicker
 */
public class GalleryExporter extends AlbumPicker {
	
	
	/**
	 * Une classe qui permet de scanner le contenu de la gallerie d'android (permet de détecter l'ajout d'un fichier)
	 */
	private static class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
		private MediaScannerConnection oMediaScanner;
		private String sPath;

		/**
		 * Each instance handles one scan. scanPath stores the path and connects, the connected
		 * callback scans that path, and completion disconnects and clears both fields;
		 * saveToGallery therefore creates a new client for every call.
		 */
		public MediaScanClient(Context oContext) {
			// Initialisation du scanner de medias d'android
			oMediaScanner = new MediaScannerConnection(oContext,this);
		}
    
		/**
		 * réinitialise l'état du client de scan
		 */
		public final void reset() {
			oMediaScanner = null;
			sPath = null;
		}

		public final void scanPath(String sPath) {
			this.sPath = sPath;
			oMediaScanner.connect();
		}

		@Override
		public void onMediaScannerConnected() {
			// A null MIME type lets the scanner infer the type from the file.
			oMediaScanner.scanFile(sPath, null);
		}

		@Override
		public void onScanCompleted(String path, Uri uri) {
			oMediaScanner.disconnect();
			reset();
		}

	}
	
	public static final void saveToGallery(WDObjet source) throws MediaException, ResourceException {
    if(AndroidVersion.isAtLeast(AndroidApiLevel.ApiLevel.MARSHMALLOW)) {
      // Demande des autorisations, si elles ne sont pas déjà données
      try {
        PermissionManager.request(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                  android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
      }catch(PermissionManager.PermissionException e) {    
        // Unlike AlbumPicker, a refused permission here raises ResourceException rather than
        // MediaException.
        throw new ResourceException(101794,
                                 e.getMessage());
      }
    }
		// Si la mémoire externe n'est pas accessible en écriture, arrêt des procédures
		if( AndroidVersion.getStorageState() != 1 ){
			throw new MediaException(ResourceMessages.getErrorMessage("#ERR_ECRITURE_MEMOIRE_EXTERNE"));
		}
		// Copie vers la galerie d'android.
		String sPathVersGallerie = null;
		DrawingWidget oWD = source.checkType(DrawingWidget.class);
		// Any source that is not a DrawingWidget is read as a file path string.
		if( oWD == null ){
			File oCheminLocal = FileUtils.resolveFile(source.getString());
			File oPathExterne;
	
			if( !oCheminLocal.exists() ){
				throw new MediaException(ResourceMessages.getErrorMessage(
						"#FICHIER_INEXISTANT",
						oCheminLocal.getPath()));
			}
			// Fichier déjà présent dans la galerie : rien à faire
			if( MediaFileUtils.isInGallery(oCheminLocal) ){
				// A file already reported as being in the gallery is neither copied nor scanned
				// again.
				return;
			}
	
			int iMode;
	
			String sType = MediaFileUtils.getMimeType(oCheminLocal);
			// Only MIME types starting with image or video are accepted, selecting Pictures or
			// Movies respectively.
			if (sType.startsWith("image")) {
				iMode = MODE_IMAGE;
			} else if (sType.startsWith("video")) {
				iMode = MODE_VIDEO;
			} else {
				// La méthode utilisée ne peut pas envoyer ce type de fichier dans la galerie
				throw new MediaException(
						ResourceMessages.getErrorMessage(
								"#EXTENSION_NON_RECONNUE",
								FileUtils.extractPathPart(oCheminLocal.getPath(), 8)));
			}
	
			File oPathGallery = Environment
					.getExternalStoragePublicDirectory(iMode == MODE_IMAGE ? Environment.DIRECTORY_PICTURES
							: Environment.DIRECTORY_MOVIES);
			String sName = FileUtils.extractPathPart(oCheminLocal.getPath(), 4) ;
			final String sExt = FileUtils.extractPathPart(oCheminLocal.getPath(), 8);
			oPathExterne = new File(oPathGallery, sName + sExt);
	
			// Si l'image existe déjà , formatage du nom selon un index.
			int iNum = 1;
			// Example: if the target exists, the name becomes sName + "_1" + sExt, then "_2", and
			// so on until a free name is found.
			while (oPathExterne.exists()) {
				oPathExterne = new File(oPathGallery, sName + "_" + (iNum++) + sExt);
			}
			
			sPathVersGallerie = oPathExterne.getAbsolutePath();
			try {
				// Copie du fichier vers le chemin cible
				FileCopier.copy(oCheminLocal,oPathExterne,new FileCopier.CopyListener());
			} catch (IOException e) {
        // A copy error becomes a MediaException with the same message, and the scan is skipped.
        throw new MediaException(e.getMessage());      
			}
	
		} else {		
			// Capture du dessin
			sPathVersGallerie = FileUtils.completeDirectoryPath(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES).getPath())
					+ AlbumPicker.createImageFileName("png");
			// The drawing goes straight into Pictures under an "image<millis>.png"-style name,
			// without the collision loop used for files.
			ImagePainter p = oWD.getImagePeintre(1,false);
			try {
				p.save(sPathVersGallerie, 0, -9999, "png");
			} catch (UiException e) {
        // A drawing failure keeps both the error message and the system message.
        throw new MediaException(e.getMessage(),e.getMesssageSysteme());         
			}
		}
    // On ajoute le chemin à la galerie de l'appareil
		(new MediaScanClient(CurrentActivity.getContext())).scanPath(sPathVersGallerie);
	
	}
}
