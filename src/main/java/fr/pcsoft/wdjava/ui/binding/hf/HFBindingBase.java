package fr.pcsoft.wdjava.ui.binding.hf;


import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.binding.Binding;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.FichierHF;
import fr.pcsoft.wdjava.database.hf.FieldDescription;
import fr.pcsoft.wdjava.database.hf.Rubrique;
import fr.pcsoft.wdjava.database.hf.WDHF_Contexte;
import fr.pcsoft.wdjava.database.hf.WDHF_Manager;
import fr.pcsoft.wdjava.database.hf.requete.RequeteHF;

public abstract class HFBindingBase implements HFBinding
	{
	protected FichierHF database;			// Fichier
	protected FieldDescription rubric1;	// Rubrique de clé
	protected FieldDescription rubric2;		// Rubrique d'affichage
	protected FieldDescription rubric3;		// Rubrique de recherche
	protected FieldDescription customRubric;// Rubrique définie par l'utilisateur

	protected String[] names = new String[5]; // Noms actuels du fichier et des rubriques
	protected int recordCount = 0; // Nombre d'enregistrements dans le fichier
	protected WDChaine filter = new WDChaine(); // Filtre éventuel
	protected boolean ascending = true; // Sens du tri (ascendant par défaut)

	
	@Override
	public void setExpression(String expression)
		{
		openFile(expression);
		}

	@Override
	public void reset()
		{
		// On positionne les différentes rubriques sur les bonnes instances.
		if (rubric1 == null || rubric1.isReleased())
			rubric1 = (names[1].equals("") ? database.getBestRub() : (FieldDescription) database.getRubriqueByName(names[1]));

		if (rubric2 == null || rubric2.isReleased())
			rubric2 = ((names[2].equals(names[1]) || StringUtils.isEmpty(names[2])) ? rubric1 : (FieldDescription) database.getRubriqueByName(names[2]));

		if ((rubric3 == null || rubric3.isReleased()) && !names[3].equals(""))
			rubric3 = (FieldDescription) database.getRubriqueByName(names[3]);

		if ((customRubric == null || customRubric.isReleased()) && !names[4].equals(""))
			customRubric = (FieldDescription) database.getRubriqueByName(names[4]);

		if (! filter.opEgal( "", 0 ) )
			database._HFiltre(rubric1, 2, filter);

		// On obtient le nombre d'enregistrements dans le fichier
		recordCount = (int) countRecords();
		}

	// Renvoie le nom du fichier
	@Override
	public String getFileName()
		{
		return database != null ? database.getNomLogiqueFichier() : names[0];
		}

	// Renvoie le nombre d'enregistrements du fichier
	@Override
	public int getSize()
		{
		return getState();
		}

	// Change le filtre associé au liaison de données
	@Override
	public boolean setFilter(WDObjet filtre, boolean modifier)
		{
		if(filter!=null)
			{
			filter.setValeur(filtre);
			}
		if(modifier && database!=null && rubric1!=null)
			{
			// Si le filtre est vide on désactive le filtre pour la clé actuelle.
			if( filter.equals("") )
				database.desactiverFiltre();
			else
				database._HFiltre(rubric1, 2, filter);
			return true;
			}
		return false;
		}

	// Retourne le nombre d'éléments disponibles
	@Override
	public int getState()
		{
		return recordCount;
		}

	// Ouvre le fichier associé à l'adaptateur et met en place toutes les informations nécessaires...
	@Override
	public boolean openFile(String nomFichier) throws WDException
		{
		refresh();
		if (!nomFichier.equals(""))
			{
			nomFichier = StringUtils.normalize(nomFichier);

			nomFichier = StringUtils.toFileName(nomFichier);

			// Effectue l'ouverture du fichier
			database = WDHF_Contexte.getInstance().rechercherFichier(nomFichier, true);
			if(!database.ouvrirFichier( null ,3))
				{
				WDErreurManager.raiseError( WDAPIHF.hErreurInfo(1089).getString(), WDAPIHF.hErreurInfo(1070).getString() );
				}

			// Requête non encore initialisée : rien d'autre à faire
			if (database!=null && database.isRequete()  && !((RequeteHF)database).isInit())
				{
				return true;
				}

			rubric3 = (FieldDescription) database.getRubriqueByName2(names[3]);

			if (names[1].equals(""))
				rubric1 = database.getBestRub();
			else
				setRubric1Name(names[1]);
			rubric2 = (FieldDescription) database.getRubriqueByName2(names[2]);

			if (rubric1 == null || (rubric2 == null && ! names[2].equals("")))
				{
				return false;
				}

			if (filter != null && !filter.opEgal("",0))
				database._HFiltre(rubric1, 2, filter);

			return true;
			}
		else
			{
			database = null;
			return false;
			}
		}

	// Indique si la clé de recherche est valide (et permet donc de rechercher des enregistrements)
	@Override
	public final boolean isReadOnly()
		{
		return database != null && rubric1 != null && rubric2 != null;
		}

	// Renvoie la position courante du fichier
	@Override
	public int getSavedPosition()
		{
		if (database != null)
			return database._HSauvePosition(rubric1, 0);
		return -1;
		}

	// Sélectionne une rubrique spécifique
	@Override
	public boolean setCustomRubric(String nomRubrique)
		{
		names[4] = nomRubrique;
		customRubric = null;
		if (database != null && !nomRubrique.equals(""))
			customRubric = (FieldDescription) database.getRubriqueByName(nomRubrique);

		return customRubric != null;
		}

	// Gestion du placeholder
	@Override
	public WDObjet evaluate(Binding boundCtl)
		{
		return boundCtl.getPlaceholder();
		}
	// -------------------------------------------------------------------------
	// Obtenir le nombre d'enregistrements contenus dans le fichier
	// -------------------------------------------------------------------------
	protected long countRecords()
		{
		if (database == null)
			return 0;

		return database.getNbEnreg(0, "", null, true);
		}

	// Détermine les différentes rubriques à lier
	@Override
	public void setConfig(String nomFichier, String[] aNomRubriques, String filtre, boolean sensAsc)
		{
		names[0] = nomFichier;
		names[1] = aNomRubriques[0];
		names[2] = aNomRubriques[1];
		names[3] = aNomRubriques[2];
		names[4] = aNomRubriques[3];
		filter.setValeur(filtre);
		ascending = sensAsc;
		}

	// Indique si une rubrique de recherche est définie
	@Override
	public boolean isValid()
		{
		return rubric3 != null;
		}

	// Renvoie le fichier sous-jacent
	@Override
	public FichierHF getSource()
		{
		if (database == null)
			{
			String nFichier = names[0];
			if (StringUtils.isEmpty(nFichier))
				return null;
			try
				{
				database = WDHF_Contexte.getInstance().rechercherFichier(nFichier, true);
				}
			catch (WDException p_ex)
				{
				return null;
				}
			}
		return database;
		}

	// Renvoie la rubrique associée à la 2ème liaison de données du combo
	@Override
	public Rubrique getRubric2()
		{
		return rubric2;
		}

	// Renvoie la valeur de la rubrique associée à la 2ème liaison de données
	// du combo
	protected final String getRubric2Value()
		{
		String value = "#####";
		if (rubric2 != null)
			value = rubric2.getString();
		return value;
		}

	// Renvoie le nom de la rubrique associée 2ème liaison de données du combo
	@Override
	public String getRubric2Name()
		{
		String name = "";
		if (rubric2 != null)
			name = rubric2.getNom();
		else if (names != null)
			name = names[2];
		return name;
		}

	// Modifie la rubrique associée à la 2ème liaison de données du combo
	@Override
	public boolean setRubric2Name(String nomRubrique2)
		{
		refresh();
		names[2] = nomRubrique2;
		rubric2 = null;

		if (database != null)
			rubric2 = !nomRubrique2.equals("") ? (FieldDescription) database.getRubriqueByName(nomRubrique2) : rubric1;

		return rubric2 != null || database == null;
		}

	// Renvoie le nom de la rubrique associée à la 1ère liaison de données du
	// combo
	@Override
	public String getRubric1Name()
		{
		String name = "";
		if (rubric1 != null)
			name = rubric1.getNom();
		else if (names != null)
			name = names[1];
		return !ascending ? "-" + name : name;
		}

	// Renvoie la rubrique associée à la 1ère liaison de données du combo
	public FieldDescription getRubric1()
		{
		return rubric1;
		}
	// Renvoie la rubrique associée à la 3ème liaison de données du combo
	@Override
	public Rubrique getRubric3()
		{
		return rubric3;
		}

	// Renvoie le nom de la rubrique associée à la 3ème liaison de données du
	// combo
	@Override
	public String getRubric3Name()
		{
		String name = "";
		if (rubric3 != null)
			name = rubric3.getNom();
		else if (names != null)
			name = names[3];
		return name;
		}

	// Modifie la rubrique associée à la 1ère liaison de données du combo
	@Override
	public boolean setRubric1Name(String nomRubrique1)
		{
		names[1] = nomRubrique1;

		FieldDescription rub = null;
		if (database != null)
			{
			// Análise le sens de tri de la rubrique sélectionnée
			boolean bDesc = nomRubrique1.startsWith("-");
			if (bDesc)
				nomRubrique1 = nomRubrique1.substring(1, nomRubrique1.length());

			// Vérifie si la même rubrique n'est pas déja sélectionnée.
			if (rubric1 != null && rubric1.getNom().equalsIgnoreCase(nomRubrique1) && ascending == !bDesc)
				return false;
			// Recupere la rubrique par le nom
			if (!nomRubrique1.equals(""))
				{
				ascending = !bDesc;
				rub = (FieldDescription) database.getRubriqueByName(nomRubrique1);
				}
			else
				rub = database.getBestRub();
			}
		rubric1 = rub;

		refresh();

		return rubric1 != null || database == null;
		}

	// Valide le liaison de données
	@Override
	public void validate() throws WDException
		{
		if (database == null)
			{
			String nFichier = names[0];
			// si on ne trouve pas de nom sur lequel se reposer, on ne fait rien!
			if (StringUtils.isEmpty(nFichier))
				return;
			// Effectue l'ouverture du fichier
			database = WDHF_Contexte.getInstance().rechercherFichier(nFichier, true);
			}

		// Si le fichier sous-jacent est une requete non initialisée, on l'exécute
		if (database!=null && database.isRequete() && !((RequeteHF)database).isInit() && !((RequeteHF)database).executer("",0,null, false))
			{
	 		WDErreurManager.raiseError( WDAPIHF.hErreurInfo(1089).getString(), WDAPIHF.hErreurInfo(1070).getString() );
			}

		if (database != null)
			{
			// Active le fichier au niveau du contexte
			WDHF_Contexte.getInstance().activerFichier( database, true);

			// Sauvegarde de la position courante
			int savedpos = getSavedPosition();

			reset();

			activate();

			if (savedpos >= 0)
				database._HRetourPosition(savedpos, 0);
			}
		}

	// Ferme le contexte
	@Override
	public void closeContext(int ctxPrecedent)
		{
		if (ctxPrecedent >= 0)
			WDHF_Manager.fermerContexte(ctxPrecedent);
		}

	@Override
	public void release()
		{
		names = null;
		database = null;
		rubric1 = null;
		rubric2 = null;
		rubric3 = null;
		customRubric = null;
		filter = null;
		}
	@Override
	public boolean setRubric3Name(String nomRubrique3)
		{
		names[3] = nomRubrique3;
		rubric3 = null;
		if (database != null && !nomRubrique3.equals(""))
			rubric3 = (FieldDescription) database.getRubriqueByName(nomRubrique3);

		return rubric3 != null;
		}

	// -------------------------------------------------------------------------
	// Définit le mode de blocage du contexte
	// -------------------------------------------------------------------------
	@Override
	public void setLockMode(int nCtx, boolean bVerrouRetry)
		{
		if (nCtx >= 0)
			WDHF_Manager.setModeBlocage(nCtx, bVerrouRetry ? 2 : 0);
		}

	// Indique si le tri est ascendant
	@Override
	public boolean isActive()
		{
		return ascending;
		}



	// Renvoie le filtre associé
	@Override
	public String getFilterString()
		{
		return filter != null ? filter.getString() : "";
		}


	@Override
	public String getDescription()
		{
		return getFileName();
		}



	// Supprime l'enregistrement à la position donnée
	public void deleteRecord(Integer position)
		{
		if (database != null)
			{
			if( position.intValue()<0 )
				return;
			database.supprimerPosition(position, database.isHyperFile(), false);
			if(rubric1.getPositionTracker()!=null)
				rubric1.getPositionTracker().onPositionDeleted(position);
			}
		}


	// Calcule le rang de l'enregistrement courant dans le parcours
	final public int locatePosition(boolean position)
		{
		if (position)
			{
			database._HChangeCle(rubric1, 16384);
			}
		if ( !database.isHyperFile() && database.getEnregCourant()==null && !database._HLitPremierDernier(rubric1, ascending, true, 16384L))
			{
			return -1;
			}
		int numRec;
		try
			{
			numRec = database._HPositionCourante(rubric1, 1041);
			}
		catch ( WDException p_ex)
			{
			if ( !database.isHyperFile() || p_ex.getCode() != 70019 )
				{
				throw p_ex;
				}
			if (!database._HLitPremierDernier(rubric1, ascending, true, 16384L))
				{
				return -1;
				}
			numRec = database._HPositionCourante(rubric1, 1041);
			}
		if ( !ascending )
			{
			numRec = 1000 - numRec;
			}

		if ( numRec > -1)
			{
			int percentDone = getState() * numRec / 1000;
			if ( ascending )
				{
				--percentDone;
				}
			else
				{
				++percentDone;
				}

			if ( percentDone < 1000)
				{
				int savedPosition = getSavedPosition();
				int count = 0;
				while (true)
					{
					database._HLitSuivantPrecedent(rubric1, !ascending, true, 1L, 0L);
					if ( database.getHEndehors())
						{
						break;
						}
					++count;
					}
				
				database._HRetourPosition(savedPosition, 0);
				
				return count;
				}
			return percentDone;
			}
		return -1;
		}
	
	public abstract int onLocate(boolean retry);

	
	public FieldDescription getCustomRubric()
		{
		return customRubric;
		}

	
	
	}
