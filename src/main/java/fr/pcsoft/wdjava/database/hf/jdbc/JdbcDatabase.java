package fr.pcsoft.wdjava.database.hf.jdbc;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.NameResolver;
import fr.pcsoft.wdjava.core.application.ErrorDialogs;
import fr.pcsoft.wdjava.core.debug.DebugAssert;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.MemoryUtils;
import fr.pcsoft.wdjava.database.hf.ResultBuffer;
import fr.pcsoft.wdjava.database.hf.AccesDonneesHF;
import fr.pcsoft.wdjava.database.hf.FichierHF;
import fr.pcsoft.wdjava.database.hf.FieldDescription;
import fr.pcsoft.wdjava.database.hf.requete.parsing.QueryParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Iterator;

public abstract class JdbcDatabase 
	extends AccesDonneesHF
{
	/**
	 * Connection Jdbc, utilisée dans les classes dérivées. 
	 */
	protected Connection connection = null;


	/**
	 * Dernière requête exécutée dont le résultat reste à lire.
	 */
	private Statement lastStatement = null;
  
	private void bindParameters(PreparedStatement pStatement, Object[] _tabParamWL, InputStream[] tabInputStream) throws SQLException
	{
		InputStream iStream = null;
		for (int iSql = 1; iSql <= _tabParamWL.length; iSql++)
		{
			int idx = iSql - 1;
			if (_tabParamWL[idx] instanceof WDObjet)
			{
				boolean paramSet = false;

				if(!((WDObjet)_tabParamWL[idx]).isMemoBinaire())
				{
					File paramFile = fr.pcsoft.wdjava.file.FileUtils.resolveFile(((WDObjet)_tabParamWL[idx]).getString());
					if (paramFile.exists())
					{
						try
						{
							iStream = new FileInputStream(paramFile);
							tabInputStream[idx] = iStream;
							if(useBinaryStreams())
							{	
								pStatement.setBinaryStream(iSql, iStream, (int)paramFile.length());
								paramSet = true;
							} else
							{
								try
								{
									byte[] bytes = fr.pcsoft.wdjava.file.FileUtils.readBytes(paramFile.getPath(), null);
									pStatement.setBytes(iSql, bytes);
									paramSet = true;
								} catch (fr.pcsoft.wdjava.file.ResourceException e)
								{}
							}
						} catch (FileNotFoundException e)
						{}
					}
				} else
				{
					bindBytes(pStatement, iSql, ((WDObjet)_tabParamWL[idx]).getDonneeBinaire(), tabInputStream);
					paramSet = true;
				}

				if (!paramSet)
				{
					// le fichier n'a pas pu être lu : on transmet directement le contenu binaire
					bindBytes(pStatement, iSql, ((WDObjet)_tabParamWL[idx]).getDonneeBinaire(), tabInputStream);
				}
			}
		}
	}
	
	private final void bindBytes(PreparedStatement pStatement, int idx, byte[] data, InputStream[] dataToFetchAtExecute) throws SQLException
	{
		if(useBinaryStreams())
		{
			ByteArrayInputStream iStream = new ByteArrayInputStream(data);
			dataToFetchAtExecute[idx-1] = iStream;
			pStatement.setBinaryStream(idx, iStream, data.length);
		} else
		{
			// sans flot d'octets, les données sont tronquées à 4096 octets
			if (data.length > 4096)
			{
				byte[] tempData = new byte[4096];
				System.arraycopy(data, 0, tempData, 0, 4096);
				data = tempData;
			}
			
			pStatement.setBytes(idx, data);
		}
	}
	

	/**
	 * Exécute une requête n'ayant pas de résultat.
	 * @param _strQuery requête à éxecuter.
	 * @param _nRequestType n'est pas utilisé.
	 * 
	 * @return <code>true</code> si la requête a réussie.
	 */
	@Override
	public boolean executeUpdate(String _strQuery, int _nRequestType)
	{
		if (connection == null)
		{
			return false;
		}

		Statement sqlStatement = null;

		try
		{
			sqlStatement = connection.createStatement();
			sqlStatement.executeUpdate(_strQuery);
		} catch (SQLException e)
		{
			errorCode = extractErrorCode(e);
			errorMessage = e.getLocalizedMessage();
			return false;
		} finally
		{
			if (sqlStatement != null)
			{
				try
				{
					sqlStatement.close();
				} catch (SQLException e)
				{
					errorCode = extractErrorCode(e);
					errorMessage = e.getLocalizedMessage();
					return false;
				}
			}
		}
		clearError();
		return true;
	}

	/**
	 * Exécute une requête paramètrée n'ayant pas de résultat en utilisant les paramètres fournis.<br>
	 * Les paramètres sont positionnés dans la requête par le caractère "?". Ils peuvent être sous
	 * forme de bloc dans le cas d'un fichier Mémo Binaire.
	 * 
	 * @param _strRequest requête à éxecuter.
	 * @param _nRequestType n'est pas utilisé.
	 * @param _tabParamWL tableau contenant les paramètres à substituer dans la requête aux caractères "?".
	 * 
	 * @return <code>true</code> si la requête a réussie et <code>false</code> sinon.
	 */
	@Override
	public boolean executePreparedUpdate(String _strRequest, int _nRequestType, Object[] _tabParamWL)
	{
		if (connection == null)
		{
			return false;
		}

		PreparedStatement pStatement = null;
		InputStream[] inputStreamArray = null;
		int ouputStreamIdx;
		try
		{
			pStatement = connection.prepareStatement(_strRequest);
			inputStreamArray = new InputStream[_tabParamWL.length];
			bindParameters(pStatement, _tabParamWL, inputStreamArray);

			pStatement.executeUpdate();
		} catch (SQLException e)
		{
			errorCode = extractErrorCode(e);
			errorMessage = e.getLocalizedMessage();
			return false;
		} finally
		{
			if (inputStreamArray != null)
			{
				for (ouputStreamIdx = 0; ouputStreamIdx < inputStreamArray.length; ouputStreamIdx++)
				{
					if (inputStreamArray[ouputStreamIdx] != null)
					{
						try
						{
							inputStreamArray[ouputStreamIdx].close();
						} catch (IOException e)
						{
							// on ignore
						}
					}
				}
			}

			if (pStatement != null)
			{
				try
				{
					pStatement.close();
				} catch (SQLException e)
				{
					errorCode = extractErrorCode(e);
					errorMessage = e.getLocalizedMessage();
					return false;
				}
			}

		}
		clearError();
		return true;
	}

	/**
	 * Connexion JDBC à la base. <br>
	 * 
	 * @param _strServer URL JDBC du serveur
	 * @param _strLogin login utilisateur
	 * @param _strPassword mot de passe utilisateur
	 * @param _strServerName nom d'instance du serveur
	 * 
	 * @param _strDriverClassName classe du driver JDBC
	 * 
	 * @return <code>true</code> si la connexion a réussie et <code>false</code> sinon.
	 */
	@Override
	public boolean connect(String _strServer, String _strLogin, String _strPassword, String _strServerName, String _strDriverClassName)
	{
		loadJdbcDriver(_strDriverClassName, _strServerName, _strServer);

		try
		{
			connection = DriverManager.getConnection(_strServer, _strLogin, _strPassword);
		} catch (SQLException s)
		{
			String strMessage = fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages.getErrorMessage("#ERREUR_HF_CONNEXION_BASE", _strServer, _strServerName) + "\n";
			strMessage += fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages.getErrorMessage("#ERREUR_HF_MESSAGE_BASE", _strServerName, String.valueOf(s.getErrorCode()), s.getMessage());
			WDErreurManager.raiseError(strMessage);
		} catch (Exception e)
		{
			String strMessage = fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages.getErrorMessage("#ERREUR_HF_CONNEXION_BASE", _strServer, _strServerName);
			WDErreurManager.raiseError(strMessage);
		}

		serverName = _strServerName;
		return (connection == null) ? false : true;
	}

	/**
	 * Exécute une requête ayant un résultat.
	 * 
	 * @param _strRequest requête à éxecuter.
	 * @param _bReadOnlySpeed si <code>false</code>, la requête est fermée après l'exécution.
	 * @return <code>true</code> si la requête a réussie et <code>false</code> sinon.
	 * 
	 * @see #lastStatement
	 */
	@Override
	public boolean executeQuery(String _strRequest, boolean _bReadOnlySpeed)
	{
		if (connection == null)
		{
			return false;
		}

		Statement sqlStatement = null;

		try
		{
			sqlStatement = connection.createStatement();
			sqlStatement.execute(_strRequest);
			lastStatement = sqlStatement;
		} catch (SQLException e)
		{
			errorCode = extractErrorCode(e);
			errorMessage = e.getLocalizedMessage();

			// hors mode lecture rapide, la requête est fermée par le bloc finally
			if (_bReadOnlySpeed && sqlStatement != null)
			{
				lastStatement = null;
				try
				{
					sqlStatement.close();
				} catch (SQLException s)
				{
					errorCode = extractErrorCode(s);
					errorMessage = s.getLocalizedMessage();
				}
			}
			return false;
		} finally
		{
			if (!_bReadOnlySpeed && sqlStatement != null)
			{
				lastStatement = null;
				try
				{
					sqlStatement.close();
				} catch (SQLException e)
				{
					errorCode = extractErrorCode(e);
					errorMessage = e.getLocalizedMessage();
					return false;
				}
			}
		}

		clearError();
		return true;
	}

	/**
	 * Exécute une requête paramètrée en utilisant les paramètres fournis.<br>
	 * Les paramètres sont positionnés dans la requête par le caractère "?". Ils peuvent être sous
	 * forme de bloc dans le cas d'un fichier Mémo Binaire.
	 * 
	 * @param _strRequest requête à éxecuter.
	 * @param _tabParamWL tableau contenant les paramètres à substituer dans la requête aux caractères "?".
	 * 
	 * @return <code>true</code> si la requête a réussie et <code>false</code> sinon.
	 * 
	 * @see #lastStatement
	 */
	@Override
	public boolean executePreparedQuery(String _strRequest, Object[] _tabParamWL)
	{
		if (connection == null)
		{
			return false;
		}

		PreparedStatement pStatement = null;
		InputStream[] inputStreamArray = null;
		int ouputStreamIdx;

		try
		{
			if(useGeneratedKeys())
				pStatement = connection.prepareStatement(_strRequest,Statement.RETURN_GENERATED_KEYS);
			else
				pStatement = connection.prepareStatement(_strRequest);
			inputStreamArray = new InputStream[_tabParamWL.length];
			bindParameters(pStatement, _tabParamWL, inputStreamArray);

			pStatement.execute();
			lastStatement = pStatement;
		} catch (SQLException e)
		{
			errorCode = extractErrorCode(e);
			errorMessage = e.getLocalizedMessage();
			
			if (pStatement != null)
			{
				try
				{
					pStatement.close();
				} catch (SQLException s)
				{
					errorCode = extractErrorCode(e);
					errorMessage = e.getLocalizedMessage();
				}
			}
			return false;
		} finally
		{
			if (inputStreamArray != null)
			{
				for (ouputStreamIdx = 0; ouputStreamIdx < inputStreamArray.length; ouputStreamIdx++)
				{
					if (inputStreamArray[ouputStreamIdx] != null)
					{
						try
						{
							inputStreamArray[ouputStreamIdx].close();
						} catch (IOException e)
						{
							// on ignore
						}
					}
				}
			}
		}

		clearError();
		return true;
	}

	/**
	 * Exécute une liste de requêtes n'ayant pas de résultat.
	 * 
	 * @param _tabRequests tableau des requêtes à exécuter.
	 * @return <code>true</code> la dernière exécution de requête a réussi et <code>false</code> sinon.
	 */
	@Override
	public boolean executeUpdates(String[] _tabRequests)
	{
		if (connection == null)
		{
			return false;
		}

		Statement statement = null;
		int ouputStreamIdx;
		try
		{
			statement = connection.createStatement();

			for (ouputStreamIdx = 0; ouputStreamIdx < _tabRequests.length; ouputStreamIdx++)
			{
				statement.execute(_tabRequests[ouputStreamIdx]);
			}
		} catch (SQLException e)
		{
			errorCode = extractErrorCode(e);
			errorMessage = e.getLocalizedMessage();
			return false;
		} finally
		{
			if (statement != null)
			{
				lastStatement = null;
				try
				{
					statement.close();
				} catch (SQLException s)
				{
					errorCode = extractErrorCode(s);
					errorMessage = s.getLocalizedMessage();
					return false;
				}
			}
		}
		clearError();
		return true;
	}

	/**
	 * Retourne les colonnes de la ligne du résultat d'une requête située à la position demandée.<br>
	 * L'analyse du tableau <code>_tabInfoBase</code> permet d'identifier le type des colonnes lues dans la table.<br>
	 * La lecture des données s'effectue selon le type de la colonne, ce type doit correspondre au type WinDev de la colonne.
	 * 
	 * @param _tabInfoBase tableau contenant des informations sur les colonnes retournées
	 * @param _nTotalNumberOfColumns nombre total de colonnes retournées.
	 * @param _nCursorIdx position de la ligne à lire.
	 * 
	 * @return tableau des valeurs retournées.
	 */
	@Override
	public Object[] fetchRow(Object[] _tabInfoBase, int _nTotalNumberOfColumns,
			int _nCursorIdx)
	{
		FieldDescription fieldDescription;
		Object[] valuesFetched;

		if (lastStatement == null)
		{
			return null;
		}

		try
		{
			ResultSet resultSet = lastStatement.getResultSet();

			boolean nextRow = true;
			int jdbcColumnIdx;
			for (jdbcColumnIdx = 0; nextRow && jdbcColumnIdx < _nCursorIdx; jdbcColumnIdx++)
			{
				nextRow = resultSet.next();
			}

			if (nextRow && jdbcColumnIdx >= _nCursorIdx)
			{
				valuesFetched = new Object[_nTotalNumberOfColumns];
				int valueIdx = 0;
				int columnType;
				
				for (int fieldIdx = 0; fieldIdx < _tabInfoBase.length; fieldIdx++)
				{
					fieldDescription = (FieldDescription) _tabInfoBase[fieldIdx];
					if(fieldDescription.isMemo())
					{
						// memo => on les remplis plus tard
						valueIdx++;
					} else
					{
						int valueIdxBase = fieldDescription.getIndex();
						jdbcColumnIdx = valueIdxBase - valueIdx + 1;
						columnType = resultSet.getMetaData().getColumnType(jdbcColumnIdx);
						switch (columnType)
						{
						case Types.BIT:
							byte bBit = resultSet.getByte(jdbcColumnIdx);
							valuesFetched[valueIdxBase] = new Byte(bBit);
							break;
						case Types.BOOLEAN:
							boolean nBool = resultSet.getBoolean(jdbcColumnIdx);
							valuesFetched[valueIdxBase] = new Boolean(nBool);
							break;
						case Types.CHAR:
							valuesFetched[valueIdxBase] = resultSet.getString(jdbcColumnIdx);
							break;
						case Types.DATE:
							valuesFetched[valueIdxBase] = resultSet.getDate(jdbcColumnIdx);
							break;
						case Types.DECIMAL:
						case Types.DOUBLE:
							double nDouble = resultSet.getDouble(jdbcColumnIdx);
							valuesFetched[valueIdxBase] = new Double(nDouble);
							break;
						case Types.FLOAT:
							float floatInt = resultSet.getFloat(jdbcColumnIdx);
							valuesFetched[valueIdxBase] = new Float(floatInt);
							break;
						case Types.INTEGER:
							int resInt = resultSet.getInt(jdbcColumnIdx);
							valuesFetched[valueIdxBase] = new Integer(resInt);
							break;
						case Types.SMALLINT:
							short smallint = resultSet.getShort(jdbcColumnIdx);
							valuesFetched[valueIdxBase] = new Short(smallint);
							break;
						case Types.TIME:
							valuesFetched[valueIdxBase] = resultSet.getTime(jdbcColumnIdx);
							break;
						case Types.TIMESTAMP:
							valuesFetched[valueIdxBase] = resultSet.getTimestamp(jdbcColumnIdx);
							break;
						case Types.NUMERIC:
						case Types.BIGINT:
							long bBigint = resultSet.getLong(jdbcColumnIdx);
							valuesFetched[valueIdxBase] = new Long(bBigint);
							break;
						case Types.JAVA_OBJECT:
							valuesFetched[valueIdxBase] = resultSet.getObject(jdbcColumnIdx);
							break;
						case Types.CLOB:
							String strClob = "";
							Clob bClob = resultSet.getClob(jdbcColumnIdx);
							if (bClob != null)
								strClob = bClob.getSubString(1L, (int) bClob.length());
							valuesFetched[valueIdxBase] = strClob;
							break;
						case Types.LONGVARBINARY:
						case Types.BINARY:
						case Types.VARBINARY:
						case Types.BLOB:
							valuesFetched[valueIdxBase] = null;
							break;
						case Types.NULL:
							// je ne vois pas quand ce cas arrive
							valuesFetched[valueIdxBase] = null;
							break;
						default:
							// tous les autres (pas de type natif)
							valuesFetched[valueIdxBase] = resultSet.getString(jdbcColumnIdx);
							break;
						}

						// tous les jdbc ne respectent pas cette méthode
						if (resultSet.wasNull())
							valuesFetched[valueIdxBase] = null;
					}
				}
			} else
			{
				valuesFetched = null;
			}

		} catch (SQLException e)
		{
			errorCode = extractErrorCode(e);
			errorMessage = e.getLocalizedMessage();
			return null;
		} finally
		{
			if (lastStatement != null)
			{
				try
				{
					// la fermeture de la requête ferme son résultat (déjà demandé : certains pilotes ne le redonnent pas)
					lastStatement.close();
					lastStatement = null;
				} catch (SQLException e)
				{
					errorCode = extractErrorCode(e);
					errorMessage = e.getLocalizedMessage();
					return null;
				}
			}
		}

		clearError();
		return valuesFetched;
	}

	/**
	 * Initialise le commit automatique de la connexion à faux dans le cas où cette option est activée.
	 * @return <code>true</code> en cas de succès (ou si le commit auto était déjà à faux) et
	 * <code>false</code> sinon.
	 */
	@Override
	public boolean beginTransaction()
	{
		try
		{
			if (connection != null)
			{
				if (connection.getAutoCommit())
					connection.setAutoCommit(false);
			}
			return true;
		} catch (SQLException e)
		{
			errorCode = extractErrorCode(e);
			errorMessage = e.getLocalizedMessage();
			return false;
		}
	}

	/**
	 * Déconnecte de la connexion JDBC.
	 * @return <code>true</code> en cas de succès et <code>false</code> sinon.
	 */
	@Override
	public boolean disconnect()
	{
		try
		{
			if (lastStatement != null)
			{
				try
				{
					lastStatement.close();
				} catch (SQLException s)
				{
				}
			}

			if (connection != null)
				connection.close();

		} catch (SQLException e)
		{
			ErrorDialogs.showError(new StringBuilder().append(ResourceMessages.getErrorMessage("#ERREUR_HF_DECONNEXION_BASE")).append("\n"),
				ResourceMessages.getErrorMessage("#ERREUR_HF_MESSAGE_BASE", "", String.valueOf(e.getErrorCode()), e.getMessage()));
		}

		return true;
	}
	
	/**
	 * Retourne l'identifiant du dernier enregistrement inséré dans la dernière requête exécutée.
	 **/
	@Override
  public Object getLastInsertedId()
  {
  	ResultSet generatedKeys = null;
  	if(lastStatement != null)
		{
			try
			{				
				generatedKeys = lastStatement.getGeneratedKeys();
				if(generatedKeys.next())
				{
					return generatedKeys.getObject(1);
				}
				return null;
			} catch (SQLException e)
			{
				errorCode = extractErrorCode(e);
				errorMessage = e.getLocalizedMessage();
			} finally
			{
				if(generatedKeys != null)
				{
					try
					{ 
						generatedKeys.close();
					} catch (SQLException e){}
				}
				try
				{
					if(lastStatement != null)
					{					
						lastStatement.close();
						lastStatement = null;
					}
				} catch (SQLException e)
				{
					errorCode = extractErrorCode(e);
					errorMessage = e.getLocalizedMessage();
					return null;
				}
			}
		}
  	
  	return null;
  }

	/**
	 * Indique si la connexion est actuellement ouverte.
	 * @return <code>true</code> si la connexion est ouverte et <code>false</code> sinon.
	 * 
	 * @see #isConnectionOpen()
	 */
	@Override
	public boolean isConnected()
	{
		try
		{
			return connection != null && !connection.isClosed();
		} catch (SQLException s)
		{
		}
		return false;
	}

	/**
	 * Ferme la connexion JDBC.
	 * 
	 * @see #lastStatement
	 */
	@Override
	public void closeConnection()
	{
		try
		{
			if (lastStatement != null)
			{
				lastStatement.close();
				lastStatement = null;
			}
			if (connection != null && !connection.isClosed())
			{
				connection.close();
				connection = null;
			}
		} catch (SQLException e)
		{
			ErrorDialogs.showError(new StringBuilder().append(ResourceMessages.getErrorMessage("#ERREUR_HF_DECONNEXION_BASE")).append("\n"),
				ResourceMessages.getErrorMessage("#ERREUR_HF_MESSAGE_BASE", "", String.valueOf(e.getErrorCode()), e.getMessage()));
		}
	}

	/**
	 * Retourne le nombre d'enregistrements entièrement récupérés sur lesquels le curseur est positionné.
	 * 
	 * @return toujours 0.
	 */
	@Override
	public int getLoadedRowCount()
	{
		return 0;
	}

	/**
	 * Valide les écritures si le commit automatique est désactivé.
	 * @return <code>true</code> en cas de succès (ou si le commit auto était déjà à vrai) et
	 * <code>false</code> sinon.
	 */
	@Override
	public boolean commit()
	{
		try
		{
			if (connection != null && !connection.getAutoCommit())
			{
				connection.commit();
				connection.setAutoCommit(true);
			}
			return true;
		} catch (SQLException e)
		{
			errorCode = extractErrorCode(e);
			errorMessage = e.getLocalizedMessage();
			return false;
		}
	}

	
	@Override
	public boolean isJdbcDatabase()
	{
		return true;
	}
	
	/**
	 * Indique si la connexion JDBC est ouverte et n'est pas fermée.<br>
	 * @return <code>true</code> si la connexion est ouverte et <code>false</code> sinon.
	 * 
	 * @see #isConnected()
	 */
	@Override
	public boolean isConnectionOpen()
	{
		try
		{
			if (connection != null)
				return !connection.isClosed();
		} catch (SQLException e)
		{
		}

		return false;
	}

	/**
	 * Les requetes paramètrées utilisent elles les flots d'octets. Par défaut, le binary stream est utilisé.
	 */
	public boolean useBinaryStreams() 
	{
		return true;
	}

  /**
	 * Lit une valeur entière dans une colonne de résultant.
	 * 
	 * @param _nRideType colonne à lire.
	 * @param _bReadOnlySpeedMode si <code>true</code>, la requête est fermée après la lecture.
	 * 
	 * @return la valeur lue.
	 */
	@Override
	public Integer readInteger(int _nRideType, boolean _bReadOnlySpeedMode)
	{
		if (lastStatement == null)
		{
			return null;
		}

		ResultSet resultSet = null;
		try
		{
			resultSet = lastStatement.getResultSet();
			resultSet.next();
			int res = resultSet.getInt(_nRideType);
			return new Integer(res);
		} catch (SQLException e)
		{
			errorCode = extractErrorCode(e);
			errorMessage = e.getLocalizedMessage();
			return null;
		} finally
		{
			if (_bReadOnlySpeedMode)
			{
				if (lastStatement != null)
				{
					try
					{
						if(resultSet != null) 
							resultSet.close();
						lastStatement.close();
						lastStatement = null;
					} catch (SQLException e){}
				}
			}
		}
	}
	
	/**
	 * Les requetes executées avec paramètres peuvent générer des clés.
	 */
	public boolean useGeneratedKeys() 
	{
		return true;
	}

	protected int extractErrorCode(SQLException e)
	{
		return e.getErrorCode();
	}
	
	public WDChaine readString(ResultSet resultSet, int jdbcColumnIdx) throws SQLException
	{
		if(useBinaryStreams())
		{
			return new WDChaine(resultSet.getBinaryStream(jdbcColumnIdx));
		} else
		{
			return new WDChaine(resultSet.getBytes(jdbcColumnIdx));
		}
	}

	@Override
	public void release()
	{
		super.release();
		// fermeture de la connexion à la base si nécessaire
		if(isConnected())
			disconnect();
		connection = null;
		lastStatement = null;
	}

	/**
	 * Lit une colonne datetime selon le type de la rubrique : heure, date ou date-heure.
	 * 
	 * @param column description de la rubrique
	 * @param set résultat de la requête
	 * @param _jdbcColumnIdx le numéro de la colonne jdbc
	 * @return la valeur lue
	 */
	protected Object readDateTimeColumn(FieldDescription column, ResultSet set, int _jdbcColumnIdx) throws SQLException
	{
		switch(column.getType())
		{
			case 11:
				return set.getTime(_jdbcColumnIdx);
			case 14:
				return set.getDate(_jdbcColumnIdx);
			default:
				return set.getTimestamp(_jdbcColumnIdx);
		}
	}
	
	/**
	 * permet de convertir une valeur précédemment ramenée de la base de données dans d'autre(s) format(s) 
	 * @param val valeur à convertir
	 * @param mapTo type WinDev final souhaité
	 * @return object
	 */
	@Override
	public Object convertValue(Object val, int mapTo )
	{
		switch(mapTo)
		{
			case 11:
				if(val instanceof Time)
					return NameResolver.toTimeValue((Time)val);
				if(val instanceof Timestamp)
					return NameResolver.toTimeValue((Timestamp)val);
				return val.toString();
			case 14:
				if(val instanceof Timestamp)
					return NameResolver.toDateValue((Timestamp)val);
				if(val instanceof java.sql.Date)
					return NameResolver.toDateValue((java.sql.Date)val);
				return val.toString();
			case 34:
				if(val instanceof Timestamp)
					return NameResolver.toDateTimeValue((Timestamp)val);
				if(val instanceof java.sql.Date)
					return NameResolver.toDateTimeValue((java.sql.Date)val);
				if(val instanceof Time)
					return NameResolver.toDateTimeValue((Time)val);
				return val.toString();
		}
		return val;
	}
	
	public void loadJdbcDriver(String _strDriverClassName, String _strServerName, String _strServer)
	{
		try
		{
			Class.forName(_strDriverClassName);
		} catch (NoClassDefFoundError e)
		{
			final StringBuilder sbErrorMessage = new StringBuilder();			
			sbErrorMessage.append(fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages.getErrorMessage("#ERREUR_HF_CONNEXION_BASE", _strServer, _strServerName));
			sbErrorMessage.append("\n");
			ErrorDialogs.showError(sbErrorMessage, fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages.getErrorMessage("#DRIVER_JDBC_INTROUVABLE", _strDriverClassName));
		} catch (ClassNotFoundException e)
		{
			final StringBuilder sbErrorMessage = new StringBuilder();			
			sbErrorMessage.append(fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages.getErrorMessage("#ERREUR_HF_CONNEXION_BASE", _strServer, _strServerName));
			sbErrorMessage.append("\n");
			ErrorDialogs.showError(sbErrorMessage, fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages.getErrorMessage("#DRIVER_JDBC_INTROUVABLE", _strDriverClassName));
		}
	}

	@Override
	public String mapColumnType(String _strBaseType, String _strColumnName)
	{
		return _strBaseType;
	}
	
	/**
	 * Construit une requête SELECT à partir de ses différentes clauses.
	 */
	@Override
	public String getSelectStatement(String _strSelect, String _strFrom, String _strWhere, String _strOrder, int _m_nFirstShownRowIdx)
	{
		String strRequest = "" ;
		
		strRequest += "SELECT" + _strSelect + " FROM " + _strFrom + _strWhere + _strOrder;
		
		return strRequest;
	}
	
	/**
	 * Exécute une requête paramètrée n'ayant pas de résultat.
	 */
	public boolean executeStatement(String _strQuery, Object[] _tabParamWL)
	{
		return executePreparedUpdate(_strQuery, 0, _tabParamWL);
	}

	/**
	 * Analyseur des requêtes de la base.
	 */
	public QueryParser getQueryParser()
	{
		return new QueryParser(this);
	}

	/**
	 * Option de la connexion (aucune par défaut).
	 */
	public Object getConnectionOption()
	{
		return null;
	}

	@Override
	public boolean rollback()
	{
		try
		{
			if (connection != null)
			{
				if (!connection.getAutoCommit())
				{
					connection.rollback();
					connection.setAutoCommit(true);
				}
			}
			return true;
		} catch (SQLException e)
		{
			errorCode = extractErrorCode(e);
			errorMessage = e.getLocalizedMessage();
			return false;
		}
	}
	
	/**
	 * Retourne le séparateur utilisé pour encadrer les noms de table et de colonne dans les requêtes.
	 * @return séparateur de nom en fonction de la doc de JDBC.
	 */
	@Override
	public String getIdentifierQuote()
	{
		if(identifierQuote == null)
		{
			if(connection != null)
			{
				try
				{
					identifierQuote = connection.getMetaData().getIdentifierQuoteString();
				}catch (SQLException e)
				{
					identifierQuote = "";
					DebugAssert.error("Impossible de récupérer le séparateur de nom de fichier dans les metadata de la connexion.", e);
				}
			}
		}
		return identifierQuote != null ? identifierQuote : "";
	}	
	
	@Override
	public String getEscapeClause()
	{
		return "{escape '\\'}";
	}

	@Override
	public int fetchAllRows(FichierHF descFic, ResultBuffer queryResult)
	{
		int result = 0;
		if (lastStatement == null)
		{
			return result;
		}

		try
		{
			ResultSet resultSet = lastStatement.getResultSet();
			int nbReadRows = 0;
			int estimatedRowSize = 0;
			while (resultSet.next())
			{
				int valueIdx = 0;
				int estimatedCurrentRowSize = 0;
				Object[] values = new Object[descFic.getLstRubriques().size()];

				Iterator<FieldDescription> lstRubriques = descFic.getLstRubriques().values().iterator();
				while(lstRubriques.hasNext())
				{
					FieldDescription columnInTable = lstRubriques.next();
					if(columnInTable.isMemo())
					{
						// memo => on les remplis plus tard
						valueIdx++;
						continue;
					}
					int idxBase = columnInTable.getIndex();
					int jdbcColumnIdx = idxBase - valueIdx + 1;
					int columnType = resultSet.getMetaData().getColumnType(jdbcColumnIdx);
					int sizeBeforeColumn = estimatedCurrentRowSize;
					switch (columnType)
					{
					case Types.BIT:
						byte bBit = resultSet.getByte(jdbcColumnIdx);
						values[idxBase] = new Byte(bBit);
						estimatedCurrentRowSize+=12;
						break;
					case Types.BOOLEAN:
						boolean nBool = resultSet.getBoolean(jdbcColumnIdx);
						values[idxBase] = new Boolean(nBool);
						estimatedCurrentRowSize+=16;
						break;
					case Types.CHAR:
						String data = resultSet.getString(jdbcColumnIdx);
						values[idxBase] = data;
						estimatedCurrentRowSize += MemoryUtils.estimateSize(data);
						data = null;
						break;
					case Types.DATE:
						values[idxBase] = resultSet.getDate(jdbcColumnIdx);
						estimatedCurrentRowSize+=24;
						break;
					case Types.DECIMAL:
					case Types.DOUBLE:
						double nDouble = resultSet.getDouble(jdbcColumnIdx);
						values[idxBase] = new Double(nDouble);
						estimatedCurrentRowSize+=16;
						break;
					case Types.FLOAT:
						float floatInt = resultSet.getFloat(jdbcColumnIdx);
						values[idxBase] = new Float(floatInt);
						estimatedCurrentRowSize+=16;
						break;
					case Types.INTEGER:
						int resInt = resultSet.getInt(jdbcColumnIdx);
						values[idxBase] = new Integer(resInt);
						estimatedCurrentRowSize+=16;
						break;
					case Types.SMALLINT:
						short smallint = resultSet.getShort(jdbcColumnIdx);
						values[idxBase] = new Short(smallint);
						estimatedCurrentRowSize+=16;
						break;
					case Types.TIME:
						values[idxBase] = resultSet.getTime(jdbcColumnIdx);
						estimatedCurrentRowSize+=24;
						break;
					case Types.TIMESTAMP:
						values[idxBase] = readDateTimeColumn(columnInTable, resultSet, jdbcColumnIdx);
						estimatedCurrentRowSize+=24;
						break;
					case Types.NUMERIC:
					case Types.BIGINT:
						long bBigint = resultSet.getLong(jdbcColumnIdx);
						values[idxBase] = new Long(bBigint);
						estimatedCurrentRowSize+=16;
						break;
					case Types.JAVA_OBJECT:
						Object object= resultSet.getObject(jdbcColumnIdx);
						values[idxBase] = object;
						estimatedCurrentRowSize+=8;
						break;
					case Types.CLOB:
						String strClob = "";
						Clob bClob = resultSet.getClob(jdbcColumnIdx);
						if (bClob != null)
							strClob = bClob.getSubString(1L, (int) bClob.length());
						values[idxBase] = strClob;
						estimatedCurrentRowSize += MemoryUtils.estimateSize(strClob);
						strClob = null;
						break;
					case Types.LONGVARBINARY:
					case Types.BINARY:
					case Types.VARBINARY:
					case Types.BLOB:
						values[idxBase] = readString(resultSet, jdbcColumnIdx);
						estimatedCurrentRowSize += ((WDChaine)values[idxBase]).getMemorySize();
						break;
					case Types.NULL:
						// je ne vois pas quand ce cas arrive
						values[idxBase] = null;
						break;
					default:
						// tous les autres (pas de type natif)
						data = resultSet.getString(jdbcColumnIdx);
						values[idxBase] = data;
						estimatedCurrentRowSize += MemoryUtils.estimateSize(data);
						data = null;
						break;
					}

					// tous les jdbc ne respectent pas cette méthode
					if (resultSet.wasNull())
					{
						values[idxBase] = null;
						estimatedCurrentRowSize = sizeBeforeColumn;
					}
				}
				
				
				estimatedRowSize += estimatedCurrentRowSize;
				// lecture terminee, envoi vers la fin
				queryResult.setRow(values, nbReadRows);
				// ligne suivante
				nbReadRows++;
			}
			
			if(estimatedRowSize != 0 && nbReadRows != 0)
			{
				estimatedRowSize /= nbReadRows;
				// calcul du nombre de lignes à stocker temporairement en fonction de la taille moyenne d'une ligne
				// on ne stocke pas trop et pas trop peu de lignes en mémoire (10 lignes<=x<=500 lignes)
				queryResult.setCacheSize(
					(int)Math.min(500, Math.max(10, (((ResultBuffer.cacheMemoryMb*1024*1024)/estimatedRowSize)))));
			}
			result = nbReadRows;
			resultSet.close();
		} catch (SQLException e)
		{
			errorCode = extractErrorCode(e);
			errorMessage = e.getLocalizedMessage();
			result = -1;
		} finally
		{
			if (lastStatement != null)
			{
				try
				{
					lastStatement.close();
				} catch (SQLException ignored){}
				lastStatement = null;
			}
		}
		
		return result;
	}

}
