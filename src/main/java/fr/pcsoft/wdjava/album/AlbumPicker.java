/*
 * Lets the user pick an image or video through the system content chooser, then turns the chosen
 * URI into a file path. launchChooser registers a receiver on the current activity and starts the
 * chooser. That receiver calls getResultPath, which asks the MediaStore for a path and copies the
 * content into a local file when needed. pickMedia drives this through a PickTask and returns the
 * path, while startPick returns at once and hands a non-empty path to a callback.
 */
package fr.pcsoft.wdjava.album;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import fr.pcsoft.wdjava.core.WDProcedure;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.AndroidApiLevel;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.debug.DebugAssert;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.AndroidVersion;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.SyncTask;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.file.ResourceException;
import fr.pcsoft.wdjava.media.MediaException;
import fr.pcsoft.wdjava.ui.activite.CurrentActivity;
import fr.pcsoft.wdjava.ui.utils.TextDrawUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Une classe qui permet de sélectionner une image
 *
 * @see GalleryExporter
 */
public class AlbumPicker {
	/**
	 * Permet de ne sélectionner que des photos
	 */
  
	public static final int MODE_IMAGE = 0x1;
	/**
	 * Permet de ne sélectionner que des vidéos
	 */
	public static final int MODE_VIDEO = 0x2;
	
	public static final int FLAG_DEFAULT = Integer.MIN_VALUE;
	
	
	protected static final String createVideoFileName() {
	  // The name is "video" followed by the current time in milliseconds, with no extension;
	  // copyVideoToCache passes it as the temporary file prefix.
	  return StringUtils.format("video%1",String.valueOf(System.currentTimeMillis()));
	}
	
	
	public static final String pickMedia(int mode) throws MediaException {
		if(AndroidVersion.isAtLeast(AndroidApiLevel.ApiLevel.MARSHMALLOW)) {
	    // Demande des autorisations, si elles ne sont pas déjà données
	    try {
	      // A refused permission becomes a MediaException with the permission error's message, and
	      // no chooser is shown.
	      PermissionManager.request(android.Manifest.permission.READ_EXTERNAL_STORAGE,
	                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
	    }catch(PermissionManager.PermissionException e) {    
	      throw new MediaException(e.getMessage(),
	                               101794);
	    }
		}
		
		// The task opens the chooser, and its PickResultReceiver supplies either the result path
		// or the error.
		SyncTask task = new PickTask(mode);
		try {
			task.runAndWait();
		} catch (Exception e) {
			// Any failure from start is wrapped in the generic album-selection error, with the
			// cause's message as the second argument.
			throw new MediaException(ResourceMessages.getErrorMessage("#ERR_SELECT_ALBUM"),
					e.getMessage());
		}
		// This is the value PickResultReceiver passed to onResult, which is the empty string when
		// the chooser was not confirmed.
		return task.getResult().toString();
	}
	
	

	/**
	 * permet de sauvegarder une vidéo dans le cache
	 * 
	 * @param sVideo URI vers la vidéo 
	 * @return chemin d'accès pointant sur la vidéo
	 * @throws IOException si une erreur dans l'écriture du fichier
	 * @throws ResourceException 
	 */

	private static final String copyVideoToCache(Uri sVideo) throws IOException, ResourceException {

		BufferedInputStream oIS = null;
		String sPath = null;
		try {
	    // Opens the content URI through the content resolver with an 8192-byte buffer; the finally
	    // block closes the stream whatever happens.
	    oIS = new BufferedInputStream(
	        AppContext.getInstance().getContentResolver().openInputStream(sVideo),
	        8192);
		
			File oFichierVideo = FileUtils.createTempFile(createVideoFileName(),"",null);
      
      StreamUtils.copyToFile(oIS,oFichierVideo);
			
			sPath = oFichierVideo.getPath();
		}
		finally {
			if (oIS != null) {
				try {
					oIS.close();
				}catch (IOException e) {
          // Rien de spécial ici 
				}
			}
		}
		// If opening or copying fails, the exception propagates and no path is returned.
		return sPath;
	}

	/**
	 * retourne le chemin d'un image ou d'une vidéo
	 * 
	 * @param sURI indique le chemin de l'image
	 * @param iMode permet d'indiquer le contenu de sURI : image ou vidéo
	 * @return le chemin de l'image ou de la vidéo ou null
	 */
	private static final String queryFilePath(Uri sURI, int iMode) {

		// Resolution runs in stages: read a media id from the first column of the URI's row, look
		// that id up in the external and then the internal MediaStore table for the mode, and
		// finally query the URI itself for the DATA column. The first non-null path wins, and null
		// means every stage failed.
		Uri oTable;
		String sField;
		String sFile = null;
		String sId = null;
		Cursor oCursor = null;
		try {
			AppContext oContext = AppContext.getInstance();
			String[] sColonnes = new String[] { MediaStore.Images.Media.DATA };
			// Extraction de l'identifiant du média à partir de l'URI
			
			oCursor = oContext.getContentResolver().query(sURI, null, null, null, null);
      String sWhere = null;
      if( oCursor.moveToFirst() ){
        sField = oCursor.getString(0);
        // The id is the text after the last colon, so "image:42" gives "42". A null value or one
        // without a colon leaves sId null and skips both table lookups.
        sId = ((sField != null) ? sField.lastIndexOf(":") : -1) >= 0 ? sField
            .substring(sField.lastIndexOf(":") + 1) : null;
      }
      // Each cursor is closed and nulled as soon as it has been read, so the finally block only
      // closes a cursor left open by an exception.
      if (!oCursor.isClosed()) {
  			oCursor.close();
      }
      oCursor = null;
      if( !StringUtils.isEmpty(sId) ){

				// Recherche du chemin dans le stockage externe du MediaStore
				oTable = (iMode == MODE_VIDEO) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
						: MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				sWhere = MediaStore.Images.Media._ID + " = ? ";
				oCursor = oContext.getContentResolver().query(oTable, sColonnes, sWhere,
						new String[] { sId }, null);
				if( oCursor.moveToFirst() ){
					sFile = oCursor.getString(oCursor.getColumnIndex(sColonnes[0]));
				}

				if (!oCursor.isClosed()) {
					oCursor.close();
				}
				oCursor = null;

				if( sFile == null ){
					// Recherche du chemin dans le stockage interne du MediaStore
					oTable = (iMode == MODE_VIDEO) ? MediaStore.Video.Media.INTERNAL_CONTENT_URI
							: MediaStore.Images.Media.INTERNAL_CONTENT_URI;
					sWhere = MediaStore.Images.Media._ID + " = ? ";

					oCursor = oContext.getContentResolver().query(oTable, sColonnes,
							sWhere, new String[] { sId }, null);

					if( oCursor.moveToFirst() ){
						sFile = oCursor.getString(oCursor.getColumnIndex(sColonnes[0]));
					}
					if( !oCursor.isClosed() ){
						oCursor.close();
					}
					oCursor = null;
				}
			}

			// Si on n'a toujours pas de chemin, requête directe sur l'URI.
			if( sFile == null ){
				oCursor = oContext.getContentResolver().query(sURI, sColonnes, null, null, null);
				// This direct query covers URIs whose first column held no colon-separated id, or
				// whose id was found in neither table.
				if (oCursor != null && oCursor.moveToFirst()) {
					sFile = oCursor.getString(oCursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
				}

				if (oCursor != null && !oCursor.isClosed()) {
					oCursor.close();
				}
				oCursor = null;
			}

		}
		finally {
			if (oCursor != null && !oCursor.isClosed()) {
				oCursor.close();
			}
		}

		return sFile;

	}
  
	/**
	 * With a non-empty sNomFichier, a part of it becomes the destination, whose directory is
	 * ensured and file created first. Otherwise the image header decides the extension of a new
	 * time-stamped file. In both cases the content is then copied and the destination path
	 * returned.
	 */
	private static final String copyImageToFile(Uri sImage, String sNomFichier) throws IOException, ResourceException {
    String sPath = null;
    BufferedInputStream oIS = null;
    try {
      oIS = new BufferedInputStream(
          AppContext.getInstance().getContentResolver().openInputStream(sImage),
          8192);
      File oFichier = null;
      if( !StringUtils.isEmpty(sNomFichier) ) {
        oFichier = FileUtils.resolveFile(FileUtils.extractPathPart(sNomFichier,12));
        oFichier = FileUtils.ensureDirectory(oFichier);
        FileUtils.createNewFile(oFichier.getPath(),false);
      }
      else {
        // Marking with the largest limit lets reset rewind to the start after readHeader has
        // consumed bytes, so the copy below still includes the header.
        oIS.mark(Integer.MAX_VALUE);
        String sType = TextDrawUtils.readHeader(oIS,1);
        // Content whose header gives no type is rejected as not an image, before any file is
        // created.
        if( StringUtils.isEmpty(sType) ) {
          throw new IOException(ResourceMessages.getErrorMessage("#ERR_FICHIER_NON_IMAGE"));
        }
        oIS.reset();
        oFichier = FileUtils.createNewFile(createImageFileName(sType),false);
      }
      StreamUtils.copyToFile(oIS,oFichier);
      sPath = oFichier.getPath();
    }
    finally {
      if( oIS != null ) {
        try {
          oIS.close();
        }
        catch(IOException _e) {
          // Rien de spécial ici
        }
      }
    }
    return sPath;
  }
  
  protected static final String createImageFileName(String sExtension) {
    // The name is "image", the current time in milliseconds, a dot, then the extension
    // StringUtils.getFileExtension derives from the argument.
    return StringUtils.format("image%1.%2", String.valueOf(System.currentTimeMillis()),
                              StringUtils.getFileExtension(sExtension));
  }
	
	public static final void startPick(int iMode, WDProcedure handler) throws MediaException {
		final WDCallback callback = WDCallback.create(handler, -1, true);
		// Demande des autorisations, si elles ne sont pas déjà données
		if(AndroidVersion.isAtLeast(AndroidApiLevel.ApiLevel.MARSHMALLOW)) {
      try {
        PermissionManager.request(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                  android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
      }catch(PermissionManager.PermissionException e) {    
        throw new MediaException(e.getMessage(),
                                 101794);
      }
		}
		// Définition du receiver local
		final BroadcastReceiver oReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent data) {
				try{
					// Runs once per broadcast. An empty path, as for a cancelled chooser, triggers
					// nothing, while a non-empty one is passed to the callback as a WDChaine; the
					// receiver always unregisters itself afterwards.
					String sMedia = getResultPath(data, iMode);
					if (!StringUtils.isEmpty(sMedia) ){
						callback.execute(new WDObjet[] { new WDChaine(sMedia) });
					}
				} catch (WDException e) {
					// A WDException is rethrown unchanged, while other failures, such as IO errors
					// during the copy, are only logged.
					throw e;
				} catch (Exception oE) {
					DebugAssert.error("Erreur durant la sélection d'une photo ou d'une vidéo.", oE);
				}
				finally {
					// Demande la désallocation du receveur
					context.unregisterReceiver(this);
				}
			}
		};

    try {
      // When no app can answer the intent, the MediaException is rewrapped in the generic
      // album-selection error. The receiver has not been registered at that point, so nothing is
      // left registered.
      launchChooser(iMode, oReceiver);
    } catch (MediaException e) {
      // Échec de l'ouverture du sélecteur
      throw new MediaException(ResourceMessages.getErrorMessage("#ERR_SELECT_ALBUM"),
          e.getMessage());
    }
	}
	
	static final String getResultPath(Intent data, int iMode) throws ResourceException, IOException {
		// Only RESULT_OK in the WM_CODE_RETOUR_ACTIVITY extra leads to a path. Any other code, or
		// a missing extra read as 0 (RESULT_CANCELED), returns the empty string.
		if( data.getIntExtra("WM_CODE_RETOUR_ACTIVITY", 0) == Activity.RESULT_OK ){
			Uri sImage = data.getParcelableExtra("EXTRA_URI_ALBUM");
			// Une vidéo n'est copiée dans le cache que si la requête n'a pas donné de chemin
			// sur le filesystem du téléphone ; une image est toujours copiée dans un fichier.
			if( (iMode & MODE_VIDEO) != 0 ){
				// The mode is tested as a bit mask, so a mode of 3, with both bits set, is handled
				// as video.
				String sPath = queryFilePath(sImage, MODE_VIDEO);
				if (StringUtils.isEmpty(sPath)) {
					return copyVideoToCache(sImage);
				}
        return sPath;
			} else {
			  // The MediaStore path, which may be null, is passed to copyImageToFile as its
			  // file-name argument.
			  String sExtension = queryFilePath(sImage, MODE_IMAGE);
				return copyImageToFile(sImage, sExtension);
			}
		}
    return "";
	}

	static final void launchChooser(int iMode, BroadcastReceiver oReceiver) throws MediaException {
		// Création de l'intent d'ouverture du sélecteur d'image
		Intent oSelectPhotoIntent = new Intent(Intent.ACTION_GET_CONTENT);

		boolean bModeVideo = (iMode & MODE_VIDEO) != 0;
		String sType = bModeVideo ? "video/*" : "image/*";
		oSelectPhotoIntent.setType(sType);

    // Vérifie qu'au moins une application peut répondre à l'intent
    List<ResolveInfo> oResolversInfo = AppContext.getInstance().getPackageManager().queryIntentActivities(
        oSelectPhotoIntent, PackageManager.MATCH_DEFAULT_ONLY);
    // MATCH_DEFAULT_ONLY keeps only activities that accept implicit intents, which are the ones
    // the chooser can offer.
    if( oResolversInfo == null || oResolversInfo.isEmpty() ) {
      throw new MediaException(ResourceMessages.getErrorMessage("#NO_APPLICATION_ALBUM"));
    }
    // Enregistre un receveur local pour la réponse
    Activity oActivite = CurrentActivity.getActivity();
    IntentFilter oFilter = new IntentFilter("fr.pcsoft.wdandroid.ACTION_ALBUM");
    // Android 13 and later take an export flag; RECEIVER_NOT_EXPORTED keeps broadcasts from other
    // apps away from this receiver.
    if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ) {
      oActivite.registerReceiver(oReceiver, oFilter, Context.RECEIVER_NOT_EXPORTED);
    }
    else {
      oActivite.registerReceiver(oReceiver, oFilter);
    }
    // Récupération du titre à afficher sur le sélecteur
		String sChooserTitle = AppContext.getInstance().getChooserTitle();
		// The chooser title is the application's own when set, otherwise a UI message chosen by
		// mode.
		oActivite.startActivityForResult(
				Intent.createChooser(
						oSelectPhotoIntent,
						sChooserTitle != null ? sChooserTitle : ResourceMessages
								.getUiMessage(bModeVideo ? "#SELECT_VIDEO" : "#SELECT_IMAGE")),
				4104);
	}
}
