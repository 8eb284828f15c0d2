package fr.pcsoft.wdjava.voix.reconnaissance;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.speech.RecognizerIntent;

import fr.pcsoft.wdjava.core.WDProcedure;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.SyncTask;
import fr.pcsoft.wdjava.media.MediaException;
import fr.pcsoft.wdjava.ui.activite.CurrentActivity;
import fr.pcsoft.wdjava.ui.champs.fenetre.ListenableWindow;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetre.WindowListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Gestion des commandes vocales, reconnaissance vocale.
 */
public class VoiceRecognition {

    // Liste des commandes vocales
    private static ArrayList<VoiceCommand> commands = null;


    /**
     * Ajout d'une commande vocale,
     *
     * @param command commande
     * @param proc procedure
     * @return id
     * @throws MediaException
     */
    public static final int addCommand(String command, WDProcedure proc) throws MediaException {
        // Obtient le contexte courant.
        WDFenetre contextFenetre = WDAppelContexte.getContexte().getCurrentWindow();

        // Vérification que l'on a bien une fenêtre en cours.
        if (contextFenetre==null) {
            throw new MediaException(ResourceMessages.getErrorMessage("#AUCUNE_FENETRE_EN_COURS"));
        }

        VoiceCommand voice = new VoiceCommand(contextFenetre,command,proc);

        if (commands==null) {
            commands = new ArrayList<>(5);
        }

        commands.add(voice);

        return voice.id;
    }

    /**
     * Cette fonction effectue une reconnaissance vocale
     * @param invite message d'invite
     * @return Valeur reconnue
     * @throws MediaException
     */
    public static final String recognizeSpeech(String invite) throws MediaException {
        // Obtient l'activité en cour d'exécution
        final Activity activity = CurrentActivity.getActivity();

        // Initialise le Service de reconnaissance vocale.
        final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        // Contrôle la disponibilité du service.
        List<ResolveInfo> activities = activity.getPackageManager().queryIntentActivities(intent,0);
        if (activities.isEmpty()) {
            throw new MediaException(ResourceMessages.getErrorMessage("#SERVICE_RECONNAISSANCE_VOCALE_NON_DISPO"));
        }

        // Attend la récupération de la valeur reconnue.
        SyncTask task = new SyncTask() {
            @Override
            protected void onStart() {
                // Services de reconnaissance vocale.
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, invite);

                // Ojet réceptionnant la valeur brute obtenue par sortie
                // de l'activité de reconnaissance.
                BroadcastReceiver brd = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        try {
                            final int codeResult = intent.getIntExtra("WM_CODE_RETOUR_ACTIVITY", 0);
                            switch (codeResult) {
                                case -1:
                                    // L'utilisateur a parlé, la valeur reconnue peut
                                    // être récupérée parmis une liste de résultats
                                    List<String> list = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                                    String[] results = null;
                                    if (list!=null && !list.isEmpty()) {
                                        results = new String[list.size()];
                                        list.toArray(results);
                                    }
                                    VoiceRecognition.dispatchResults(results);
                                    deliverResult(StringUtils.join(results,"\r\n"));
                                    break;
                                case 0:
                                    deliverResult("");
                                    break;
                                case 1:
                                    // Aucune correspondance avec les mots d'une grammaire.
                                    setError(new MediaException(
                                        ResourceMessages.getErrorMessage("#AUCUNE_CORRESPONDANCE")));
                                    break;
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                    // Les autres erreurs proviennent de l'activité.
                                    setError(new MediaException(
                                        ResourceMessages.getErrorMessage("#ERR_RECONNAISSANCE_VOCALE",String.valueOf(codeResult)),
                                        codeResult));
                                    break;
                            }
                        } finally {
                            activity.unregisterReceiver(this);
                            unblock();
                        }
                    }
                };
                activity.startActivityForResult(intent, 4102);
                // on attend la réponse de l'activité.
                IntentFilter filter = new IntentFilter("fr.pcsoft.wdandroid.ACTION_RECONNAISSANCE_VOCALE");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    activity.registerReceiver(brd, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    activity.registerReceiver(brd, filter);
                }
            }
        };
        try {
            task.runAndWait();
        } catch (Exception e) {
            if (e instanceof MediaException) {
                throw (MediaException)e;
            } else {
                throw new MediaException(e.getMessage());
            }
        }
        // et on renvoit la valeur reconnue.
        return task.getResult().toString();
    }

    /**
     * Fonction qui supprime une commande vocale via son id.
     *
     * @param idCommand id
     * @throws MediaException
     */
    public static final void removeCommand(int idCommand) throws MediaException {
        if (commands != null && !commands.isEmpty()) {
            Iterator<VoiceCommand> iterator = commands.iterator();
            while (iterator.hasNext()) {
                VoiceCommand command = iterator.next();
                if (command.id == idCommand) {
                    // on retire l'écouteur de la fenêtre
                    if (command.fenetre != null) {
                        command.fenetre.supprimerEcouteurFenetre(command);
                    }
                    command.release();
                    iterator.remove();
                    return;
                }
            }
        }

        throw new MediaException(ResourceMessages.getErrorMessage("#COMMANDE_VOCALE_INTROUVABLE", String.valueOf(idCommand)));
    }

    private static void dispatchResults(String[] results) {
        if (results!=null && commands!=null && !commands.isEmpty()) {
            // Obtient le contexte courant.
            WDFenetre contextFenetre = WDAppelContexte.getContexte().getCurrentWindow();

            // Vérification que l'on a bien une fenêtre en cours.
            if (contextFenetre!=null) {

                String curName = contextFenetre.getName();

                for (VoiceCommand command:commands) {
                    if (command.windowName.equals(curName)) {

                        for(int i=0;i<results.length;i++) {

                            String mot = StringUtils.normalize(results[i],68,0);
                            if(mot.startsWith(command.phrase)||command.phrase.equals(""))
                            {
                                int nNbParamCallBack;
                                // on lance l'appel
                                nNbParamCallBack = command.callback.getParameterCount();
                                WDObjet[] apParametre = new WDObjet[nNbParamCallBack];
                                if (nNbParamCallBack>0) {
                                    apParametre[0] = WDCallback.createString(results[i]);
                                }
                                command.callback.execute(apParametre);
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     *
     * Gestion écouteur de fenêtre pour les commandes vocales
     *
     */
    static class VoiceCommand implements WindowListener {

        private static int nextId = 1;

        // Identifiant de l'écouteur de la fenêtre.
        private int id = 0;
        private String windowName = "";
        private String phrase = "";
        private WDCallback callback = null;
        private WDFenetre fenetre = null;

        /**
         * Constructeur
         * @param fenetre fenêtre où a été lancée l'opération
         */
        VoiceCommand(final WDFenetre fenetre, String phrase, WDProcedure proc) {
            this.id = nextId++;
            this.fenetre = fenetre;
            this.windowName = fenetre.getName();
            this.phrase = StringUtils.normalize(phrase,68,0);
            this.callback = WDCallback.create(proc, -1, true);

            // on hook la fenetre en cours
            fenetre.ajouterEcouteurFenetre(this);
        }

        @Override
        public void onWindowClosing(ListenableWindow window) {
        }

        @Override
        public void onWindowActivated(ListenableWindow window) {
        }


        @Override
        public void onWindowClosed(ListenableWindow window) {
            if (commands!=null) {
                // suppression de la commande
                commands.remove(this);
                // on libère la commande
                release();
            }

            // on retire l'écouteur de la fenêtre
            window.supprimerEcouteurFenetre(this);
        }

        public void release()
        {
            windowName = null;
            phrase = null;
            if (callback!=null) {
                callback.release();
                callback = null;
            }
        }
    }
}
