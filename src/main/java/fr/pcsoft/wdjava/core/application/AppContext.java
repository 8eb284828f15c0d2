package fr.pcsoft.wdjava.core.application;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import fr.pcsoft.wdjava.ui.champs.fenetre.Fenetre;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Contexte de l'application : le contexte Android de l'application, l'activité au premier plan,
 * les projets chargés, les écouteurs de fin d'application, les répertoires de l'application et
 * les lancements (date du premier, nombre).
 */
public class AppContext extends WDApplication
{
	private boolean m_bVeilleActive = true;
	private static final String PREFERENCES = "wd_application";

	private static AppContext s_instance = null;
	private static final List<WDProjet> s_projets = new ArrayList<>();
	private static final List<ApplicationListener> s_listeners = new ArrayList<>();
	private static boolean s_bLancementCompte = false;

	private Activity m_activiteEnCours = null;
	private int m_nTheme = 0;

	private AppContext(Application application)
	{
		super(application);
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
		{
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState)
			{
				setActiviteEnCours(activity);
			}

			@Override
			public void onActivityStarted(Activity activity)
			{
			}

			@Override
			public void onActivityResumed(Activity activity)
			{
				setActiviteEnCours(activity);
			}

			@Override
			public void onActivityPaused(Activity activity)
			{
			}

			@Override
			public void onActivityStopped(Activity activity)
			{
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState)
			{
			}

			@Override
			public void onActivityDestroyed(Activity activity)
			{
				synchronized (AppContext.this)
				{
					if (m_activiteEnCours == activity)
					{
						m_activiteEnCours = null;
					}
				}
			}
		});
		compterLancement();
	}

	/** Contexte de l'application en cours (créé au premier appel, puis pour chaque nouvelle Application) */
	public static synchronized AppContext getInstance()
	{
		Application application = ActivityThread.currentApplication();
		if (s_instance == null || (application != null && s_instance.getBaseContext() != application))
		{
			s_instance = new AppContext(application);
		}
		return s_instance;
	}

	/** Contexte Android de l'application */
	public Context getContext()
	{
		return getBaseContext();
	}

	// ------------------------------------------------------------------ activités

	private synchronized void setActiviteEnCours(Activity activite)
	{
		m_activiteEnCours = activite;
		notifyAll();
	}

	/** Activité au premier plan, ou null */
	public synchronized Activity getActiviteEnCours()
	{
		return m_activiteEnCours;
	}

	/** Attend qu'une activité soit au premier plan (hors du thread principal, 10 s au plus) */
	public synchronized Activity waitForActivity()
	{
		long nFin = System.currentTimeMillis() + 10000;
		while (m_activiteEnCours == null && System.currentTimeMillis() < nFin && !fr.pcsoft.wdjava.thread.ThreadUtils.isUIThread())
		{
			try
			{
				long nReste = nFin - System.currentTimeMillis();
				if (nReste <= 0)
				{
					break;
				}
				wait(nReste);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				break;
			}
		}
		return m_activiteEnCours;
	}

	// ------------------------------------------------------------------ projets

	static void ajouterProjet(WDProjet projet)
	{
		synchronized (s_projets)
		{
			s_projets.add(projet);
		}
	}

	/** Projet principal (le premier chargé), ou null */
	public WDProjet getProjet()
	{
		synchronized (s_projets)
		{
			return s_projets.isEmpty() ? null : s_projets.get(0);
		}
	}

	/** Projets chargés : le projet principal puis les bibliothèques */
	public List<WDProjet> getProjets()
	{
		synchronized (s_projets)
		{
			return new ArrayList<>(s_projets);
		}
	}

	/** Projet de classe donnée (projet principal ou bibliothèque), ou null */
	public WDProjet getProject(Class<?> classeProjet)
	{
		synchronized (s_projets)
		{
			for (WDProjet projet : s_projets)
			{
				if (classeProjet.isInstance(projet))
				{
					return projet;
				}
			}
		}
		return null;
	}

	public boolean containsProject(Class<?> classeProjet)
	{
		return getProject(classeProjet) != null;
	}

	// ------------------------------------------------------------------ écouteurs

	public void addListener(ApplicationListener listener)
	{
		synchronized (s_listeners)
		{
			s_listeners.add(listener);
		}
	}

	/** Fin de l'application : chaque écouteur libère ses ressources */
	public void terminer()
	{
		List<ApplicationListener> listeners;
		synchronized (s_listeners)
		{
			listeners = new ArrayList<>(s_listeners);
			s_listeners.clear();
		}
		for (ApplicationListener listener : listeners)
		{
			listener.onTerminate();
		}
	}

	// ------------------------------------------------------------------ informations

	/** Le proxy des connexions HTTP de l'application : null, l'application n'en fixe aucun (celui du système) */
	public java.net.Proxy getHttpConfig()
	{
		return null;
	}

	/** Nom de l'application (son libellé Android) */
	public String getApplicationName()
	{
		CharSequence libelle = getApplicationInfo().loadLabel(getPackageManager());
		return libelle == null ? getPackageName() : libelle.toString();
	}

	/** Titre propre à l'application du sélecteur d'images et de vidéos : aucun, le titre par défaut est pris */
	public String getChooserTitle()
	{
		return null;
	}

	private void compterLancement()
	{
		synchronized (AppContext.class)
		{
			if (s_bLancementCompte)
			{
				return;
			}
			s_bLancementCompte = true;
		}
		SharedPreferences prefs = getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editeur = prefs.edit().putInt("launch_count", prefs.getInt("launch_count", 0) + 1);
		if (!prefs.contains("launch_time"))
		{
			editeur.putLong("launch_time", System.currentTimeMillis());
		}
		editeur.apply();
	}

	/** Instant (ms) du premier lancement de l'application */
	public long getLaunchTime()
	{
		return getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getLong("launch_time", System.currentTimeMillis());
	}

	/** Nombre de lancements de l'application */
	public int getLaunchCount()
	{
		return getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getInt("launch_count", 1);
	}

	// ------------------------------------------------------------------ répertoires

	/** Répertoire des bases de données */
	public File getDatabaseDir()
	{
		return getDatabasePath("wd").getParentFile();
	}

	/** Répertoire de l'application */
	public File getAppDir()
	{
		return new File(getApplicationInfo().dataDir);
	}

	/** Répertoire des données de l'application */
	public File getDataDirectory()
	{
		return getFilesDir();
	}

	/** Répertoire de stockage des documents (externe, sinon interne) */
	public File getStorageDirectory()
	{
		File rep = getExternalFilesDir(null);
		return rep != null ? rep : getFilesDir();
	}

	// ------------------------------------------------------------------ thème

	/** Change le thème : 3 clair, 4 sombre (+8 : sans sauvegarde) */
	@Override
	public void setTheme(int nTypeTheme)
	{
		m_nTheme = nTypeTheme;
	}

	// ------------------------------------------------------------------ fenêtres et veille

	/** Fenêtres ouvertes de l'application */
	public Iterator<Fenetre> getWindows()
	{
		return new ArrayList<Fenetre>(WDFenetre.getFenetresOuvertes()).iterator();
	}

	/** Vrai si l'écran peut se mettre en veille (par défaut) */
	public boolean isVeilleActive()
	{
		return m_bVeilleActive;
	}

	public void setVeilleActive(boolean bVeilleActive)
	{
		m_bVeilleActive = bVeilleActive;
	}

	/** Titre des boîtes de dialogue de l'application : aucun n'est donné (null), elles prennent le nom de l'application */
	public String getDialogTitle()
	{
		return null;
	}

	/** Vrai si l'application a le thème clair (par défaut) */
	public boolean isDefaultTheme()
	{
		return (m_nTheme & 7) != 4;
	}
}
