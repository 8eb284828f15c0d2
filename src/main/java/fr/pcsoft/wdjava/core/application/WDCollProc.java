package fr.pcsoft.wdjava.core.application;

/**
 * Collection de procédures globales du projet. Le code généré encadre la déclaration, la terminaison
 * et chaque exécution de procédure par les appels init.../fin... ; la déclaration enregistre la
 * collection dans son projet (recherche des procédures par leur nom).
 */
public abstract class WDCollProc
{
	protected abstract String getNomCollection();

	public abstract WDProjet getProjet();

	public abstract IWDEnsembleElement getEnsemble();

	/** Début de la déclaration : la collection est enregistrée dans son projet */
	public void initDeclarationCollection()
	{
		WDProjet projet = getProjet();
		if (projet != null)
		{
			projet.ajouterCollection(this);
		}
	}

	public static void finDeclarationCollection()
	{
	}

	public void initTerminaisonCollection()
	{
	}

	public static void finTerminaisonCollection()
	{
	}

	/** Début de l'exécution d'une procédure de la collection */
	public void initExecProcGlobale(String strNomProcedure)
	{
	}

	/** Fin de l'exécution de la procédure en cours */
	public static void finExecProcGlobale()
	{
	}
}
