/*
 * Implements SqlConnection by forwarding each database operation to a SOAP web service. connect
 * builds the service address from a project URL, loads its WSDL and creates the client, and that
 * client being non-null is what isConnected tests. getColumns, getColumnFormat, listTables and
 * execute each reset the error fields, build a request element from the WSDL filled with the
 * stored connection settings, invoke the named service method and read the reply. A service-side
 * error code makes the reply null and is kept for updateSystemVariables. execute also scans the
 * SQL for binary memo tags and, when any are found, switches to the second exec method and
 * attaches each referenced file's bytes.
 */
package fr.pcsoft.wdjava.database.hf.sqlexec.ws;

import fr.pcsoft.wdjava.api.WDAPISQL;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.sqlexec.SqlConnection;
import fr.pcsoft.wdjava.database.hf.sqlexec.SqlException;
import fr.pcsoft.wdjava.database.hf.sqlexec.SqlRequest;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.file.ResourceException;
import fr.pcsoft.wdjava.ws.WDWSClient;
import fr.pcsoft.wdjava.ws.WDWSEntiteXSD;
import fr.pcsoft.wdjava.ws.wsdl.Wsdl;

import java.util.LinkedList;
import java.util.List;

public final class SqlWsConnection implements SqlConnection
{
	static final String ERROR_CODE="ErrorCode";

	static final String ERROR="Error";

	static final String NO_SYS_TABLE="NoSysTable";

	static final String DETAILED="Detailed";

	static final String LIST="list";

	static final String COLUMNS="Columns";

	static final String TABLE_NAME="TableName";

	static final String REQUEST="request";

	static final String FORMAT="Format";

	static final String QUERY="query";

	static final String SQL="sql";

	static final String DESCRIPTION="Description";

	static final String DATA_SET="DataSet";

	static final String NAME_ELEMENT="n";

	static final String RAW_ELEMENT="r";

	static final String CONTENT="c";

	static final String WD_MEMO="WDMemo";

	static final String TYPE_ELEMENT="t";

	static final String SIZE="s";

	static final String POSITION="p";

	private static final String LIST_TABLE_WS_NAME="SQLListTableWS";

	private static final String COLUMN_WS_NAME="SQLColumnWS";

	private static final String COLUMN_FORMAT_WS_NAME="SQLColumnFormatWS";

	private static final String EXEC_WS_NAME="SQLExecWS";

	private static final String EXEC_WS2_NAME="SQLExecWS2";

	private static final String HTTP_PREFIX="http://";

	private static final String HTTPS_PREFIX="https://";

	private static final String WEB_PATH="/WDSOAPDB_WEB";

	private static final String WSDL_SUFFIX="?wsdl";

	private static final String SERVICE_PATH="/WDSoapDB.rawws"+WSDL_SUFFIX;

	private static final String SERVICE_NAME="WDSoapDB";

	static final String CONNECTION="Connection";

	static final String OPTIONAL_INFORMATION="OptionalInformation";

	static final String OLEDB_PROVIDER="OLEDBProvider";

	static final String DATABASE_TYPE="DatabaseType";

	static final String PASSWORD="Password";

	static final String USER="User";

	static final String DATABASE_NAME="DatabaseName";

	static final String SOURCE="Source";

	static final String ERROR_MSG="ErrorMsg";

	/**
	 * One binary memo tag found in the SQL text: path is the first quoted argument, position is
	 * the offset of the opening brace in the SQL string that is sent, size spans the whole tag
	 * from brace to brace inclusive, and type stays FILE_TYPE unless a second quoted argument is
	 * given.
	 */
	private static final class BinaryMemo
	{
		static final String BINARY_MEMO_TAG="wdmemobinaire";

		static final String BINARY_MEMO_TAG_ALT="wdbinarymemo";

		static final String FILE_TYPE="fichier";

		static final String TEXT_FILE_TYPE="fichiertexte";

		static final String TEXT_FILE_TYPE_ALT="textfile";

		String path="";

		int position=0;

		int size=0;

		String type=FILE_TYPE;
	}

	/**
	 * Zero until the connection manager assigns a number through setConnectionId.
	 */
	private int connectionId=0;

	/**
	 * Null means not connected; set by connect and cleared by release.
	 */
	private WDWSClient client=null;

	private String source;

	private String user;

	private String password;

	private String databaseName;

	private String databaseType;

	private String oleDbProvider;

	private String optionalInformation;

	/**
	 * Kept as text; an empty string means no error, and both fields are cleared by resetError at
	 * the start of each service call.
	 */
	private String errorCode="";

	private String errorMessage="";

	public SqlWsConnection(String source,String user,String password,String databaseName,String databaseType,String oleDbProvider,String optionalInformation)
	{
		super();
		this.source=source;
		this.user=user;
		this.password=password;
		this.databaseName=databaseName;
		this.databaseType=databaseType;
		this.oleDbProvider=oleDbProvider;
		this.optionalInformation=optionalInformation;
	}

	/**
	 * Precondition: client is non-null, which every caller checks with isConnected first. A
	 * non-fatal error left in the call context by the client is turned into a SqlException. The
	 * reply is then narrowed to its "<name>Result" child, e.g. "SQLExecWSResult" for SQLExecWS. If
	 * that child has an Error element, its code and message are copied into the fields, and a
	 * non-empty code makes the method return null. A missing ErrorCode or ErrorMsg child throws
	 * from getElementText.
	 */
	private final WDWSEntiteXSD invokeMethod(String name,WDWSEntiteXSD... params) throws SqlException
	{
		WDWSEntiteXSD resultat=(WDWSEntiteXSD)client.invoquerMethode(name,params);
		// On vérifie si une erreur non fatale a été déclenché.
		if(WDAppelContexte.getContexte().hasNonFatalError(false))
		{
			WDErreurNonFatale e=WDAppelContexte.getContexte().getNonFatalError();
			if(e!=null)
			{
				throw new SqlException(e.getMessage(),e.getMessageSysteme());
			}
		}
		if(resultat!=null)
		{
			resultat=resultat.getElement(name+"Result");
			if(resultat!=null)
			{
				WDWSEntiteXSD errorElement=resultat.getElement(ERROR);
				if(errorElement!=null)
				{
					this.errorCode=getElementText(errorElement,ERROR_CODE);
					this.errorMessage=getElementText(errorElement,ERROR_MSG);
					if(!StringUtils.isEmpty(this.errorCode))
					{
						resultat=null;
					}
				}
			}
		}
		return resultat;
	}

	private final static String buildServiceUrl(String urlProjet)
	{
		StringBuilder url=new StringBuilder(urlProjet.length()+SERVICE_PATH.length()+WEB_PATH.length()+HTTPS_PREFIX.length());
		// Obtient une adresse au format dossier
		String dossier=FileUtils.toFolderPath(urlProjet);
		url.append(dossier);
		String dossierLowerCase=StringUtils.toLowerCase(dossier);
		if(!dossierLowerCase.startsWith(HTTP_PREFIX)&&!dossierLowerCase.startsWith(HTTPS_PREFIX))
		{
			// On ajoute préventivement "http://"
			url.insert(0,HTTP_PREFIX);
		}
		if(url.toString().lastIndexOf('/')<=HTTP_PREFIX.length()+1)
		{
			// Il n'y a pas de dossier dans l'URL donc ajoute "/WDSOAPDB_WEB" à la suite de l'adresse du serveur web
			url.append(WEB_PATH);
		}
		url.append(SERVICE_PATH);
		return url.toString();
	}

	/**
	 * Copies the seven stored connection settings into the Connection child; each setElementText
	 * throws a SqlException if the WSDL has no child of that name.
	 */
	private final void fillConnectionElement(WDWSEntiteXSD params) throws SqlException
	{
		WDWSEntiteXSD dbInfos=params.getElement(CONNECTION);
		if(dbInfos==null)
		{
			throw new SqlException(ResourceMessages.getErrorMessage("#ELEMENT_INCONNU",CONNECTION));
		}
		setElementText(dbInfos,SOURCE,this.source);
		setElementText(dbInfos,DATABASE_NAME,this.databaseName);
		setElementText(dbInfos,USER,this.user);
		setElementText(dbInfos,PASSWORD,this.password);
		setElementText(dbInfos,DATABASE_TYPE,this.databaseType);
		setElementText(dbInfos,OLEDB_PROVIDER,this.oleDbProvider);
		setElementText(dbInfos,OPTIONAL_INFORMATION,this.optionalInformation);
	}

	/**
	 * paramName is "request" for the catalogue methods and "query" for the exec methods; the
	 * returned element is that child, already filled with the connection settings.
	 */
	private final WDWSEntiteXSD createConnectionElement(String methodName,String paramName) throws SqlException
	{
		WDWSEntiteXSD params=new WDWSEntiteXSD(client.getWsdl(),methodName);
		params=params.getElement(paramName);
		if(params==null)
		{
			throw new SqlException(ResourceMessages.getErrorMessage("#ELEMENT_INCONNU",CONNECTION));
		}
		fillConnectionElement(params);
		return params;
	}

	/**
	 * Matching runs on a lower-cased copy so the tag is found in any case, while path and type are
	 * cut from the original query at the same offsets to keep their case. Returns null, not an
	 * empty list, when no tag matches, and stops early at a tag with no closing brace. Example:
	 * "{WDMemoBinaire('C:\a.bin')}" at offset 40 gives path "C:\a.bin", position 40 and size 27.
	 */
	private final List<BinaryMemo> parseBinaryMemos(String query,String pattern) throws SqlException
	{
		List<BinaryMemo> listeMemos=null;
		String queryLowerCase=StringUtils.toLowerCase(query);
		int index=queryLowerCase.indexOf("{"+pattern);
		while(index>=0)
		{
			int closeTag=queryLowerCase.indexOf('}',index);
			if(closeTag==-1)
			{
				return listeMemos;
			}
			String content=queryLowerCase.substring(index,closeTag+1);
			// Only a tag of the exact shape brace, tag name, parentheses and one quoted argument
			// (spaces allowed around it) is kept; anything else is skipped.
			if(content.matches("^\\{"+pattern+"\\([ ]*'.*'[ ]*\\)\\}$"))
			{
				int pathStart=queryLowerCase.indexOf('\'',index);
				int pathEnd=queryLowerCase.indexOf('\'',pathStart+1);
				if(pathStart>=0&&pathEnd>=0)
				{
					BinaryMemo memo=new BinaryMemo();
					memo.path=query.substring(pathStart+1,pathEnd);
					memo.position=index;
					memo.size=closeTag-index+1;
					if(content.matches("^\\{"+pattern+"\\([ ]*'.*'[ ]*(,[ ]*'.*'){1}[ ]*\\)\\}$"))
					{
						int typeStart=queryLowerCase.indexOf('\'',pathEnd+1);
						// The second quote must fall before the closing brace, so a quote
						// belonging to later SQL text is not taken as the type.
						if(typeStart<closeTag)
						{
							int typeEnd=queryLowerCase.indexOf('\'',typeStart+1);
							memo.type=query.substring(typeStart+1,typeEnd);
						}
					}
					if(listeMemos==null)
					{
						listeMemos=new LinkedList<BinaryMemo>();
					}
					listeMemos.add(memo);
				}
			}
			// The search resumes from the closing brace, so each tag is examined once.
			index=queryLowerCase.indexOf("{"+pattern,closeTag);
		}
		return listeMemos;
	}

	private final void resetError()
	{
		this.errorCode="";
		this.errorMessage="";
	}

	/*
	 	 * @see fr.pcsoft.wdjava.database.hf.sqlexec.SqlConnection#getColumns(java.lang.String, boolean)
	*/
	@Override
	public String getColumns(String nomTable,boolean detailed)
	{
		// Clears errors from an earlier call so updateSystemVariables reflects only this one.
		resetError();
		if(!isConnected())
		{
			// Returns "" when not connected or when the service reported an error, and null after
			// raising a SqlException as a program error.
			return "";
		}
		try
		{
			WDWSEntiteXSD params=createConnectionElement(COLUMN_WS_NAME,REQUEST);
			setElementText(params,TABLE_NAME,nomTable);
			setElementText(params,DETAILED,detailed?"1":"0");
			WDWSEntiteXSD resultat=invokeMethod(COLUMN_WS_NAME,params);
			if(resultat!=null)
			{
				return getElementText(resultat,COLUMNS);
			}
		}
		catch(SqlException e)
		{
			WDErreurManager.raiseError(e.getMessage());
			return null;
		}
		return "";
	}

	/*
	 	 * @see fr.pcsoft.wdjava.database.hf.sqlexec.SqlConnection#isConnected()
	*/
	@Override
	public boolean isConnected()
	{
		return client!=null;
	}

	/*
	 	 * @see fr.pcsoft.wdjava.database.hf.sqlexec.SqlConnection#getConnectionId()
	*/
	@Override
	public int getConnectionId()
	{
		return this.connectionId;
	}

	/*
	 	 * @see fr.pcsoft.wdjava.database.hf.sqlexec.SqlConnection#updateSystemVariables()
	*/
	@Override
	public void updateSystemVariables()
	{
		// After release these fields are null, so calling this then writes nulls into the SQL
		// variables.
		WDAPISQL.MesErreur.setValeur(this.errorMessage);
		WDAPISQL.Erreur.setValeur(this.errorCode);
		WDAPISQL.Base.setValeur(this.databaseName);
		WDAPISQL.Connexion.setValeur(getConnectionId());
	}

	/*
	 	 * @see fr.pcsoft.wdjava.database.hf.sqlexec.SqlConnection#close()
	*/
	@Override
	public final void close()
	{
		// Closing and releasing are the same operation for this connection type.
		release();
	}

	/*
	 	 * @see fr.pcsoft.wdjava.database.hf.sqlexec.SqlConnection#getColumnFormat()
	*/
	@Override
	public String getColumnFormat()
	{
		resetError();
		if(!isConnected())
		{
			return "";
		}
		try
		{
			WDWSEntiteXSD params=createConnectionElement(COLUMN_FORMAT_WS_NAME,REQUEST);
			WDWSEntiteXSD resultat=invokeMethod(COLUMN_FORMAT_WS_NAME,params);
			if(resultat!=null)
			{
				return getElementText(resultat,FORMAT);
			}
		}
		catch(SqlException e)
		{
			WDErreurManager.raiseError(e.getMessage());
			return null;
		}
		return "";
	}

	/*
		 * @see fr.pcsoft.wdjava.database.hf.sqlexec.SqlConnection#setConnectionId(int)
	*/
	@Override
	public void setConnectionId(int id)
	{
		this.connectionId=id;
	}

	/*
	 * La méthode permet d'obtenir la valeur d'un élément du gestionnaire de connexion.
	 * <br/>
	 * La méthode verifie que l'élément est bien présent
	 */
	final String getElementText(WDWSEntiteXSD resultElement,String texteElement) throws SqlException
	{
		// A reply lacking the expected child becomes a SqlException, which the public methods turn
		// into a raised error.
		WDObjet valeurElement=resultElement.getElement(texteElement);
		if(valeurElement==null)
		{
			throw new SqlException(ResourceMessages.getErrorMessage("#ELEMENT_INCONNU",texteElement));
		}
		return valeurElement.getString();
	}

	/*
		 * @see fr.pcsoft.wdjava.database.hf.sqlexec.SqlConnection#setError(int, java.lang.String)
	*/
	@Override
	public void setError(int errorCode,String errorMessage)
	{
		this.errorCode=String.valueOf(errorCode);
		this.errorMessage=errorMessage;
	}

	/*
	 	 * @see fr.pcsoft.wdjava.database.hf.sqlexec.SqlConnection#execute(fr.pcsoft.wdjava.database.hf.sqlexec.SqlRequest)
	*/
	@Override
	public boolean execute(SqlRequest request)
	{
		resetError();
		// Only an XsdRecordset can receive the result, since the reply is loaded through
		// loadFromXml.
		if(!(request instanceof XsdRecordset))
		{
			return false;
		}
		if(!isConnected())
		{
			return false;
		}
		try
		{
			WDWSEntiteXSD params;
			// CRLF is replaced before tag parsing, so the memo positions computed below are
			// offsets into the exact string sent to the service.
			String sql=StringUtils.replace(request.getSql(),"\r\n"," ");
			List<BinaryMemo> listeMemos=parseBinaryMemos(sql,BinaryMemo.BINARY_MEMO_TAG);
			// The alternate tag is tried only when the first finds nothing, so the two spellings
			// are never mixed in one query.
			if(listeMemos==null)
			{
				listeMemos=parseBinaryMemos(sql,BinaryMemo.BINARY_MEMO_TAG_ALT);
			}
			if(listeMemos!=null&&!listeMemos.isEmpty())
			{
				params=createConnectionElement(EXEC_WS2_NAME,QUERY);
				setElementText(params,SQL,sql);
				// Entries of the WDMemo collection are addressed from 1, one per tag in the order
				// found; the counter advances even when the collection is missing.
				int index=1;
				for(BinaryMemo binaryMemo:listeMemos)
				{
					byte[] contenu;
					try
					{
						// A file that cannot be read aborts the whole execution with a
						// SqlException.
						contenu=FileUtils.readBytes(binaryMemo.path,null);
					}
					catch(ResourceException e)
					{
						throw new SqlException(e.getMessage(),e.getMesssageSysteme());
					}
					WDWSEntiteXSD memo=params.getChild(WD_MEMO);
					if(memo!=null&&memo instanceof IWDCollection)
					{
						memo=(WDWSEntiteXSD)memo.get(index);
						setBinaryElement(memo,CONTENT,new WDBuffer(contenu));
						setElementText(memo,POSITION,String.valueOf(binaryMemo.position));
						setElementText(memo,SIZE,String.valueOf(binaryMemo.size));
						// "2" marks a text file type in either spelling, compared without case;
						// any other type sends "0".
						setElementText(memo,TYPE_ELEMENT,binaryMemo.type.equalsIgnoreCase(BinaryMemo.TEXT_FILE_TYPE)||binaryMemo.type.equalsIgnoreCase(BinaryMemo.TEXT_FILE_TYPE_ALT)?"2":"0");
					}
					index+=1;
				}
			}
			else
			{
				params=createConnectionElement(EXEC_WS_NAME,QUERY);
				setElementText(params,SQL,sql);
			}
			// The method name is chosen by the same test as above, so it always matches the
			// element built for params.
			WDWSEntiteXSD resultatRequete=invokeMethod(listeMemos!=null&&!listeMemos.isEmpty()?EXEC_WS2_NAME:EXEC_WS_NAME,params);
			if(resultatRequete!=null)
			{
				((XsdRecordset)request).loadFromXml(resultatRequete);
				return true;
			}
		}
		catch(SqlException e)
		{
			WDErreurManager.raiseError(e.getMessage());
		}
		return false;
	}

	/*
	 	 * @see fr.pcsoft.wdjava.database.hf.sqlexec.SqlConnection#createRequest(java.lang.String, java.lang.String)
	*/
	@Override
	public SqlRequest createRequest(String nomRequete,String requete)
	{
		// Only builds the request object; SqlRequestManager.openRequest then passes it to execute.
		return new XsdRecordset(nomRequete,this,requete);
	}

	/*
	 * La méthode permet de positionner la valeur (objet) d'un élément du gestionnaire de connexion.
	 * <br/>
	 * La méthode verifie que l'élément est bien présent
	 */
	final void setBinaryElement(WDWSEntiteXSD element,String nomElement,WDObjet valeur) throws SqlException
	{
		WDWSEntiteXSD elementPourPositionner=element.getElement(nomElement);
		if(elementPourPositionner==null)
		{
			throw new SqlException(ResourceMessages.getErrorMessage("#ELEMENT_INCONNU",nomElement));
		}
		// Binary counterpart of setElementText, used for memo contents.
		elementPourPositionner.setValeur(valeur);
	}

	/**
	 * La méthode permet de positionner la valeur d'un élément du gestionnaire de connexion.
	 * <br/>
	 * La méthode verifie que l'élément est bien présent
	 * @param element l'élément parent.
	 * @param nomElement le nom de l'élément à positionner.
	 * @param texteElement la valeur à positionner.
	 * @throws SqlException
	 */
	final void setElementText(WDWSEntiteXSD element,String nomElement,String texteElement) throws SqlException
	{
		WDObjet elementPourPositionner=element.getElement(nomElement);
		if(elementPourPositionner==null)
		{
			throw new SqlException(ResourceMessages.getErrorMessage("#ELEMENT_INCONNU",nomElement));
		}
		// Throws rather than ignoring an unknown name, so a WSDL that does not match the expected
		// layout fails at the first missing child.
		elementPourPositionner.setValeur(texteElement);
	}

	/**
	 * Methode de connexion au Web Service de gestion des fonctions SQL.
	 * <p>
	 * L'URL passé en paramètre correspond à l'adresse de la page Web gérant le Web Service.
	 * 
	 * @param url adresse de la page Web gérant le web service.
	 * @return true la connexion est un succès, sinon false.
	 */
	public final boolean connect(String url)
	{
		// The given URL is the address of the web page, not of the WSDL; the WSDL address is
		// derived from it first.
		String urlComplete=buildServiceUrl(url);
		try
		{
			// On initialise le proxy.
			client=new WDWSClient(Wsdl.load(urlComplete),SERVICE_NAME);
			// On corrige l'adresse si nécessaire
			int longueur=urlComplete.indexOf(SqlWsConnection.WSDL_SUFFIX);
			if(longueur>=0)
			{
				client.setProp(EWDPropriete.PROP_ADRESSE,urlComplete.substring(0,longueur));
			}
		}
		catch(Exception e)
		{
			// Erreur de création du client WS.
			errorCode="76005";
			errorMessage=ResourceMessages.getErrorMessage("#ERR_SERVEUR_SQL_WS",url);
		}
		return isConnected();
	}

	/*
	 * @see fr.pcsoft.wdjava.database.hf.sqlexec.SqlConnection#release()
	 */
	@Override
	public final void release()
	{
		// Credentials and errors are dropped along with the client, so isConnected is false
		// afterwards and every query method returns "" until connect succeeds again.
		this.source=null;
		this.user=null;
		this.password=null;
		this.databaseName=null;
		this.databaseType=null;
		this.oleDbProvider=null;
		this.optionalInformation=null;
		this.errorCode=null;
		this.errorMessage=null;
		if(this.client!=null)
		{
			this.client.release();
			this.client=null;
		}
	}

	/*
	 * @see fr.pcsoft.wdjava.database.hf.sqlexec.SqlConnection#listTables(boolean, boolean)
	 */
	@Override
	public String listTables(boolean detailed,boolean noSysTable)
	{
		// Same pattern as getColumns: "" when not connected or on a service error, null after
		// raising a SqlException.
		resetError();
		if(!isConnected())
		{
			return "";
		}
		try
		{
			WDWSEntiteXSD params=createConnectionElement(LIST_TABLE_WS_NAME,REQUEST);
			// Boolean options are sent as "1" or "0".
			setElementText(params,DETAILED,detailed?"1":"0");
			setElementText(params,NO_SYS_TABLE,noSysTable?"1":"0");
			WDWSEntiteXSD resultat=invokeMethod(LIST_TABLE_WS_NAME,params);
			if(resultat!=null)
			{
				return getElementText(resultat,LIST);
			}
		}
		catch(SqlException e)
		{
			WDErreurManager.raiseError(e.getMessage());
			return null;
		}
		return "";
	}

}
