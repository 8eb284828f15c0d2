package fr.pcsoft.wdjava.core.ressources;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.webkit.URLUtil;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.NameResolver;
import fr.pcsoft.wdjava.core.debug.DebugAssert;
import fr.pcsoft.wdjava.core.exception.AnnotationException;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.core.utils.WDAppUtils;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.core.utils.AndroidVersion;
import fr.pcsoft.wdjava.core.utils.MultiMap;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.ResourceException;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.ui.font.FontEntry;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

/**
 * Ensemble des accesseurs / manipulateurs des ressources de l'application.
 * <p>
 * Gère la liste des ressources de l'application accédée par la suite via le
 * nom qu'on leur a affecter.
 * </p>
 * <p>
 * Faut alors passer par cette classe pour accéder aux ressources (convertir un
 * nom de ressource en identifiant EndroidID)
 * </p>
 */
public class ResourceManager {
	/**
	 * Liste des DPI utilisables pour choisir la ressource la plus adaptée.
	 */
	public static final String DPI_ANY  = "@dpi";
	public static final String DPI_160  = "@dpi160";
	public static final String DPI_240  = "@dpi240";
	public static final String DPI_320  = "@dpi320";
	public static final String DPI_480  = "@dpi480";
	public static final String DPI_640  = "@dpi640";
	public static final String DPI_1X   = "@dpi1x";				// =DPI_160
	public static final String DPI_1_5X = "@dpi1_5x";			// =DPI_240
	public static final String DPI_2X   = "@dpi2x";				// =DPI_320
	public static final String DPI_3X   = "@dpi3x";				// =DPI_480
	public static final String DPI_4X   = "@dpi4x";				// =DPI_640

	/**
	 * Préfixe indiquant le chemin vers un répertoire absolu du systeme de
	 * fichier Android.
	 */
	public final static String SYSTEM_PREFIX = "##SYSTEM##";
	/**
	 * Préfixe indiquant le chemin vers un répertoire de l'application (le
	 * répertoire des fichiers de l'application)
	 */
	private final static String FILES_PREFIX = "##FILES##";
	/**
	 * Préfixe indiquant le chemin vers un répertoire dans le répertoire des bases de
	 * données de l'application
	 */
	private final static String BDD_PREFIX = "##BDD##";
	/**
	 * Préfixe indiquant le chemin vers un répertoire sur le 'SDCard' de
	 * l'appareil Android.
	 */
	private final static String SDCARD_PREFIX = "##SDCARD##";
	/**
	 * Préfixe indiquant le chemin vers un répertoire absolu contenant les
	 * éventuels composants de type "librairie de code" externes à intégrer au projet.
	 */
	private final static String LIBS_PREFIX = "##LIBS##";

	/**
	 * Liste des ressources de l'application accessible par leur nom.
	 */
	private final static HashMap<String, Integer> resourceIds = new HashMap<String, Integer>();

	/**
	 * Liste des descripteurs des 'polices de caractères' présentes dans l'application.
	 */
	private static MultiMap<String, FontEntry> fonts = null;

	/**
	 * Déclare une nouvelle police de caractères présente dans l'application.
	 *
	 * @param p_face
	 *            le nom de la 'police' d'affichage.
	 * @param p_faceFile
	 *            le nom du fichier contenant la définition de la police ou identifiant de 
	 *            la ressource pour les fichiers internes à l'APK.
	 * @param p_style
	 *            le style de police : normal, gras, italique ou gras + italique.
	 */
	public final static void registerFont( String p_face , String p_faceFile , int p_style ) {
		if( fonts == null ) {
			fonts = new MultiMap<String, FontEntry>();
		}
		fonts.add( StringUtils.toLowerCase( p_face ) , new FontEntry(p_face, p_faceFile, p_style ) );
	}

	/**
	 * Retourne la définition correspondant à la police de caractères indiquée.
	 *
	 * @param p_face
	 *            le nom de la police.
	 * @param p_style
	 *            le style de la police (normal, gras, italique, ou les deux à la fois).
	 * @param p_acceptFallback
	 *            indique si on doit autoriser à retourner le descripteur d'une police de
	 *            caractères exisant mais n'étant pas stockée en local.
	 */
	public final static FontEntry findFont(String p_face, int p_style, boolean p_acceptFallback ) {
		FontEntry result = null;

		if( fonts != null ) {
			String p_face_lc = StringUtils.toLowerCase( p_face );
			List<FontEntry> lstList = fonts.get( p_face_lc );
			if( lstList != null ) {
				FontEntry currentEntry;
				Typeface tf;
				for( Iterator<FontEntry> iter = lstList.iterator(); iter.hasNext(); ) {
					currentEntry = iter.next();
					if( p_acceptFallback || !currentEntry.isFallback() ) {
						tf = currentEntry.getTypeface();
						if( tf != null ) {
							if( result == null ) {
								result = currentEntry;
							}
							int kcurrentStyle = tf.getStyle();
							if( kcurrentStyle == p_style ) {
								result = currentEntry;
								break;
							}
							if( kcurrentStyle == Typeface.NORMAL ) {
								result = currentEntry;
							}
						} else {
							// la police de caractères référencée n'a jamais été déclarée ni installée: on la supprime
							iter.remove();	
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Enregistre une nouvelle ressource de l'application.
	 * <p>
	 * Prend le nom de la ressource telle qu'on l'a définie dans les variables de
	 * l'application et le nom en brut de la ressource créée par l'environnement
	 * de developpement d'Android)
	 * </p>
	 * <p>
	 * Le nom de la ressource peut aussi être le chemin d'un fichier a extraire
	 * et déclaré en ressource de type 'RAW'.
	 * </p>
	 *
	 * @param p_resourceVarName
	 *            le nom de la ressource (variable globale qui la manipule ou
	 *            chemin du fichier à extraire)
	 * @param p_resourceId
	 *            l'identifiant de la ressource dans le contexte de
	 *            l'application.
	 * @param p_extractTo
	 *            le nom du fichier extrait ou rien s'il n'y a pas extraction
	 *            (ressource utilisable uniquement dans le code)
	 */
	public final static void registerResource( String p_resourceVarName , int p_resourceId , String p_extractTo ) {
		resourceIds.put( StringUtils.toLowerCase( p_resourceVarName ) , new Integer( p_resourceId ) );

		// Si le nom de la ressource précise aussi le fichier où enregistré l'image : extraction
		if( !StringUtils.isEmpty( p_extractTo ) ) {
			try {
				extractResource( p_resourceVarName , p_extractTo , StringUtils.isEmpty( p_extractTo ) );
			} catch( ResourceException e ) {
				DebugAssert.error( "Echec de l'extraction automatique de la ressource " + p_resourceVarName , e );
			}
		}
	}

	/**
	 * Charge une ressource de l'application en permettant le filtrage des
	 * occurrences.
	 * <p>
	 * Le "filtre" peut contenir les jokers '*' et '?'. Par exemple "*.png" permet
	 * de charger toutes les images (extension png) de l'application.
	 * </p>
	 *
	 * @param p_filter
	 *            le filtre de recherche (ou '*' pour toutes les ressources) ou
	 *            le nom d'une ressource systeme
	 * @param p_target
	 *            le chemin sur lequel extraire la ressource ou vide pour
	 *            utiliser le même nom que la ressource.
	 * @return le nombre de ressources chargées automatiquement dans
	 *         l'application (0 si pas de correspondance au filtre)
	 * @throws ResourceException
	 *             si la ressource est introuvable ou impossible à écrire (ou
	 *             redirigée vers un répertoire de lecture seule comme le
	 *             contenu de l'appli par exemple)
	 */
	public final static int extractByPattern( String p_filter , String p_target ) throws ResourceException {
		int nbResources = 1;
		boolean mustAnalyze = false;
		boolean useSimpleTest = false;
		Pattern regex = null;

		if( p_filter.indexOf( '*' ) >= 0 || p_filter.indexOf( '?' ) >= 0 ) {
			mustAnalyze = true;
			useSimpleTest = p_filter.equals( "*" );
			if( !useSimpleTest ) {
				regex = Pattern.compile( StringUtils.wildcardToRegex( p_filter , true ) , Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
			}
		}
		if( mustAnalyze ) {
			// s'assure que le répertoire de destination existe bien
			File targetDir = FileUtils.resolveFile( p_target );
			if( targetDir.exists() && !targetDir.isDirectory() || !targetDir.exists() && !targetDir.mkdirs() ) {
				throw new ResourceException( ResourceMessages.getErrorMessage( "#NOM_REPERTOIRE_INVALIDE" , p_target ) );
			}

			nbResources = 0;
			String currentResourceName;
			for( Iterator<String> iter = resourceIds.keySet().iterator(); iter.hasNext(); ) {
				currentResourceName = iter.next();
				// ne garde que les noms sans chemin
				if( isPlainName( currentResourceName ) ) {
					if( useSimpleTest || regex != null && regex.matcher( currentResourceName ).matches() ) {
						extractResource( currentResourceName , p_target , true );
						nbResources++;
					}
				}
			}
		} else {
			extractResource( p_filter , p_target , true );
		}
		return nbResources;
	}

	/**
	 * Extrait le contenu (en flux binaire pur) d'une ressource vers le systeme
	 * de fichier du device.
	 *
	 * @param p_resourceVarName
	 *            le nom de la ressource à extraire
	 * @param p_resExtractAs
	 *            le nom de fichier de destination de la ressource extraite (ou
	 *            rien pour utiliser le même nom que la ressource)
	 * @param p_forceOverwrite
	 *            <code>true</code> pour forcer l'écrasement de tout fichier
	 *            existant en cas de conflit avec le chemin pointé ou
	 *            <code>false</code> pour ne rien faire si le fichier existe déjà
	 * @throws ResourceException
	 *             si la ressource est introuvable ou impossible à extraire
	 */
	public final static void extractResource( String p_resourceVarName , String p_resExtractAs , boolean p_forceOverwrite ) throws ResourceException {
		int resourceId = getResourceId( p_resourceVarName );
		if( resourceId == -1 ) {
			throw new ResourceException( ResourceMessages.getErrorMessage( "#EXTRACTION_RESSOURCE_IMPOSSIBLE" , p_resourceVarName ) , ResourceMessages.getErrorMessage( "#RESSOURCE_INTROUVABLE" ) );
		}

		// préparation de la cible
		String lowerCasePattern;
		if( p_resExtractAs.equals( "" ) ) {
			p_resExtractAs = p_resourceVarName;
		} else if( p_resExtractAs.indexOf( '#' ) >= 0 ) {
			for( int i = 0; i < 4; i++ ) {
				switch( i ) {
					case 0:
						lowerCasePattern = FILES_PREFIX;
						break;
					case 1:
						lowerCasePattern = BDD_PREFIX;
						break;
					case 2:
						lowerCasePattern = SDCARD_PREFIX;
						break;
					case 3:
						lowerCasePattern = LIBS_PREFIX;
						break;
					default:
						continue;
				}
				if( p_resExtractAs.startsWith( lowerCasePattern ) ) {
					// le chemin est partiellement complété
					File targetDir = null;
					switch( i ) {
						case 0:
							targetDir = AppContext.getInstance().getFilesDir();
							break;
						case 1:
							targetDir = AppContext.getInstance().getDatabaseDir();
							break;
						case 2:
							targetDir = AndroidVersion.getExternalStorageDir();
							break;
						case 3:
							// répertoire des librairies externes
							String libsPath = null;
							try{
								libsPath = fr.pcsoft.wdjava.android.version.AndroidVersion.getInstance().getNativeLibraryDir();
							} catch( AnnotationException aee ) {
								libsPath = null;
							}
							if( StringUtils.isEmpty( libsPath ) ) {
								targetDir = new File(AppContext.getInstance().getAppDir(), "libs" );
							} else {
								targetDir = new File( libsPath );
							}
							break;
					}
					p_resExtractAs = StringUtils.replace( p_resExtractAs , lowerCasePattern , targetDir != null ? FileUtils.normalizePath( targetDir.getPath() ) : "" );
					break;
				}
			}
		}

		// extraction de la ressource
		InputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			int n;
			File targetFile = FileUtils.resolveFile( p_resExtractAs );
			
			// S'il s'avère que la cible est un répertoire : on ajoute un nom de fichier de destination par défaut
			if( targetFile.exists() ) {
				if( targetFile.isDirectory() ) {
					targetFile = new File( targetFile , FileUtils.extractPathPart( p_resourceVarName , 12 ) );
				} else if( !p_forceOverwrite ) {
					// simple : on ne fait rien, en conflit et l'écrasement n'est pas autorisé
					return;
				}
			}
			// S'assure que les sous-répertoires destination existent bien
			File parentDir = targetFile.getParentFile();
			if( parentDir != null && !parentDir.exists() ) {
				parentDir.mkdirs();
			}
			targetFile.createNewFile();
			bis = openRawResource( resourceId );
			bis = new BufferedInputStream( bis );
			bos = new BufferedOutputStream( new FileOutputStream( targetFile ) );

			final int bufSz = 4096;
			byte[] read = new byte[ bufSz ];

			while( ( n = bis.read( read ) ) > 0 ) {
				bos.write( read , 0 , n );
			}
			bos.flush();
		} catch( IOException ioe ) {
			throw new ResourceException( ResourceMessages.getErrorMessage( "#EXTRACTION_RESSOURCE_IMPOSSIBLE" , p_resourceVarName ) , ioe.getMessage() );
		} catch( Resources.NotFoundException nfe ) {
			throw new ResourceException( ResourceMessages.getErrorMessage( "#EXTRACTION_RESSOURCE_IMPOSSIBLE" , p_resourceVarName ) , ResourceMessages.getErrorMessage( "#RESSOURCE_INTROUVABLE" ) );
		} finally {
			if( bos != null ) {
				try {
					bos.close();
				} catch( IOException ioe ) {
					// rien à faire à ce niveau
				}
			}
			if( bis != null ) {
				try {
					bis.close();
				} catch( IOException ioe ) {
					// rien à faire à ce niveau
				}
			}
		}
	}

	/**
	 * Retourne l'identifiant d'une ressource EndroidID.
	 *
	 * @param p_resourceName
	 *            le nom de la ressource a convertir en identifiant.
	 * @return l'identifiant EndroidID de la ressource souhaitée ou <code>-1</code>
	 *         si la ressource est inconnue
	 */
	public final static int getResourceId( String p_resourceName ) {
		int result = -1;
		if( resourceIds != null ) {
			if( p_resourceName.startsWith( SYSTEM_PREFIX ) ) {
				// retire le préfixe système
				p_resourceName = p_resourceName.substring( SYSTEM_PREFIX.length() );
			}
			String p_fileName = StringUtils.toLowerCase( p_resourceName );

			// retire l'éventuel qualificatif de résolution du nom recherché
			int idx = p_fileName.indexOf( "@dpi" );
			if( idx > 0 ) {
				// contient un facteur de résolution : on ignore s'il est inconnu
				int idxPoint = p_fileName.indexOf('.', idx);
				if( idxPoint > 0 ) {
					StringBuilder sb=null;
					// est-ce un vrai repère ?
					String kDpi = p_fileName.substring( idx , idxPoint );
					if( isDpiQualifier( kDpi ) ) {
						// un facteur reconnu : on enleve ce qui le concerne
						if( sb == null ) {
							sb = new StringBuilder( p_fileName );
						}
						sb.delete( idx , idxPoint );
					}

					if( sb != null ) {
						// effectue l'éventuel "nettoyage" de la recherche
						p_fileName = sb.toString();
					}
				}
			}

			Integer idInteger = resourceIds.get( p_fileName );
			if( idInteger != null ) {
				result = idInteger.intValue();
			} else {
				// ici : recherche "débile" du nom seul de la ressource sans répertoire ou autre chemin perfectionné ...
				if( p_fileName.indexOf( '/' ) == -1 && p_fileName.indexOf( '\\' ) == -1 ) {
					for( Iterator<String> iter = resourceIds.keySet().iterator(); iter.hasNext(); ) {
						p_resourceName = iter.next();
						
						if(FileUtils.extractPathPart( p_resourceName , 12 ).equalsIgnoreCase(p_fileName)) {
							// ok : trouvée
							idInteger = resourceIds.get( p_resourceName );
							if( idInteger != null ) {
								result = idInteger.intValue();
								break;
							}
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Vérifie si la chaîne de texte correspond bien à un qualifier de résolution d'image.
	 * 
	 * @return true si c'est valide.
	 */
	private static boolean isDpiQualifier( String p_dpi ) {
		p_dpi = StringUtils.toLowerCase( p_dpi ); 
		if( p_dpi.equals(DPI_1X ) || p_dpi.equals(DPI_1_5X) || p_dpi.equals(DPI_2X) || p_dpi.equals(DPI_3X) || p_dpi.equals(DPI_4X)) {
			return true;
		}
		return p_dpi.equals(DPI_160) || p_dpi.equals(DPI_240) || p_dpi.equals(DPI_320) || p_dpi.equals(DPI_480) || p_dpi.equals(DPI_640);
	}

	/**
	 * Retourne l'EndroidID d'une ressource en se basant sur son type de
	 * ressource et son nom.
	 *
	 * @param p_type
	 *            le type de la ressource dont on souhaite trouver
	 *            l'identifiant
	 * @param p_resourceName
	 *            le nom de la ressource a trouver
	 * @return l'EndroidID de la ressource correspondante ou <code>0</code> si inconnue.
	 */
	private final static int findResourceId( String p_resourceName , String p_type ) {
		AppContext appCtx = AppContext.getInstance();
		Resources res = appCtx.getResources();
		String packageName = appCtx.getPackageName();
		int resId = res.getIdentifier(p_resourceName, p_type, packageName);
		if( resId == 0 ) {
            // nouvelle recherche avec le nom complet "package:type/nom"
            String fullResName = StringUtils.format( "%1:%2/%3", packageName, p_type, p_resourceName);
            resId = res.getIdentifier(fullResName, null, null);
		}
		return resId;
	}

	/**
	 * Retourne l'EndroidID d'une ressource de type 'style'.
	 *
	 * @param p_styleName
	 *            le nom de la ressource de type 'style' à rechercher.
	 * @return l'identifiant de la ressource de type 'style' correspondante ou <code>0</code> si inconnue.
	 */
	public final static int getStyleId( String p_styleName ) {
		return findResourceId( p_styleName, "style" );
	}

	/**
	 * Retourne l'EndroidID d'une ressource de type 'layout'.
	 *
	 * @param p_layoutName
	 *            le nom de la ressource de type 'layout' à rechercher.
	 * @return l'identifiant de la ressource de type 'layout' correspondante ou <code>0</code> si inconnue.
	 */
	public final static int getLayoutId( String p_layoutName ) {
		return findResourceId( p_layoutName, "layout" );
	}

	/**
	 * Retourne l'EndroidID d'une ressource de type 'string'.
	 *
	 * @param p_stringName
	 *            le nom de la ressource de type 'string' à rechercher.
	 * @return l'identifiant de la ressource de type 'string' correspondante ou <code>0</code> si inconnue.
	 */
	public final static int getStringId( String p_stringName ) {
		return findResourceId( p_stringName, "string" );
	}

	/**
	 * Retourne l'EndroidID d'une ressource de type 'drawable' (image).
	 *
	 * @param p_drawableName
	 *            le nom de la ressource de type 'drawable' à rechercher.
	 * @return l'identifiant de la ressource de type 'drawable' correspondante ou <code>0</code> si inconnue.
	 */
	public final static int getDrawableId( String p_drawableName ) {
		return findResourceId( p_drawableName, "drawable" );
	}

	/**
	 * Retourne l'EndroidID d'une ressource de type 'view' (composant d'IHM).
	 *
	 * @param p_viewName
	 *            le nom de la ressource de type 'view' à rechercher.
	 * @return l'identifiant de la ressource de type 'view' correspondante ou <code>0</code> si inconnue.
	 */
	public final static int getViewId( String p_viewName ) {
		return findResourceId( p_viewName, "id" );
	}

	/**
	 * Retourne l'EndroidID d'une ressource de type 'raw' (données brutes).
	 *
	 * @param p_rawName
	 *            le nom de la ressource de type 'raw' à rechercher.
	 * @return l'identifiant de la ressource de type 'raw' correspondante ou <code>0</code> si inconnue.
	 */
	public final static int getRawId( String p_rawName ) {
		return findResourceId( p_rawName, "raw" );
	}

	/**
	 * Retourne l'EndroidID d'une ressource de type 'anim' (animation).
	 *
	 * @param p_rawName
	 *            le nom de la ressource de type 'anim' à rechercher.
	 * @return l'identifiant de la ressource de type 'anim' correspondante ou <code>0</code> si inconnue.
	 */
	public final static int getAnimId( String p_rawName ) {
		return findResourceId( p_rawName, "anim" );
	}

	/**
	 * Retourne l'EndroidID d'une ressource de type 'menu' (déclaration d'un menu XML).
	 *
	 * @param p_menuName
	 *            le nom de la ressource de type 'menu' à rechercher.
	 * @return l'identifiant de la ressource de type 'menu' correspondante ou <code>0</code> si inconnue.
	 */
	public final static int getMenuId( String p_menuName ) {
		return findResourceId( p_menuName, "menu" );
	}

	/**
	 * Ouvre un flux en lecture sur une ressource de l'application cible.
	 *
	 * @param p_resourceName
	 *            le nom de la ressource souhaitée.
	 * @return un InputStream de lecture ou <code>null</code> si la ressource est inconnue.
	 */
	public final static InputStream openResourceStream( String p_resourceName ) {
		InputStream result = null;
		// recherche de la ressource
		int idRes = getResourceId( p_resourceName );
		if( idRes >= 0 ) {
			try {
				AppContext ctx = AppContext.getInstance();
				result = ctx.getResources().openRawResource( idRes );
			} catch( Exception e ) {
				DebugAssert.error( "Impossible d'ouvrir un flux en lecture sur la ressource : " + p_resourceName , e );
			}
		}
		return result;
	}
	
	/**
	 * Retourne la liste des variables globales correspondant à une ressource enregistrée dans l'application.
	 *
	 * @return la chaine indiquant la liste de variables globales à initialiser au démarrage de l'application
	 */
	public final static String listResourceNames() {
		StringBuilder sb = new StringBuilder();
		for( Iterator<String> iter = resourceIds.keySet().iterator(); iter.hasNext(); ) {
			final String resourceVarName = iter.next();
			if( isPlainName( resourceVarName ) ) {
				if( sb.length()>0 ) {
					sb.append("\r\n");
				}
				sb.append( resourceVarName );
			}
		}
		return sb.toString();
	}

	/**
	 * Indique si le nom ne contient aucun séparateur de chemin ('/' ou '\').
	 * 
	 * @param p_resourceVarName le nom de variable globale
	 * @return true s'il s'agit d'une ressource de l'application cible.
	 */
	private final static boolean isPlainName( String p_resourceVarName ) {
		return p_resourceVarName.indexOf('/') < 0 && p_resourceVarName.indexOf('\\') < 0;
	}
	
	/**
	 * Retourne l'URI d'une resource.
	 *
	 * @param p_resName
	 *            le nom de la ressource recherchée.
	 * @return l'URL correspondante à la ressource ou <code>null</code> si la ressource est inconnue.
	 * @see android.net.Uri#parse(String)
	 */
	public final static Uri getResourceUri( String p_resName ) {
		Uri result = null;
		int idRes = getResourceId( p_resName );
		if( idRes > 0 ) {
			AppContext cx = AppContext.getInstance();
			Resources res = cx.getResources();
			result = new Uri.Builder().scheme( ContentResolver.SCHEME_ANDROID_RESOURCE ).authority( res.getResourcePackageName( idRes ) ).appendPath( res.getResourceTypeName( idRes ) ).appendPath( res.getResourceEntryName(idRes) ).build();
		} else if( URLUtil.isNetworkUrl( p_resName ) || p_resName.indexOf( "://" )>0 ) {
			result = Uri.parse( p_resName );
		} else {
			File resFile = FileUtils.resolveFile( p_resName );
			if(resFile.exists()) {
				result = WDAppUtils.getUriForFile( resFile );
			}
		}
		return result;
	}

	/**
	 * Ouvre un flux en lecture sur une ressource installée dans le projet
	 * Android (et donc dans le .apk de l'application).
	 *
	 * @param p_resourceName
	 *            le nom de la ressource dont on souhaite un flux en lecture ou
	 *            son EndroidID
	 * @return un InputStream de lecture positionné sur le début de la ressource
	 *         ou <code>null</code> si la ressource demandée est inconnue
	 */
	public static InputStream openRawStream( String p_resourceName , boolean p_isStatic ) {
		if( StringUtils.isEmpty( p_resourceName ) ) {
			return null;
		}

		InputStream result = null;
		String rawName = NameResolver.toResourceName( p_resourceName , null );
		if( !p_isStatic ) {
			// Applique la configuration (ajout suffixe systématique sur cette ressource de type code exécutable)
			rawName += "_exec";
		}
		
		AppContext context = AppContext.getInstance();
		Resources res = context.getResources();
		int ID_ressource = res.getIdentifier( rawName , "raw" , context.getPackageName() );
		if( ID_ressource > 0 ) {
			result = res.openRawResource( ID_ressource );
		}
		return result;
	}
	
	/**
	 * Ouvre un flux en lecture sur une ressource 'RAW'.
	 *
	 * @param p_resourceId
	 *            l'identifiant EndroidID de la ressource dont on souhaite un
	 *            flux en lecture
	 * @return un {@link InputStream} sur la ressource
	 * @throws IOException
	 *             si l'identifiant demandé est inconnu ou si l'ouverture du
	 *             flux échoue
	 */
	public final static InputStream openRawResource( int p_resourceId ) throws IOException {
		if( p_resourceId < 0 ) {
			throw new IOException( "Identifiant de ressource invalide" );
		}
		try {
			return AppContext.getInstance().getResources().openRawResource( p_resourceId );
		} catch( Exception e ) {
			throw new IOException( "Impossible d'ouvrir un flux en lecture sur la ressource d'identifiant <" + p_resourceId + ">" );
		}
	}
	
	/**
	 * Retourne une image correspondant à une image présente dans l'application.
	 *
	 * @param p_resourceName
	 *            le nom de la ressource image souhaitée
	 * @return l'image correspondant à la ressource indiquée ou <code>null</code> si la ressource est introuvable
	 */
	public final static Drawable getDrawable( String p_resourceName ) {
		Drawable result = null;
		int ID_Ressource = getDrawableId( p_resourceName );
		DebugAssert.assertDifferent( ID_Ressource , 0L , "Aucune image de l'application ne correspond au nom : " + p_resourceName );
		if( ID_Ressource > 0 ) {
			result = AppContext.getInstance().getResources().getDrawable( ID_Ressource );
		}
		return result;
	}

	/**
	 * Calcule le checksum d'une ressource du projet.
	 *
	 * @param p_resourceId
	 *            l'identifiant de la ressource à examiner
	 * @return une valeur de checksum CRC32 calculée à partir du contenu de la
	 *         ressource. Si la ressource ne peut être lue, 0 est
	 *         retourné
	 */
	public final static long getResourceChecksum( int p_resourceId ) {
		AppContext appCxt = AppContext.getInstance();
		Resources res = appCxt.getResources();
		long result = 0;
		InputStream resStream = null;
		try {
			resStream = res.openRawResource( p_resourceId );
			if( resStream != null ) {
				CRC32 crc = new CRC32();
				byte[] buffer = new byte[ 4096 ];
				for( ;; ) {
					int nbReaded = resStream.read( buffer );
					if( nbReaded < 0 ) {
						break;
					}
					crc.update( buffer , 0 , nbReaded );
				}
				result = crc.getValue();
			}
		} catch( IOException ioe ) {
			// rien à faire ici
		} finally {
			StreamUtils.closeQuietly( resStream );
		}
		return result;
	}
}
