package database.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.a_2;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.j_2;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.c0_2;
import fr.pcsoft.wdjava.core.utils.c_2;
import fr.pcsoft.wdjava.database.hf.WDHF_Contexte;
import fr.pcsoft.wdjava.database.hf.f_2;
import fr.pcsoft.wdjava.database.hf.g_2;
import fr.pcsoft.wdjava.database.hf.k_2;
import fr.pcsoft.wdjava.database.hf.n_2;
import fr.pcsoft.wdjava.file.e_2;

import java.io.File;
import java.util.Iterator;

public class SqliteConnection extends g_2
{
	private SQLiteDatabase database = null;
	private Cursor cursor = null;
	private long lastInsertId = 0;
	
	private final int convertionErreurcode(SQLiteException e) {
		if (c_2.h0(e.getMessage()).startsWith("no such table")) {
			return 70018;
		}
		return 99;
	}
	
	private void associerParamSQL(SQLiteStatement statement, Object[] actualN) throws SQLiteException
	{
		for (int i = 1, n = actualN.length; i <= n; i++)
		{
			if (actualN[i-1] instanceof WDObjet)
			{
				boolean donneeBinaire = false;
				byte[] donnees = null;
				if (((WDObjet)actualN[i-1]).isMemoBinaire())
				{
					donnees = ((WDObjet)actualN[i-1]).getDonneeBinaire();
					donneeBinaire = true;
				}
				else
				{
					// La valeur est un nom de fichier dont on lit le contenu
					String nomFichier = ((WDObjet)actualN[i-1]).getString();
					try
					{
						donnees = e_2.A(nomFichier, null);
						donneeBinaire = true;
					}
					catch (fr.pcsoft.wdjava.file.c_2 e)
					{
						a_2.i("Erreur durant l'association du fichier au statement.", e);
					}
				}
				if (!donneeBinaire)
				{
					statement.bindBlob(i, ((WDObjet)actualN[i-1]).getDonneeBinaire());
				}
				else if (donnees != null && donnees.length > 0)
				{
					statement.bindBlob(i, donnees);
				}
				else
				{
					statement.bindNull(i);
				}
			}
		}
	}

	// Lecture de la valeur de la colonne selon son type SQL
	private final Object getValue(int ind, int type) 
	{
		if (cursor.isNull(ind))
			return null;
		
		switch (type) {
		case 3:
		case 4:
			return Short.valueOf(cursor.getShort(ind));
		case 9:
			return Short.valueOf(cursor.getShort(ind));
		case 5:
			return Integer.valueOf(cursor.getInt(ind));
		case 6:
			return Float.valueOf(cursor.getFloat(ind));
		case 7:
		case 41:
			return Double.valueOf(cursor.getDouble(ind));
		case 28:
		case 30:
			return new WDChaine(cursor.getBlob(ind));
		case 26:
			return Integer.valueOf(cursor.getInt(ind));
		case 24:
		case 25:
		case 27:
			return Long.valueOf(cursor.getLong(ind));
		case 36:
		case 37:
			return Short.valueOf(cursor.getShort(ind));
		case 38:
			return Integer.valueOf(cursor.getInt(ind));
		case 99:
		case 100:
			return null;
		default:
			return cursor.getString(ind);
		}
	}
	
	@Override
	public boolean A(String sqlN, int typeActionN)
	{
		return executeStatement(sqlN, null, typeActionN, true);
	}
	
	@Override
	public boolean B(String sqlN, int typeActionN, Object[] parametresN)
	{
		return executeStatement(sqlN, parametresN, typeActionN, true);
	}
	
	@Override
	public boolean C(String server, String login, String pwd,
			String bdd, String options)
	{
		try
		{
			a_2.p(database, "Connexion à une base SQLite déja ouverte.");
		
			if (this.database != null)
				this.database.close();
			
			// Si le nom de la BDD est vide
			if (bdd.equals(""))
			{
				// On prend le nom de l'application + ".db"
				bdd = j_2.i0(fr.pcsoft.wdjava.core.application.g_2.d1().i0().getNomAPK(),
						null)+".db";
			}
			File fileDB = null;
			// Si la BDD est une BDD interne à l'application et non un fichier
			if (bdd.equalsIgnoreCase(server) || server.equals(""))
			{
				// Le nom peut ne pas avoir pas l'extension .db
				String nomCompletDB = j_2.i0(bdd, null);
				fr.pcsoft.wdjava.core.application.g_2 appContext = fr.pcsoft.wdjava.core.application.g_2.d1();
				fileDB = new File(appContext.Z0(), nomCompletDB);
				// Si la bdd n'existe pas (avec l'extension de plus) alors on l'ouvre sans extension
				bdd = (fileDB.exists()?nomCompletDB:bdd);
				this.database = appContext.T0().openOrCreateDatabase(bdd, Context.MODE_PRIVATE, null);
			}
			else
			{
				// Remplacement des macros de chemin
				String sCheminBDD = c_2.C(server, "$MAIN_HF_DIR$",
						e_2.L(WDHF_Contexte.V0().O0()));
				fileDB = e_2.d0(sCheminBDD);
				if ((!fileDB.exists()) && sCheminBDD.length()>0)
				{
					// Si le premier caractère du chemin est un séparateur alors il s'agit d'un chemin absolu
					char premiereLettre = sCheminBDD.charAt(0);
					if (premiereLettre != File.separatorChar)
					{
						// La base de données est donc relative au répertoire de l'application
						fileDB = new File(e_2.o(fr.pcsoft.wdjava.core.application.g_2.d1().Z0().getPath())+sCheminBDD);
					}
				}
				
				// Si la BDD n'existe pas, elle est créée
				if (!fileDB.exists())
				{
					boolean bCree = false;
					try
					{
						File fileParent = fileDB.getParentFile(); 
						fileParent.mkdirs();
						
						bCree = fileDB.createNewFile();
					}
					catch(Exception e)
					{
						a_2.i("Exception durant la création du fichier de la base de données SQLite pour Android", e);
					}
					if (!bCree)
					{
						// On génère une erreur
						WDErreurManager.raiseError(fr.pcsoft.wdjava.core.ressources.messages.a_2.h("#ECHEC_CREATION_DB__SQLITE", 
								fileDB.getPath()));
					}
					
				}
				// Ouverture de la BDD
				this.database = SQLiteDatabase.openDatabase(fileDB.getPath(), null,
						SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
			}
			this.fa = bdd;
		}
		catch (SQLiteException e)
		{
			fr.pcsoft.wdjava.core.application.a_2.a(new StringBuilder()
					.append(fr.pcsoft.wdjava.core.ressources.messages.a_2.h("#ERREUR_HF_CONNEXION_BASE", "", bdd)).append("\n"),
					fr.pcsoft.wdjava.core.ressources.messages.a_2.h("#ERREUR_HF_MESSAGE_BASE", bdd, "0", e.getMessage()));
		}
		return this.database == null?false:true;
	}
	
	@Override
	public boolean E(String sql, boolean retourneDonneesN)
	{
		Cursor curTemp = null;
		
		boolean bConnecte = m0();
		a_2.r(bConnecte, "Tentative d'execution d'une requête avec une connexion fermée.");
		if (!bConnecte)
			return false;
		
		try
		{
			// RG: Si on doit retourner des données ou si on a un SELECT, on passe par un curseur
			if (retourneDonneesN || (sql.trim().toUpperCase().startsWith("SELECT")))
			{
				curTemp = database.rawQuery(sql, null);
				this.cursor = curTemp;
			}
			else
			{
				this.database.execSQL(sql);
			}
		}
		catch (SQLiteException e)
		{
			ga = convertionErreurcode(e);
			ha = e.getLocalizedMessage();
			if (curTemp != null)
			{
				cursor = null;
				try
				{
					curTemp.close();
				}
				catch (SQLiteException eFermeture)
				{
					ga = convertionErreurcode(eFermeture);
					ha = eFermeture.getLocalizedMessage();
					return false;
				}
			}
			return false;
		}
		finally
		{
			// Le curseur n'est conservé que si des données doivent être retournées
			if (!retourneDonneesN && curTemp != null)
			{
				cursor = null;
				try
				{
					curTemp.close();
				}
				catch (SQLiteException e)
				{
					ga = convertionErreurcode(e);
					ha = e.getLocalizedMessage();
					return false;
				}
			}
		}
		g();
		return true;
	}

	@Override
	public boolean G(String sql, Object[] parametres)
	{
		return executeStatement(sql, parametres, 0, false);
	}
	
	@Override
	public boolean H(String[] requetes)
	{
		for (String requete : requetes) 
		{
			if (!E(requete, false))
				return false;
		}
		
		return true;
	}

	@Override
	public Object[] I(Object[] descriptionColonnesN, int nbColonneeN, int nbLigneSautN)
	{
		boolean bConnecte = m0();
		a_2.r(bConnecte, "Tentative de lecture dans le curseur courant avec une connexion fermée.");
		if (!bConnecte)
			return null;

		boolean bFin = (cursor == null || cursor.isClosed());
		a_2.l(bFin, "Tentative de lecteur dans un curseur fermé ou inexistant.");
		if (bFin)
			return null;
		
		Object[] retour = null;
		try
		{
			int nbLigneCompte = 0;
			bFin = true;
			for (; bFin && nbLigneCompte < nbLigneSautN; nbLigneCompte++)
			{
				bFin = cursor.moveToNext();
			}

			if (nbLigneCompte >= nbLigneSautN)
			{
				retour = new Object[nbColonneeN];
				int decalage = 0;
				
				for (int i = 0, n = descriptionColonnesN.length; i < n; i++)
				{
					n_2 rub = (n_2) descriptionColonnesN[i];
					if (rub.W1())
					{
						decalage++;
					}
					else
					{
						int position = rub.a3();
						int indice = position - decalage;
						retour[rub.a3()] = getValue(indice, rub.R1());
					}
				}
			}
		}
		catch (SQLiteException e)
		{
			ga = convertionErreurcode(e);
			ha = e.getLocalizedMessage();
			return null;
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
				cursor = null;
			}
		}
		g();
		return retour;
	}
	
	@Override
	public String[] J(k_2 fichier)
	{
		return SqliteHelper.createTableStatements(fichier);
	}

	@Override
	public String Q(k_2 file, n_2 description)
	{
		return SqliteHelper.columnDefinition(file, description);
	}
	
	// RG: On surcharge les appels au fonction pour SUBSTR et CURRENT_TIMESTAMP
	@Override
	public String S(int codeFonction)
	{
		switch (codeFonction)
		{
			case 97:
				return "DATETIME('now')";
			case 42:
			case 44:
				return "SUBSTR";
			default :
				return super.S(codeFonction);
		}
	}
	
	@Override
	public boolean T(k_2 fichier, n_2 description)
	{
		return true;
	}

	@Override
	public boolean U()
	{
		try
		{
			this.database.beginTransaction();
		}
		catch (IllegalStateException e)
		{
			a_2.i("Transaction invalide.", e);
			return false;
		}
		return true;
	}

	@Override
	public boolean V()
	{
		if (cursor != null)
		{
			cursor.close();
			cursor = null;
		}
		boolean bConnecte = m0();
		a_2.r(bConnecte, "Tentative de fermeture d'une connexion déja fermée.");
		if (bConnecte)
			this.database.close();
		boolean bRet = this.database == null || !this.database.isOpen();
		if (bRet)
			this.database = null;
		return bRet;
	}
	
	@Override
	public Object Z()
	{
		return Long.valueOf(this.lastInsertId);
	}

	@Override
	public boolean a()
	{
		return m0();
	}

	@Override
	public void c()
	{
		try
		{
			if (cursor != null)
			{
				cursor.close();
				cursor = null;
			}
			if (database != null)
			{
				database.close();
				database = null;
			}
		}
		catch (SQLiteException e)
		{
			fr.pcsoft.wdjava.core.application.a_2.a(new StringBuilder()
					.append(fr.pcsoft.wdjava.core.ressources.messages.a_2.h("#ERREUR_HF_DECONNEXION_BASE")).append("\n"),
					fr.pcsoft.wdjava.core.ressources.messages.a_2.h("#ERREUR_HF_MESSAGE_BASE", "", String.valueOf(0), e.getMessage()));
		}
	}

	@Override
	public int d0()
	{
		return ga;
	}

	@Override
	public boolean h()
	{
		return true;
	}

	@Override
	public boolean i()
	{
		if (this.database.inTransaction())
		{
			try
			{
				this.database.setTransactionSuccessful();
				this.database.endTransaction();
			}
			catch (IllegalStateException e)
			{
				a_2.i("Transaction invalide.", e);
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public String i0()
	{
		return "WindevSQLite";
	}

	@Override
	public String j0()
	{
		return "\"";
	}

	@Override
	public int k(k_2 fichierN, f_2 bufferN)
	{
		boolean bConnecte = m0();
		a_2.r(bConnecte, "Tentative de remplissage du buffer avec une connexion fermée.");
		if (!bConnecte)
			return 0;

		boolean bFin = (cursor == null || cursor.isClosed());
		a_2.l(bFin, "Tentative de remplissage du buffer avec un Cursor inexistant ou fermé.");
		if (bFin)
			return 0;
		
		Object[] valeur;
		
		int ligne = 0;
		int nbOctet = 0;
		try
		{
			while (this.cursor.moveToNext())
			{
				valeur = new Object[fichierN.getLstRubriques().size()];
				int decalage = 0;
				// Taille estimée de la ligne en octets
				int nbOctetLigne = 0;
				int colonne;
				int indice;
				Iterator<n_2> iterator = fichierN.getLstRubriques().values().iterator();
				while (iterator.hasNext())
				{
					n_2 rub = (n_2) iterator.next();
					if (rub.W1())
					{
						decalage++;	
						continue;
					}
					colonne = rub.a3();
					indice = colonne - decalage;
					switch (rub.R1())
					{
						case 9:
						case 3:
						case 4:
						case 36:
						case 37:
							valeur[colonne] = Short.valueOf(this.cursor.getShort(indice));
							nbOctetLigne += 16;
							break;
						case 41:
						case 7:
						case 100:
							valeur[colonne] = this.cursor.getDouble(indice);
							nbOctetLigne += 16;
							break;
						case 30:
						case 28:
							WDChaine chaineBinaire = new WDChaine(this.cursor.getBlob(indice));
							valeur[colonne] = chaineBinaire;
							nbOctetLigne += chaineBinaire.a2();
							break;
						case 6:
							valeur[colonne] = this.cursor.getFloat(indice);
							nbOctetLigne += 16;
							break;
						case 38:
						case 5:
							valeur[colonne] = Integer.valueOf(this.cursor.getInt(indice));
							nbOctetLigne += 16;
							break;
						case 26:
							valeur[colonne] = Integer.valueOf(this.cursor.getInt(indice));
							nbOctetLigne += 16;
							break;
						case 27:
						case 24:
						case 25:
							valeur[colonne] = this.cursor.getLong(indice);
							nbOctetLigne += 16;
							break;
						case 99:
							valeur[colonne] = null;
							break;
						default:
							String chaine = this.cursor.getString(indice);
							valeur[colonne] = chaine;
							nbOctetLigne += c0_2.b(chaine);
							break;
					}
					if (this.cursor.isNull(indice))
					{
						valeur[colonne] = null;
						nbOctetLigne = 0;
					}
				}	
				nbOctet += nbOctetLigne;
				bufferN.m(valeur, ligne);
				ligne++;
			}
			// Calcul du nombre de lignes maximum à charger
			if (nbOctet != 0 && ligne != 0)
			{
				int nbOctetMoyen = nbOctet / ligne;
				bufferN.O((int) Math.min(500.0F, Math.max(10.0F, (f_2.xa * 1024.0F * 1024.0F) / nbOctetMoyen)));
			}
		}
		catch (IllegalStateException e)
		{
			WDErreurManager.raiseError(fr.pcsoft.wdjava.core.ressources.messages.a_2.h("#ERR_TAILLE_MEMO_ANDROID", fichierN.getNomLogiqueFichier()));
			return ligne;
		}
		catch (SQLiteException e)
		{
			ga = convertionErreurcode(e);
			ha = e.getLocalizedMessage();
			return -1;
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
				cursor = null;
			}
		}
		return ligne;
	}

	@Override
	public String k0()
	{
		return "ESCAPE '\\'";
	}

	@Override
	public boolean l0()
	{
		return true;
	}

	@Override
	public long m(k_2 fichier, n_2 description)
	{
		boolean bConnecte = m0();
		a_2.r(bConnecte, "Tentative d'execution d'une requête avec une connexion fermée.");
		if (!bConnecte)
			return -1;
		
		SQLiteStatement requestStatement = null;
		try
		{
			StringBuffer requete = new StringBuffer("SELECT MAX(")
					.append(description.k2(true, this))
					.append(") FROM ")
					.append(fichier.getNomPhysiqueFichier(true, this));
			requestStatement = this.database.compileStatement(requete.toString());
			long iValMaxi = requestStatement.simpleQueryForLong();
			// on doit ajouter 1 à la dernière valeur
			return iValMaxi+1;
		}
		catch (SQLiteException e)
		{
			ga = convertionErreurcode(e);
			ha = e.getLocalizedMessage();
			return -1;
		}
		finally
		{
			if (requestStatement != null)
			{
				requestStatement.close();
			}
		}
	}

	@Override
	public boolean m0()
	{
		return this.database != null && this.database.isOpen();
	}

	@Override
	public Integer o(int nIndiceRetourN, boolean bParcoursFinN)
	{
		int indice = nIndiceRetourN - 1;
		
		boolean bConnecte = m0();
		a_2.r(bConnecte, "Tentative de lecture dans le curseur courant avec une connexion fermée.");
		Integer retour = Integer.valueOf(0);
		if (!bConnecte)
			return retour;

		boolean bFin = (cursor == null || cursor.isClosed());
		a_2.l(bFin, "Tentative de lecteur dans un curseur fermé ou inexistant.");
		if (bFin)
			return retour;
		
		try
		{
			this.cursor.moveToNext();
			retour = Integer.valueOf(cursor.getInt(indice));
		}
		catch (SQLiteException e)
		{
			ga = convertionErreurcode(e);
			ha = e.getLocalizedMessage();
			return null;
		}
		finally
		{
			if (bParcoursFinN)
			{
				if (cursor != null)
				{
					cursor.close();
					cursor = null;
				}
			}
		}
		return retour;
	}

	// Exécute la requête, ou l'insertion si bLancerExecutionN est faux (l'identifiant inséré est alors mémorisé)
	public boolean executeStatement(String sql, Object[] parametres, int typeActionN, boolean bLancerExecutionN)
	{
		boolean bConnecte = m0();
		a_2.r(bConnecte, "Tentative d'execution d'une requête avec une connexion fermée.");
		if (!bConnecte)
			return false;

		SQLiteStatement requestStatement = null;
		
		try
		{
			requestStatement = this.database.compileStatement(sql);
			if (parametres != null && parametres.length>0)
				associerParamSQL(requestStatement, parametres);
			if (bLancerExecutionN)
				requestStatement.execute();
			else
				this.lastInsertId = requestStatement.executeInsert();
		}
		catch (SQLiteException e)
		{
			ga = convertionErreurcode(e);
			ha = e.getLocalizedMessage();
			return false;
		}
		finally
		{
			if (requestStatement != null)
				requestStatement.close();
		}
		g();
		
		return true;
	}

	@Override
	public void release()
	{
		super.release();
		if (a())
			V();
		cursor = null;
		database = null;
	}

	@Override
	public Object t(Object valeur, int type)
	{
		return SqliteHelper.convertValue(valeur, type);
	}

	@Override
	public String v(String chaine)
	{
		return SqliteHelper.formatString(chaine);
	}

	@Override
	public String w(String nomPhysique, String nomUtilisateur)
	{
		return nomPhysique;
	}

	@Override
	public String x(String code, String natif, String tableProvenance, String tableReference, int typeRetour)
	{
		return SqliteHelper.formatSqlClause(code, natif, tableProvenance, tableReference, typeRetour);
	}

	@Override
	public String y(String nomTable, String nomIndex, String nomRubrique  , String type, long codeRubrique, long indiceRubrique, String sens, boolean bFirst)
	{
		return SqliteHelper.formatIndexClause(nomTable, nomIndex, nomRubrique, type, codeRubrique, indiceRubrique, sens, bFirst);
	}

	@Override
	public boolean z()
	{
		if (database.inTransaction())
		{
			try
			{
				this.database.endTransaction();
			}
			catch (IllegalStateException e)
			{
				a_2.i("Transaction invalide.", e);
				return false;
			}
			return true;
		}
		return false;
	}
}
