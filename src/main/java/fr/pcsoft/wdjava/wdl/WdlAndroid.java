package fr.pcsoft.wdjava.wdl;

import fr.pcsoft.wdjava.core.NameResolver;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.application.WDCollProc;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.debug.DebugAssert;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.exception.CodedException;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.CountryParser;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.geo.GeoSettings;
import fr.pcsoft.wdjava.geo.GeocodingException;
import fr.pcsoft.wdjava.ui.masque.WDMasqueSaisieWL;

import java.nio.charset.StandardCharsets;

/**
 * Accès aux procédures de la WDL Android.
 */
public class WdlAndroid {
    // Le projet de la WDL Android.
    private WDProjet project = null;

    // Instance statique de la classe, null si la WDL n'est pas chargée
    private static WdlAndroid instance = null;

    // Nom du l'objet projet de la WDL
    private final static String PROJECT_CLASS_NAME = "fr.pcsoft.wdandroid_wdl.wdgen.GWDPWDAndroid_WDL";
    // Nom du package où sont les objets de la WDL
    private final static String PACKAGE_NAME = "fr.pcsoft.wdandroid_wdl";
    // Nom de l'objet du masque
    private final static String MASQUE_OBJECT_NAME = "WDOBJ_Masque";
    // Nom de l'objet du géocoding
    private final static String GEOCODING_OBJECT_NAME = "WDGeocoding";
    // Nom de la collection de la double authentification
    private final static String DOUBLE_AUTH_COLLECTION = "COL_DoubleAuthentification";

    static {
        try {
            Class<WDProjet> projectClass = (Class<WDProjet>) Class.forName(PROJECT_CLASS_NAME);
            // Si la WDL est intégrée au projet
            AppContext contexte = AppContext.getInstance();
            if (contexte.containsProject(projectClass)) {
                instance = new WdlAndroid(projectClass);
            }
        } catch (ClassNotFoundException e) {
            DebugAssert.error("Impossible de trouver la classe du projet de la WDL Android.",e);
        }

    }

    /**
     * Constructeur privé
     * @param clazzProject le projet de la WDL Android
     */
    private WdlAndroid(Class<WDProjet> clazzProject) {
        AppContext contexte = AppContext.getInstance();
        this.project = contexte.getProject(clazzProject);
    }

    /**
     *
     * @return l'instance de l'objet, une erreur est signalée si elle n'est pas disponible
     */
    public static WdlAndroid getInstance() {
        if (instance==null) {
            WDErreurManager.handleException(new CodedException(ResourceMessages.getErrorMessage("ERR_WDL_ANDROID_NON_CHARGEE")));
        }
        return instance;
    }

    /**
     * Recherche d'une collection de procédures de la WDL
     * @param nomCollection le nom de la collection
     * @return la collection non null
     * @throws CodedException si la collection n'est pas trouvée
     */
    private WDCollProc getCollection(String nomCollection) throws CodedException {
        WDCollProc collection = this.project.getCollectionByName(nomCollection);
        if (collection==null) {
            throw new CodedException(ResourceMessages.getErrorMessage("ERR_COLLECTION_PROCEDURE_NON_TROUVEE",nomCollection));
        }
        return collection;
    }

    /**
     * Génère le lien d’activation pour la double authentification à partir d’un identifiant unique.
     *
     * @param identifiant Identifiant de l’utilisateur.
     * @param secret Chaine de caractères permettant de générer le lien.
     * @param libelle Nom du site, affiché dans l’application de double authentification.
     * @return Le lien, null en cas d'erreur.
     */
    public final WDObjet generateDoubleAuthLink(WDObjet identifiant,WDObjet secret,WDObjet libelle) {
        try {
            return callProcedure(DOUBLE_AUTH_COLLECTION,"sDoubleAuthGenereLien",identifiant,secret,libelle);
        } catch (CodedException e) {
            WDErreurManager.handleException(e);
        }
        return null;
    }

    /**
     * Génère une clé pour la double authentification
     *
     * @param modePrint Mode.
     * @return La clé sous forme de buffer, null en cas d'erreur.
     */
    public final WDObjet generateDoubleAuthKey(String modePrint) {
        try {
            WDObjet key = callProcedure(DOUBLE_AUTH_COLLECTION,"sDoubleAuthGenereCle",new WDChaineA(modePrint,StandardCharsets.UTF_8.name()));
            return new WDBuffer(key.getDonneeBinaire()); // La fonction retourne un texte ou on souhaite obtenir un buffer de binaires.
        } catch (CodedException e) {
            WDErreurManager.handleException(e);
        }
        return null;
    }

    /**
     * Vérifie le code d’authentification envoyé par l’utilisateur.
     *
     * @param nCodeAuth Code d’authentification a vérifié
     * @param secretAuth Chaine de caractères permettant de générer le code d’activation à partir du lien.
     * @return Le résultat de la vérification, null en cas d'erreur
     */
    public final WDObjet verifyDoubleAuthCode(int nCodeAuth,WDObjet secretAuth) {
        try {
            return callProcedure(DOUBLE_AUTH_COLLECTION,"bDoubleAuthVerifieCode",new WDChaineA(String.valueOf(nCodeAuth)),new WDChaineA(secretAuth));
        } catch (CodedException e) {
            WDErreurManager.handleException(e);
        }
        return null;
    }

    /**
     * Décodage exhaustif du code postal, retourne un masque.
     * @param codePostal Le code postal
     * @param typeSaisie la constante nTypeSaisie
     * @return le masque correspondant, null si une erreur est survenue
     */
    public final WDMasqueSaisieWL getPostalCodeMask(String codePostal,int typeSaisie) {
        String erreur = null;

        if (typeSaisie==1 || typeSaisie==0) {
            String[] infos = CountryParser.parse(codePostal);
            if (infos!=null) {
                WDObjet wdCodePostal = new WDChaine(infos[1]);
                WDObjet wdTypeSaisie = new WDBooleen(typeSaisie==1);
                WDMasqueSaisieWL masque = new WDMasqueSaisieWL();

                try {
                    callProcedure(MASQUE_OBJECT_NAME,"getDinoCodePostal",wdCodePostal,wdTypeSaisie,new WDInstance(masque));
                    return masque;
                } catch (CodedException e) {
                    WDErreurManager.handleException(e);
                }
                return null;
            } else {
                erreur = ResourceMessages.getErrorMessage("ERR_PAYS_NON_TROUVE",codePostal);
            }
        } else {
            erreur = ResourceMessages.getErrorMessage("VALEUR_CONSTANTE_INVALIDE",String.valueOf(typeSaisie));
        }

        WDErreurManager.raiseError(erreur);

        return null;
    }

    /**
     * Décodage exhaustif d'un n° de téléphone, retourne un masque.
     * @param telephone Le n° téléphone.
     * @param typeSaisie la constante nTypeSaisie.
     * @return le masque correspondant, null si une erreur est survenue.
     */
    public final WDMasqueSaisieWL getPhoneMask(String telephone,int typeSaisie) {
        String erreur = null;

        if (typeSaisie==0 || typeSaisie==1 || typeSaisie==2) {
            String[] infos = CountryParser.parse(telephone);
            if (infos!=null) {
                WDObjet wdTelephone = new WDChaine(infos[1]);
                WDObjet wdTypeSaisie = new WDEntier4(typeSaisie);
                WDMasqueSaisieWL masque = new WDMasqueSaisieWL();

                try {
                    callProcedure(MASQUE_OBJECT_NAME,"getDinoMasqueTelephone",wdTelephone,wdTypeSaisie,new WDInstance(masque));
                    return masque;
                } catch (CodedException e) {
                    WDErreurManager.handleException(e);
                }
                return null;
            } else {
                erreur = ResourceMessages.getErrorMessage("ERR_PAYS_NON_TROUVE",telephone);
            }
        } else {
            erreur = ResourceMessages.getErrorMessage("VALEUR_CONSTANTE_INVALIDE",String.valueOf(typeSaisie));
        }

        WDErreurManager.raiseError(erreur);

        return null;
    }

    /**
     * Appel de la procédure de la WDL récupérant la zone géographique associée à une localisation
     *
     * @param latitudeLongitude Coordonnées géographique
     * @return La zone, null si une erreur est survenue
     * @throws GeocodingException Si la fonction de geocoding a échoué
     */
    public final WDObjet recoverGeoZone(String latitudeLongitude) throws GeocodingException {
        WDObjet wdLatLng = new WDChaine(latitudeLongitude);
        WDObjet wdApiKey = new WDChaine(GeoSettings.getApiKey());
        WDChaine wdError = new WDChaine();// pour récupérer l'erreur

        try {
            WDObjet zone = callProcedure(GEOCODING_OBJECT_NAME,"WL_geoRecupereZone",wdLatLng,wdApiKey,wdError);
            String error = wdError.getString();
            if (!StringUtils.isEmpty(error)) {
                // On génère une exception
                throw new GeocodingException(error);
            } else {
                return zone;
            }
        } catch (CodedException e) {
            WDErreurManager.handleException(e);
        }

        return null;
    }

    /**
     * Execute la procédure dont le nom est fourni avec la liste des paramètres dans la collection dont le nom est fourni
     * @param nomCollection le nom de la collection
     * @param methodName le nom de la procédure
     * @param parametres les paramètres de la procédure
     * @return un object WDObjet
     * @throws CodedException si la procédure ne peut pas être trouvée
     */
    WDObjet callProcedure(String nomCollection, String methodName, WDObjet... parametres) throws CodedException {
        methodName = NameResolver.addPrefix(methodName, "fWD_");

        WDCollProc collection = getCollection(nomCollection);

        final WDCallback callback = WDCallback.find( collection, methodName, parametres.length );
        if (callback == null)
        {
            throw new CodedException(ResourceMessages.getErrorMessage("PROCEDURE_INCONNUE", methodName));
        }

        return callback.execute( parametres );
    }

    public final String getGeneratedPackage() {
        return PACKAGE_NAME + ".wdgen";
    }
}
