/*
 * Connects the HF data-access layer to an Android SQLite database, either inside the application's
 * database directory or at a file path. Statement methods compile SQL, bind WDObjet parameters as
 * blobs, and record the error code and message on failure or clear them on success. executeQuery
 * can keep one cursor open in a shared field. fetchRow, fetchAllRows or readInteger then read from
 * that cursor, and all three close it once they finish. Transactions, the next-identifier lookup
 * and SQL dialect details (function names, quoting, LIKE escaping) are handled here, and SQL
 * generation is passed to SqliteHelper.
 */
package database.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import fr.pcsoft.wdjava.core.NameResolver;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.application.ErrorDialogs;
import fr.pcsoft.wdjava.core.debug.DebugAssert;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.MemoryUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.AccesDonneesHF;
import fr.pcsoft.wdjava.database.hf.FichierHF;
import fr.pcsoft.wdjava.database.hf.FieldDescription;
import fr.pcsoft.wdjava.database.hf.ResultBuffer;
import fr.pcsoft.wdjava.database.hf.WDHF_Contexte;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.file.ResourceException;

import java.io.File;
import java.util.Iterator;

public class SqliteConnection extends AccesDonneesHF
{
	/**
	 * Null until connect succeeds and again after disconnect, closeConnection or release.
	 * isConnectionOpen checks this field before any query runs.
	 */
	private SQLiteDatabase database = null;
	/**
	 * The one result cursor shared between executeQuery and the read methods. A new query closes
	 * the previous cursor, and every read method closes it in its finally block.
	 */
	private Cursor cursor = null;
	/**
	 * Row id returned by the most recent executeInsert, which runs only when executeStatement is
	 * called with bLancerExecutionN false. getLastInsertedId returns it boxed as a Long.
	 */
	private long lastInsertId = 0;
	
	/**
	 * Maps a SQLite exception to the layer's numeric error code. A message that starts with "no
	 * such table" after normalisation gets its own code, and every other message falls back to 99.
	 */
	private final int convertionErreurcode(SQLiteException e) {
		if (StringUtils.normalize(e.getMessage()).startsWith("no such table")) {
			return 70018;
		}
		return 99;
	}
	
	/**
	 * Binds parameters by SQLite's 1-based positions, so array slot i-1 goes to placeholder i. For
	 * example, a two-element array binds placeholders 1 and 2. Entries that are not WDObjet are
	 * not bound by this loop.
	 */
	private void associerParamSQL(SQLiteStatement statement, Object[] actualN) throws SQLiteException
	{
		for (int i = 1, n = actualN.length; i <= n; i++)
		{
			if (actualN[i-1] instanceof WDObjet)
			{
				// donneeBinaire records whether usable bytes were obtained, either from a binary
				// memo or from reading the named file.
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
						donnees = FileUtils.readBytes(nomFichier, null);
						donneeBinaire = true;
					}
					catch (ResourceException e)
					{
						// A file that cannot be read leaves donneeBinaire false, so the branch
						// below binds the object's own binary data instead.
						DebugAssert.error("Erreur durant l'association du fichier au statement.", e);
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
			// The two binary codes read the raw blob and wrap it in a WDChaine rather than
			// decoding it as text.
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
	public boolean executeUpdate(String sqlN, int typeActionN)
	{
		// Passing true makes executeStatement run a plain execute, so no insert id is recorded.
		return executeStatement(sqlN, null, typeActionN, true);
	}
	
	@Override
	public boolean executePreparedUpdate(String sqlN, int typeActionN, Object[] parametresN)
	{
		return executeStatement(sqlN, parametresN, typeActionN, true);
	}
	
	@Override
	public boolean connect(String server, String login, String pwd,
			String bdd, String options)
	{
		try
		{
			// The assertion only reports a second connect on the same object. The close that
			// follows still releases the earlier handle before it is replaced.
			DebugAssert.assertNull(database, "Connexion à une base SQLite déja ouverte.");
		
			if (this.database != null)
				this.database.close();
			
			// Si le nom de la BDD est vide
			if (bdd.equals(""))
			{
				// On prend le nom de l'application + ".db"
				bdd = NameResolver.formaterNomPhysique(AppContext.getInstance().getApplicationName(),
						null)+".db";
			}
			File fileDB = null;
			// Si la BDD est une BDD interne à l'application et non un fichier
			if (bdd.equalsIgnoreCase(server) || server.equals(""))
			{
				// Le nom peut ne pas avoir pas l'extension .db
				String nomCompletDB = NameResolver.formaterNomPhysique(bdd, null);
				AppContext appContext = AppContext.getInstance();
				fileDB = new File(appContext.getDatabaseDir(), nomCompletDB);
				// Si la bdd n'existe pas (avec l'extension de plus) alors on l'ouvre sans extension
				bdd = (fileDB.exists()?nomCompletDB:bdd);
				this.database = appContext.getContext().openOrCreateDatabase(bdd, Context.MODE_PRIVATE, null);
			}
			else
			{
				// Remplacement des macros de chemin
				String sCheminBDD = StringUtils.replace(server, "$MAIN_HF_DIR$",
						FileUtils.normalizePath(WDHF_Contexte.getInstance().getRepertoireDonnees()));
				fileDB = FileUtils.resolveFile(sCheminBDD);
				// A path that does not resolve to an existing file and does not start with the
				// separator is retried relative to the application database directory. For
				// example, "data/base.db" becomes "<databaseDir>/data/base.db".
				if ((!fileDB.exists()) && sCheminBDD.length()>0)
				{
					// Si le premier caractère du chemin est un séparateur alors il s'agit d'un chemin absolu
					char premiereLettre = sCheminBDD.charAt(0);
					if (premiereLettre != File.separatorChar)
					{
						// La base de données est donc relative au répertoire de l'application
						fileDB = new File(FileUtils.completeDirectoryPath(AppContext.getInstance().getDatabaseDir().getPath())+sCheminBDD);
					}
				}
				
				// Si la BDD n'existe pas, elle est créée
				if (!fileDB.exists())
				{
					boolean bCree = false;
					try
					{
						File fileParent = fileDB.getParentFile(); 
						// Parent directories are created first because createNewFile fails when
						// the directory is missing.
						fileParent.mkdirs();
						
						bCree = fileDB.createNewFile();
					}
					catch(Exception e)
					{
						DebugAssert.error("Exception durant la création du fichier de la base de données SQLite pour Android", e);
					}
					// A failed creation raises the creation error with the path, but openDatabase
					// below still runs with CREATE_IF_NECESSARY.
					if (!bCree)
					{
						// On génère une erreur
						WDErreurManager.raiseError(ResourceMessages.getErrorMessage("#ECHEC_CREATION_DB__SQLITE", 
								fileDB.getPath()));
					}
					
				}
				// Ouverture de la BDD
				this.database = SQLiteDatabase.openDatabase(fileDB.getPath(), null,
						SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			// serverName receives the database name after the fallback and extension handling
			// above, not the server argument.
			this.serverName = bdd;
		}
		catch (SQLiteException e)
		{
			ErrorDialogs.showError(new StringBuilder()
					.append(ResourceMessages.getErrorMessage("#ERREUR_HF_CONNEXION_BASE", "", bdd)).append("\n"),
					ResourceMessages.getErrorMessage("#ERREUR_HF_MESSAGE_BASE", bdd, "0", e.getMessage()));
		}
		// Success is judged only by whether a handle was obtained. A SQLiteException leaves it
		// null on a first connect and is reported through the error dialog above.
		return this.database == null?false:true;
	}
	
	@Override
	public boolean executeQuery(String sql, boolean retourneDonneesN)
	{
		Cursor curTemp = null;
		
		boolean bConnecte = isConnectionOpen();
		DebugAssert.assertTrue(bConnecte, "Tentative d'execution d'une requête avec une connexion fermée.");
		if (!bConnecte)
			return false;
		
		try
		{
			// RG: Si on doit retourner des données ou si on a un SELECT, on passe par un curseur
			if (retourneDonneesN || (sql.trim().toUpperCase().startsWith("SELECT")))
			{
				// Only one cursor is kept per connection, so the previous cursor is closed before
				// it is replaced.
				if (this.cursor != null)
					this.cursor.close();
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
			errorCode = convertionErreurcode(e);
			errorMessage = e.getLocalizedMessage();
			// The field is cleared before the close so that no closed cursor is left behind for
			// fetchRow or fetchAllRows.
			if (curTemp != null)
			{
				cursor = null;
				try
				{
					curTemp.close();
				}
				catch (SQLiteException eFermeture)
				{
					errorCode = convertionErreurcode(eFermeture);
					errorMessage = eFermeture.getLocalizedMessage();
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
					errorCode = convertionErreurcode(e);
					errorMessage = e.getLocalizedMessage();
					return false;
				}
			}
		}
		// The error state is cleared only on the success path. Every failure path returns earlier
		// with errorCode and errorMessage set.
		clearError();
		return true;
	}

	@Override
	public boolean executePreparedQuery(String sql, Object[] parametres)
	{
		// bLancerExecutionN is false here, so the statement runs through executeInsert and
		// lastInsertId is updated.
		return executeStatement(sql, parametres, 0, false);
	}
	
	@Override
	public boolean executeUpdates(String[] requetes)
	{
		// Runs each statement through executeQuery without keeping data and stops at the first
		// failure. The error from that statement is left recorded, and the statements after it are
		// not run.
		for (String requete : requetes) 
		{
			if (!executeQuery(requete, false))
				return false;
		}
		
		return true;
	}

	/**
	 * Reads one row after advancing the cursor nbLigneSautN times. The finally block then closes
	 * the cursor, so each executeQuery supports only one fetchRow.
	 */
	@Override
	public Object[] fetchRow(Object[] descriptionColonnesN, int nbColonneeN, int nbLigneSautN)
	{
		boolean bConnecte = isConnectionOpen();
		DebugAssert.assertTrue(bConnecte, "Tentative de lecture dans le curseur courant avec une connexion fermée.");
		if (!bConnecte)
			return null;

		boolean bFin = (cursor == null || cursor.isClosed());
		DebugAssert.assertFalse(bFin, "Tentative de lecteur dans un curseur fermé ou inexistant.");
		if (bFin)
			return null;
		
		Object[] retour = null;
		try
		{
			int nbLigneCompte = 0;
			bFin = true;
			// The loop stops early when moveToNext returns false. The result stays null in that
			// case, because bFin is false.
			for (; bFin && nbLigneCompte < nbLigneSautN; nbLigneCompte++)
			{
				bFin = cursor.moveToNext();
			}

			if (bFin && nbLigneCompte >= nbLigneSautN)
			{
				retour = new Object[nbColonneeN];
				int decalage = 0;
				
				for (int i = 0, n = descriptionColonnesN.length; i < n; i++)
				{
					FieldDescription rub = (FieldDescription) descriptionColonnesN[i];
					if (rub.isMemo())
					{
						// Memo fields do not occupy a column in the cursor, so each memo met so
						// far shifts later cursor indices down by one. For example, with fields at
						// indices 0, 1 (memo) and 2, field 2 is read from cursor column 1 but
						// stored at slot 2.
						decalage++;
					}
					else
					{
						int position = rub.getIndex();
						int indice = position - decalage;
						retour[rub.getIndex()] = getValue(indice, rub.getType());
					}
				}
			}
		}
		catch (SQLiteException e)
		{
			errorCode = convertionErreurcode(e);
			errorMessage = e.getLocalizedMessage();
			return null;
		}
		finally
		{
			// The cursor is closed whether the read succeeded, failed or found no row.
			if (cursor != null)
			{
				cursor.close();
				cursor = null;
			}
		}
		clearError();
		return retour;
	}
	
	@Override
	public String[] createTableStatements(FichierHF fichier)
	{
		return SqliteHelper.createTableStatements(fichier);
	}

	@Override
	public String getColumnDefinition(FichierHF file, FieldDescription description)
	{
		return SqliteHelper.getColumnDefinition(file, description);
	}
	
	// RG: On surcharge les appels au fonction pour SUBSTR et CURRENT_TIMESTAMP
	@Override
	public String getFunctionName(int codeFonction)
	{
		switch (codeFonction)
		{
			case 97:
				return "DATETIME('now')";
			case 42:
			case 44:
				return "SUBSTR";
			default :
				return super.getFunctionName(codeFonction);
		}
	}
	
	@Override
	public boolean isAutoIncrement(FichierHF fichier, FieldDescription description)
	{
		// Returns true for every file and field without looking at the description.
		return true;
	}

	@Override
	public boolean beginTransaction()
	{
		try
		{
			// Uses Android's transaction API on the open handle. commit and rollback below end the
			// same transaction.
			this.database.beginTransaction();
		}
		catch (IllegalStateException e)
		{
			DebugAssert.error("Transaction invalide.", e);
			return false;
		}
		return true;
	}

	@Override
	public boolean disconnect()
	{
		// The cursor is closed before the database so that no open cursor outlives its connection.
		if (cursor != null)
		{
			cursor.close();
			cursor = null;
		}
		boolean bConnecte = isConnectionOpen();
		DebugAssert.assertTrue(bConnecte, "Tentative de fermeture d'une connexion déja fermée.");
		if (bConnecte)
			this.database.close();
		// Returns true when no handle exists or the handle reports closed. The reference is
		// cleared only in that case.
		boolean bRet = this.database == null || !this.database.isOpen();
		if (bRet)
			this.database = null;
		return bRet;
	}
	
	@Override
	public Object getLastInsertedId()
	{
		return Long.valueOf(this.lastInsertId);
	}

	@Override
	public boolean isConnected()
	{
		return isConnectionOpen();
	}

	@Override
	public void closeConnection()
	{
		// Closes the cursor and database without the open-state checks that disconnect makes. A
		// SQLiteException is shown in an error dialog instead of being returned.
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
			ErrorDialogs.showError(new StringBuilder()
					.append(ResourceMessages.getErrorMessage("#ERREUR_HF_DECONNEXION_BASE")).append("\n"),
					ResourceMessages.getErrorMessage("#ERREUR_HF_MESSAGE_BASE", "", String.valueOf(0), e.getMessage()));
		}
	}

	@Override
	public int getErrorCode()
	{
		return errorCode;
	}

	@Override
	public boolean isEmbedded()
	{
		return true;
	}

	@Override
	public boolean commit()
	{
		// Returns false when no transaction is active. Otherwise the transaction is marked
		// successful before endTransaction, so its changes are kept.
		if (this.database.inTransaction())
		{
			try
			{
				this.database.setTransactionSuccessful();
				this.database.endTransaction();
			}
			catch (IllegalStateException e)
			{
				DebugAssert.error("Transaction invalide.", e);
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public String getProviderName()
	{
		return "WindevSQLite";
	}

	@Override
	public String getIdentifierQuote()
	{
		return "\"";
	}

	/**
	 * Loads every remaining cursor row into the buffer, builds each row the same way as fetchRow,
	 * and estimates memory use per row. The return value is the number of rows stored, -1 on a
	 * SQLite error, or the rows stored so far after an IllegalStateException.
	 */
	@Override
	public int fetchAllRows(FichierHF fichierN, ResultBuffer bufferN)
	{
		boolean bConnecte = isConnectionOpen();
		DebugAssert.assertTrue(bConnecte, "Tentative de remplissage du buffer avec une connexion fermée.");
		if (!bConnecte)
			return 0;

		boolean bFin = (cursor == null || cursor.isClosed());
		DebugAssert.assertFalse(bFin, "Tentative de remplissage du buffer avec un Cursor inexistant ou fermé.");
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
				Iterator<FieldDescription> iterator = fichierN.getLstRubriques().values().iterator();
				while (iterator.hasNext())
				{
					FieldDescription rub = (FieldDescription) iterator.next();
					if (rub.isMemo())
					{
						decalage++;	
						continue;
					}
					colonne = rub.getIndex();
					indice = colonne - decalage;
					// The byte count before this field is saved so that a NULL column can undo its
					// size estimate below.
					int nbOctetAvant = nbOctetLigne;
					switch (rub.getType())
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
							nbOctetLigne += chaineBinaire.getMemorySize();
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
							nbOctetLigne += MemoryUtils.estimateSize(chaine);
							break;
					}
					// The typed read is done first and then discarded for SQL NULL. This keeps
					// zero or empty values from the getters out of the buffer.
					if (this.cursor.isNull(indice))
					{
						valeur[colonne] = null;
						nbOctetLigne = nbOctetAvant;
					}
				}	
				nbOctet += nbOctetLigne;
				bufferN.setRow(valeur, ligne);
				ligne++;
			}
			// Calcul du nombre de lignes maximum à charger
			if (nbOctet != 0 && ligne != 0)
			{
				int nbOctetMoyen = nbOctet / ligne;
				// The cache row count is the configured memory budget divided by the average row
				// size, kept between 10 and 500. For example, a budget of 1 MB and an average of
				// 200 bytes gives 5242, which is capped to 500.
				bufferN.setCacheSize((int) Math.min(500.0F, Math.max(10.0F, (ResultBuffer.cacheMemoryMb * 1024.0F * 1024.0F) / nbOctetMoyen)));
			}
		}
		catch (IllegalStateException e)
		{
			// This exception is reported with the memo-size message and the file's logical name.
			// The rows already stored are kept.
			WDErreurManager.raiseError(ResourceMessages.getErrorMessage("#ERR_TAILLE_MEMO_ANDROID", fichierN.getNomLogiqueFichier()));
			return ligne;
		}
		catch (SQLiteException e)
		{
			errorCode = convertionErreurcode(e);
			errorMessage = e.getLocalizedMessage();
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
	public String getEscapeClause()
	{
		return "ESCAPE '\\'";
	}

	@Override
	public boolean isJdbcDatabase()
	{
		return true;
	}

	@Override
	public long getMaxValue(FichierHF fichier, FieldDescription description)
	{
		boolean bConnecte = isConnectionOpen();
		DebugAssert.assertTrue(bConnecte, "Tentative d'execution d'une requête avec une connexion fermée.");
		if (!bConnecte)
			return -1;
		
		SQLiteStatement requestStatement = null;
		try
		{
			// Builds SELECT MAX(column) FROM table from the physical names that the field and file
			// produce for this connection.
			StringBuffer requete = new StringBuffer("SELECT MAX(")
					.append(description.getNomPhysiqueRubrique(true, this))
					.append(") FROM ")
					.append(fichier.getNomPhysiqueFichier(true, this));
			requestStatement = this.database.compileStatement(requete.toString());
			long iValMaxi = requestStatement.simpleQueryForLong();
			// on doit ajouter 1 à la dernière valeur
			return iValMaxi+1;
		}
		catch (SQLiteException e)
		{
			errorCode = convertionErreurcode(e);
			errorMessage = e.getLocalizedMessage();
			return -1;
		}
		finally
		{
			// The compiled statement is released on both the success and the error path.
			if (requestStatement != null)
			{
				requestStatement.close();
			}
		}
	}

	@Override
	public boolean isConnectionOpen()
	{
		return this.database != null && this.database.isOpen();
	}

	@Override
	public Integer readInteger(int nIndiceRetourN, boolean bParcoursFinN)
	{
		// Callers pass a 1-based column number, and the cursor uses 0-based indices. For example,
		// 1 reads column 0.
		int indice = nIndiceRetourN - 1;
		
		boolean bConnecte = isConnectionOpen();
		DebugAssert.assertTrue(bConnecte, "Tentative de lecture dans le curseur courant avec une connexion fermée.");
		Integer retour = Integer.valueOf(0);
		if (!bConnecte)
			return retour;

		boolean bFin = (cursor == null || cursor.isClosed());
		DebugAssert.assertFalse(bFin, "Tentative de lecteur dans un curseur fermé ou inexistant.");
		if (bFin)
			return retour;
		
		try
		{
			// Each call advances one row, so repeated calls walk the result. The return value of
			// moveToNext is not checked before the read.
			this.cursor.moveToNext();
			retour = Integer.valueOf(cursor.getInt(indice));
		}
		catch (SQLiteException e)
		{
			errorCode = convertionErreurcode(e);
			errorMessage = e.getLocalizedMessage();
			return null;
		}
		finally
		{
			// The cursor is closed only when the caller marks the end of the walk. Otherwise it
			// stays open for the next call, even after an error.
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
		boolean bConnecte = isConnectionOpen();
		DebugAssert.assertTrue(bConnecte, "Tentative d'execution d'une requête avec une connexion fermée.");
		if (!bConnecte)
			return false;

		SQLiteStatement requestStatement = null;
		
		try
		{
			// The statement is compiled fresh on each call and closed in finally, so nothing is
			// cached between calls.
			requestStatement = this.database.compileStatement(sql);
			// A null or empty parameter array skips binding completely.
			if (parametres != null && parametres.length>0)
				associerParamSQL(requestStatement, parametres);
			if (bLancerExecutionN)
				requestStatement.execute();
			else
				this.lastInsertId = requestStatement.executeInsert();
		}
		catch (SQLiteException e)
		{
			errorCode = convertionErreurcode(e);
			errorMessage = e.getLocalizedMessage();
			return false;
		}
		finally
		{
			if (requestStatement != null)
				requestStatement.close();
		}
		clearError();
		
		return true;
	}

	@Override
	public void release()
	{
		// The inherited release runs first. After that the connection is disconnected if still
		// open, and both references are cleared whatever state the connection was in.
		super.release();
		if (isConnected())
			disconnect();
		cursor = null;
		database = null;
	}

	@Override
	public Object convertValue(Object valeur, int type)
	{
		return SqliteHelper.convertValue(valeur, type);
	}

	@Override
	public String formatString(String chaine)
	{
		return SqliteHelper.formatString(chaine);
	}

	@Override
	public String mapColumnType(String nomPhysique, String nomUtilisateur)
	{
		// The physical column type is returned unchanged, and the user-facing name is ignored.
		return nomPhysique;
	}

	@Override
	public String getSelectStatement(String code, String natif, String tableProvenance, String tableReference, int typeRetour)
	{
		return SqliteHelper.getSelectStatement(code, natif, tableProvenance, tableReference, typeRetour);
	}

	@Override
	public String getSelectWithLimit(String nomTable, String nomIndex, String nomRubrique  , String type, long codeRubrique, long indiceRubrique, String sens, boolean bFirst)
	{
		return SqliteHelper.getSelectWithLimit(nomTable, nomIndex, nomRubrique, type, codeRubrique, indiceRubrique, sens, bFirst);
	}

	@Override
	public boolean rollback()
	{
		// Ends the transaction without setTransactionSuccessful, so Android rolls back its
		// changes. Returns false when no transaction is active.
		if (database.inTransaction())
		{
			try
			{
				this.database.endTransaction();
			}
			catch (IllegalStateException e)
			{
				DebugAssert.error("Transaction invalide.", e);
				return false;
			}
			return true;
		}
		return false;
	}
}
