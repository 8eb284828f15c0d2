package fr.pcsoft.wdjava.database.hf.sqlexec;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.application.ApplicationListener;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.ParseurParametres;
import fr.pcsoft.wdjava.database.hf.requete.parsing.RequeteParsee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Classe contenant les fonctions de gestion des connexions.
 */
public final class SqlRequestManager
{
	/**
	 * La connexion courante.
	 */
	private static SqlConnection connexionCourante = null;

	/**
	 * Liste des connexions.
	 */
	private static LinkedList<SqlConnection> listeConnexions = null;

	/**
	 * Compteur de connexions
	 */
	private static int compteurConnexion = 0;

	private static HashMap<String, SqlRequest> listeRequetes = null;

	private static int compteurRequete = 0;

	static
	{
		// Fermeture de toutes les connexions sur notification de l'application.
		AppContext.getInstance().addListener(new ApplicationListener()
		{
			@Override
			public void onTerminate()
			{
				closeAll();
			}
		});
	}

	/**
	 * Retourne si elle est définie, l'objet correspondant à la connexion courante.
	 * 
	 * @param MSGERREURSI si true, une erreur est déclenchée si la connexion n'est pas définie.
	 * @return un l'objet correspondant à la connexion ouverte (null dans le cas ou aucune connexion n'a été ouverte).
	 */
	public final static SqlConnection getCurrentConnection(boolean MSGERREURSI)
	{
		if(connexionCourante==null && MSGERREURSI)
		{
			WDErreurManager.raiseError(ResourceMessages.getErrorMessage("#NO_CONNEXION_COURANTE"));
		}
		return connexionCourante;
	}

	/**
	 * Retourne l'objet correspondant à la requête dont le nom est indiqué en paramètre.
	 * 
	 * @param nomRequete le nom de la requête.
	 * @param MSGERREURSI si true, une erreur est déclenchée si la requête n'est pas définie.
	 * @return l'objet correspondant à la requête (null si aucune requête ne porte ce nom).
	 */
	public final static SqlRequest getRequest(String nomRequete, boolean MSGERREURSI)
	{
		SqlRequest requete = null;
		if(listeRequetes!=null)
		{
			requete = listeRequetes.get(StringUtils.toLowerCase(nomRequete));
		}
		if(requete==null && MSGERREURSI)
		{
			WDErreurManager.raiseError(ResourceMessages.getErrorMessage("#REQUETE_INEXISTANTE",nomRequete));
		}
		return requete;
	}

	public final static void closeAll()
	{
		if(listeConnexions!=null)
		{
			for(SqlConnection conn:listeConnexions)
			{
				conn.close();
			}
		}
	}

	/**
	 * Ajoute un objet connexion à la liste des connexions gérées par la classe et définit celle-ci comme étant la connexion courante.
	 * 
	 * @param c l'objet à ajouter.
	 */
	public final static void addConnection(SqlConnection c)
	{
		if(listeConnexions==null)
		{
			listeConnexions = new LinkedList<SqlConnection>();
		}
		c.setConnectionId(++compteurConnexion);
		listeConnexions.add(c);
		connexionCourante = c;
	}

	public final static void removeRequest(String nomRequete)
	{
		SqlRequest requete = null;
		if(listeRequetes!=null)
		{
			requete = listeRequetes.remove(StringUtils.toLowerCase(nomRequete));
		}
		if(requete!=null)
		{
			requete.release();
		}
	}

	/**
	 * Active une connexion à partir de son numéro de connexion.
	 * 
	 * @param numConnexion indique le numéro d'une des connexions actives.
	 * @return true si l'activation est un succès, sinon false.
	 */
	public final static boolean activateConnection(int numConnexion)
	{
		boolean MSGERREURSI = false;
		SqlConnection c = getConnectionById(numConnexion);
		if(c!=null && c.isConnected())
		{
			connexionCourante = c;
			MSGERREURSI = true;
		}
		return MSGERREURSI;
	}

	public final static boolean openRequest(SqlConnection connection, final String nomRequete, String requete)
	{
		SqlRequest ancienneRequete = getRequest(nomRequete, false);
		if(ancienneRequete!=null)
		{
			ancienneRequete.release();
		}
		SqlRequest p = connection.createRequest(nomRequete, requete);
		if(listeRequetes==null)
		{
			listeRequetes = new HashMap<String, SqlRequest>();
		}
		listeRequetes.put(StringUtils.toLowerCase(nomRequete), p);
		p.setRequestId(++compteurRequete);
		return connection.execute(p);
	}

	public final static boolean executeParameterizedRequest(SqlConnection connection, final String nomRequete, WDObjet... listeParametres)
	{
		RequeteParsee requeteParsee = WDAppelContexte.getContexte().getProjet().getRequeteWDR(nomRequete);
		if(requeteParsee==null)
		{
			WDErreurManager.raiseError(ResourceMessages.getErrorMessage("#REQUETE_INEXISTANTE",nomRequete));
		}
		String requete = requeteParsee.getCodeSQLOriginal();
		String[] nomParam = ParseurParametres.extraireNomsParametres(requete);
		int nbParamRequete = nomParam==null?0:nomParam.length;
		if(nbParamRequete>0)
		{
			if(listeParametres!=null && listeParametres.length>=nbParamRequete)
			{
				nbParamRequete = Math.min(listeParametres.length, nomParam.length);
			}
			else
			{
				connection.setError(0,ResourceMessages.getErrorMessage("#PARAMETRE_REQUETE_NON_RENSEIGNE"));
				nbParamRequete = listeParametres==null?0:listeParametres.length;
			}
		}
		for(int i = 0;i<nbParamRequete;i++)
		{
			if(nomParam[i]!=null && listeParametres!=null && listeParametres[i]!=null)
			{
				String elementInitial = "{"+nomParam[i]+"#"+i+"}";
				String elementRemplacement = listeParametres[i].getString();
				if(elementRemplacement!=null)
				{
					elementRemplacement = elementRemplacement.replace("'", "''");
				}
				String tmp = "%{"+nomParam[i]+"#"+i+"}%";
				if(requete.indexOf(tmp)!=-1)
				{
					elementInitial = tmp;
					elementRemplacement = "'%"+elementRemplacement+"%'";
				}
				else
				{
					tmp = "%{"+nomParam[i]+"#"+i+"}";
					if(requete.indexOf(tmp)!=-1)
					{
						elementInitial = tmp;
						elementRemplacement = "'%"+elementRemplacement+"'";
					}
					else
					{
						tmp = "{"+nomParam[i]+"#"+i+"}%";
						if(requete.indexOf(tmp)!=-1)
						{
							elementInitial = tmp;
							elementRemplacement = "'"+elementRemplacement+"%'";
						}
						else if(!listeParametres[i].isNumerique())
						{
							elementRemplacement = "'"+elementRemplacement+"'";
						}
					}
				}
				requete = StringUtils.replace(requete,elementInitial,elementRemplacement,0);
			}
		}
		return openRequest(connection,nomRequete,requete);
	}

	/**
	 * Retourne l'objet correspondant à la connexion identifiée par son numéro de connexion.
	 * <p>
	 * @param numeroPile le numéro de la connexion.
	 * @return l'objet correspondant à la connexion <code>null</code> si aucune connexion ne possède le numéro spécifié.
	 */
	public final static SqlConnection getConnectionById(int numeroPile)
	{
		if(listeConnexions!=null)
		{
			for(SqlConnection conn:listeConnexions)
			{
				if(conn.getConnectionId()==numeroPile)
				{
					return conn;
				}
			}
		}
		return null;
	}

	/**
	 * Ferme la connexion qui est la connexion courante.
	 * <p>
	 * La connexion courante devient la dernière des connexions ouvertes.
	 * <br>Dans le cas ou aucune connexion n'est ouverte aucune action n'est effectuée.
	 */
	public final static void closeCurrentConnection()
	{
		SqlConnection c = getCurrentConnection(false);
		if(c!=null)
		{
			if(listeRequetes!=null)
			{
				// Parcours d'une copie : removeRequest modifie la table des requêtes.
				for(SqlRequest requete2:new ArrayList<SqlRequest>(listeRequetes.values()))
				{
					if(requete2.getConnection()==c)
					{
						removeRequest(requete2.getName());
					}
				}
			}
			c.close();
			listeConnexions.remove(c);
			if(!listeConnexions.isEmpty())
			{
				// Le nombre de connexions n'est pas nul.
				// On active la dernière connexion de la liste.
				connexionCourante = listeConnexions.getLast();
			}
			else
			{
				connexionCourante = null;
			}
		}
	}
	
}
