package fr.pcsoft.wdjava.database.hf;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import database.sqlite.SqliteHelper;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.jni.WDJNIException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the product's native HF database engine (a native library that cannot be had): the data files
 * are tables of one SQLite database (Android's SQLiteDatabase) in the HF data directory, and the queries run
 * on it. Each file or query added to the session keeps the rows of its last query.
 */
public class MoteurHF
{
	/**
	 * Codes d'erreur : table inconnue, requête SQL invalide, requête WDR non disponible.
	 */
	private static final int ERREUR_TABLE_INCONNUE = 70018;
	private static final int ERREUR_SQL = 70016;
	private static final int ERREUR_WDR = 70017;

	private static MoteurHF instance = null;

	private SQLiteDatabase base = null;
	private final HashMap<Long, Session> sessions = new HashMap<Long, Session>();
	private long prochaineSession = 1;
	private int codeErreur = 0;
	private String messageErreur = "";

	/**
	 * Fichier ou requête de la session : colonnes et lignes de sa dernière requête.
	 */
	private static class Session
	{
		String[] colonnes = new String[0];
		int[] types = new int[0];
		List<Object[]> lignes = new ArrayList<Object[]>();
	}

	public static MoteurHF getInstance()
	{
		if (instance == null)
			instance = new MoteurHF();
		return instance;
	}

	/**
	 * Base SQLite des fichiers de données, dans le répertoire des données HF en cours.
	 */
	private SQLiteDatabase getBase()
	{
		File fichierBase = new File(WDHF_Contexte.getInstance().getRepertoireDonnees(), "hf.db");
		if (base == null || !base.isOpen() || !new File(base.getPath()).equals(fichierBase))
		{
			if (base != null && base.isOpen())
				base.close();
			fichierBase.getParentFile().mkdirs();
			base = SQLiteDatabase.openOrCreateDatabase(fichierBase, null);
		}
		return base;
	}

	public int getCodeErreur()
	{
		return codeErreur;
	}

	public String getMessageErreur()
	{
		return messageErreur;
	}

	private void setErreur(SQLException e)
	{
		String message = e.getMessage() == null ? "" : e.getMessage();
		codeErreur = message.contains("no such table") ? ERREUR_TABLE_INCONNUE : ERREUR_SQL;
		messageErreur = message;
	}

	public long ajouterFichierSession(String nomLogique) throws WDJNIException
	{
		long id = prochaineSession++;
		sessions.put(id, new Session());
		return id;
	}

	public void retirerFichierSession(long idFichier)
	{
		sessions.remove(idFichier);
	}

	private Session getSession(long idFichier) throws WDJNIException
	{
		Session session = sessions.get(idFichier);
		if (session == null)
			throw new WDJNIException("Fichier " + idFichier + " absent de la session HF");
		return session;
	}

	/**
	 * Exécute le code SQL ; les lignes d'un SELECT sont gardées pour le fichier de la session.
	 */
	public boolean executerRequeteSQL(long idFichier, long hConnexion, int profondeur, String codeSQL) throws WDJNIException
	{
		Session session = getSession(idFichier);
		codeErreur = 0;
		messageErreur = "";
		try
		{
			if (codeSQL.trim().toUpperCase().startsWith("SELECT"))
			{
				Cursor curseur = getBase().rawQuery(codeSQL, null);
				try
				{
					lire(curseur, session);
				}
				finally
				{
					curseur.close();
				}
			}
			else
			{
				getBase().execSQL(codeSQL);
				session.lignes = new ArrayList<Object[]>();
			}
			return true;
		}
		catch (SQLException e)
		{
			setErreur(e);
			return false;
		}
	}

	/**
	 * Exécution avec procédures de retour : la requête est exécutée, puis la procédure de succès
	 * ou d'erreur est appelée.
	 */
	public boolean executerRequeteSQLAsync(long idFichier, long hConnexion, int profondeur, String codeSQL,
			WDCallback callback, WDCallback callbackErreur) throws WDJNIException
	{
		boolean ok = executerRequeteSQL(idFichier, hConnexion, profondeur, codeSQL);
		rappeler(ok, callback, callbackErreur);
		return ok;
	}

	/**
	 * Les requêtes .WDR se lisent dans le format binaire du produit, que ce moteur ne lit pas : erreur.
	 */
	public boolean executerRequeteWDR(long idFichier, long hConnexion, int profondeur, WDObjet[] parametres) throws WDJNIException
	{
		getSession(idFichier);
		codeErreur = ERREUR_WDR;
		messageErreur = "Requête WDR non disponible";
		return false;
	}

	public boolean executerRequeteWDRAsync(long idFichier, long hConnexion, int profondeur, WDObjet[] parametres,
			WDCallback callback, WDCallback callbackErreur) throws WDJNIException
	{
		boolean ok = executerRequeteWDR(idFichier, hConnexion, profondeur, parametres);
		rappeler(ok, callback, callbackErreur);
		return ok;
	}

	private static void rappeler(boolean ok, WDCallback callback, WDCallback callbackErreur)
	{
		if (ok && callback != null)
			callback.execute();
		else if (!ok && callbackErreur != null)
			callbackErreur.execute();
	}

	/**
	 * Description des colonnes de la dernière requête : une colonne qui porte le nom d'une rubrique d'un
	 * fichier déclaré est attribuée à ce fichier.
	 */
	public DescriptionRubrique[] getDescriptionsRubriques(long idFichier) throws WDJNIException
	{
		Session session = getSession(idFichier);
		DescriptionRubrique[] descriptions = new DescriptionRubrique[session.colonnes.length];
		for (int i = 0; i < descriptions.length; i++)
		{
			String nomFichier = "";
			for (FichierHF fichier : WDHF_Contexte.getInstance().getFichiers())
			{
				if (fichier.getRubriqueByName(session.colonnes[i]) != null)
				{
					nomFichier = fichier.getNomLogiqueFichier();
					break;
				}
			}
			descriptions[i] = new DescriptionRubrique(nomFichier, session.colonnes[i], "", session.types[i], 0L);
		}
		return descriptions;
	}

	/**
	 * Crée la table du fichier (et ses index) si elle n'existe pas.
	 */
	public boolean creerFichier(FichierHF fichier)
	{
		codeErreur = 0;
		messageErreur = "";
		try
		{
			Cursor curseur = getBase().rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
					new String[] {fichier.getNomPhysiqueFichier(false, null)});
			boolean existe;
			try
			{
				existe = curseur.moveToFirst();
			}
			finally
			{
				curseur.close();
			}
			if (!existe)
			{
				for (String instruction : SqliteHelper.createTableStatements(fichier))
					getBase().execSQL(instruction);
			}
			return true;
		}
		catch (SQLException e)
		{
			setErreur(e);
			return false;
		}
	}

	/**
	 * Premier enregistrement (dans l'ordre de la rubrique) dont la rubrique vaut la valeur, ou commence par
	 * elle en recherche générique : ses valeurs dans l'ordre des rubriques du fichier, <code>null</code> si aucun.
	 */
	public Object[] lireRecherche(FichierHF fichier, FieldDescription rubrique, WDObjet valeur, boolean generique)
	{
		String recherche = valeur.getString();
		for (Object[] enregistrement : lireTout(fichier, rubrique, false))
		{
			Object valeurRubrique = enregistrement[rubrique.getIndex()];
			String texte = valeurRubrique == null ? "" : valeurRubrique instanceof Double
					&& (Double) valeurRubrique == Math.rint((Double) valeurRubrique)
					? String.valueOf(((Double) valeurRubrique).longValue()) : valeurRubrique.toString();
			if (generique ? texte.startsWith(recherche) : texte.equals(recherche))
				return enregistrement;
		}
		return null;
	}

	/**
	 * Enregistrements du fichier, chacun dans l'ordre de ses rubriques : ceux de la table triés sur la
	 * rubrique, ou les lignes de la dernière exécution d'une requête dans leur ordre ; à rebours sur demande.
	 */
	public List<Object[]> lireTout(FichierHF fichier, FieldDescription rubrique, boolean sensInverse)
	{
		codeErreur = 0;
		messageErreur = "";
		Session session = sessions.get(fichier.getIdFichierHF());
		if (!fichier.isRequete() || session == null)
		{
			session = new Session();
			String codeSQL = "SELECT * FROM " + fichier.getNomPhysiqueFichier(true, null)
					+ (rubrique != null ? " ORDER BY " + rubrique.getNomPhysiqueRubrique(true, null) : "");
			try
			{
				Cursor curseur = getBase().rawQuery(codeSQL, null);
				try
				{
					lire(curseur, session);
				}
				finally
				{
					curseur.close();
				}
			}
			catch (SQLException e)
			{
				setErreur(e);
				return session.lignes;
			}
		}
		List<Object[]> enregistrements = new ArrayList<Object[]>();
		for (Object[] ligne : session.lignes)
		{
			Object[] enregistrement = new Object[fichier.getLstRubriques().size()];
			for (FieldDescription rub : fichier.getLstRubriques().values())
			{
				for (int i = 0; i < session.colonnes.length; i++)
				{
					if (session.colonnes[i].equalsIgnoreCase(rub.getNom()))
						enregistrement[rub.getIndex()] = ligne[i];
				}
			}
			enregistrements.add(enregistrement);
		}
		if (sensInverse)
			Collections.reverse(enregistrements);
		return enregistrements;
	}

	private static void lire(Cursor curseur, Session session)
	{
		int nbColonnes = curseur.getColumnCount();
		session.colonnes = curseur.getColumnNames();
		session.types = new int[nbColonnes];
		session.lignes = new ArrayList<Object[]>();
		while (curseur.moveToNext())
		{
			Object[] ligne = new Object[nbColonnes];
			for (int i = 0; i < nbColonnes; i++)
			{
				int type;
				switch (curseur.getType(i))
				{
					case Cursor.FIELD_TYPE_INTEGER:
						ligne[i] = curseur.getLong(i);
						type = 27;
						break;
					case Cursor.FIELD_TYPE_FLOAT:
						ligne[i] = curseur.getDouble(i);
						type = 7;
						break;
					case Cursor.FIELD_TYPE_BLOB:
						ligne[i] = curseur.getBlob(i);
						type = 30;
						break;
					case Cursor.FIELD_TYPE_NULL:
						ligne[i] = null;
						type = 2;
						break;
					default:
						ligne[i] = curseur.getString(i);
						type = 2;
						break;
				}
				if (session.lignes.isEmpty() || session.types[i] == 2)
					session.types[i] = type;
			}
			session.lignes.add(ligne);
		}
	}
}
