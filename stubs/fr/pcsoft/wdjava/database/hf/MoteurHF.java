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
	 * Enregistrements d'un parcours du fichier, chacun dans l'ordre de ses rubriques suivi de son identifiant
	 * (rowid de la table, rang de la ligne d'une requête) : ceux de la table qui vérifient la condition
	 * ("" : tous), triés sur la rubrique ; les lignes d'une requête dans leur ordre.
	 */
	public List<Object[]> lireParcours(FichierHF fichier, FieldDescription rubrique, String condition)
	{
		int nbRubriques = fichier.getLstRubriques().size();
		if (fichier.isRequete())
		{
			List<Object[]> enregistrements = new ArrayList<Object[]>();
			for (Object[] enregistrement : lireTout(fichier, null, false))
			{
				Object[] avecRang = java.util.Arrays.copyOf(enregistrement, nbRubriques + 1);
				avecRang[nbRubriques] = (long) enregistrements.size();
				enregistrements.add(avecRang);
			}
			return enregistrements;
		}
		codeErreur = 0;
		messageErreur = "";
		Session session = new Session();
		String codeSQL = "SELECT *, rowid FROM " + fichier.getNomPhysiqueFichier(true, null)
				+ (condition.equals("") ? "" : " WHERE " + condition)
				+ (rubrique != null ? " ORDER BY " + rubrique.getNomPhysiqueRubrique(true, null) + ", rowid" : "");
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
		}
		List<Object[]> enregistrements = versEnregistrements(fichier, session, nbRubriques + 1);
		for (int i = 0; i < enregistrements.size(); i++)
			enregistrements.get(i)[nbRubriques] = session.lignes.get(i)[session.colonnes.length - 1];
		return enregistrements;
	}

	/**
	 * Supprime l'enregistrement d'identifiant donné de la table du fichier.
	 */
	public boolean supprimer(FichierHF fichier, long id)
	{
		codeErreur = 0;
		messageErreur = "";
		try
		{
			getBase().execSQL("DELETE FROM " + fichier.getNomPhysiqueFichier(true, null) + " WHERE rowid = ?", new Object[] {id});
			return true;
		}
		catch (SQLException e)
		{
			setErreur(e);
			return false;
		}
	}

	/**
	 * Ce moteur lit toutes les lignes d'une requête à son exécution : leur nombre est connu dès la fin de
	 * l'exécution. Il compte les enregistrements d'un fichier sans tâche de fond.
	 */
	public boolean isAsyncQuery(long idFichier) throws WDJNIException
	{
		getSession(idFichier);
		return true;
	}

	public boolean isAsyncCount(long idFichier, String nomRubrique) throws WDJNIException
	{
		return false;
	}

	/**
	 * Nombre de lignes lues à la dernière exécution de la requête.
	 */
	public long getAsyncRecordCount(long idFichier) throws WDJNIException
	{
		return getSession(idFichier).lignes.size();
	}

	public long countByKey(long idFichier, String nomRubrique, long limite, int mode) throws WDJNIException
	{
		return Math.min(limite, getSession(idFichier).lignes.size());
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
		List<Object[]> enregistrements = versEnregistrements(fichier, session, fichier.getLstRubriques().size());
		if (sensInverse)
			Collections.reverse(enregistrements);
		return enregistrements;
	}

	/**
	 * Lignes de la session, chacune dans l'ordre des rubriques du fichier (tableaux de la taille donnée).
	 */
	private static List<Object[]> versEnregistrements(FichierHF fichier, Session session, int taille)
	{
		List<Object[]> enregistrements = new ArrayList<Object[]>();
		for (Object[] ligne : session.lignes)
		{
			Object[] enregistrement = new Object[taille];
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
