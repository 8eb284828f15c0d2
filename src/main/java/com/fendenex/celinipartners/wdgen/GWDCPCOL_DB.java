/*
 * Singleton collection of global procedures registered as "COL_DB" under the project singleton,
 * which serves as both its project and its element set. declareCollection and terminateCollection
 * each pair an instance call with a static WDCollProc call that closes the step. fWD_initDB runs
 * the global procedure "InitDB" inside an execution frame. In that frame it asks HF to create
 * missing data files, then calls WDErreurManager.erreurGeneration, and WD exceptions are handled
 * by catch_GEN.
 */
package com.fendenex.celinipartners.wdgen;

import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.core.WDVarNonAllouee;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDCollProc;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDDateHeure;

public class GWDCPCOL_DB extends WDCollProcAndroid
{
	/**
	 * Created once when the class loads; every static method below works through this one object.
	 */
	private final static GWDCPCOL_DB instance=new GWDCPCOL_DB();
	public static final GWDCPCOL_DB getInstance()
	{
		return instance;
	}
	static public void declareCollection()
	{
		instance.initDeclarationCollection();
		WDCollProc.finDeclarationCollection();
	}
	static public void terminateCollection()
	{
		instance.initTerminaisonCollection();
		WDCollProc.finTerminaisonCollection();
	}
	static public void fWD_initDB()
	{
		// Opens the execution frame under the name "InitDB"; the finally block closes it with
		// finExecProcGlobale whether the body completes or throws.
		instance.initExecProcGlobale("InitDB");
		try
		{
			new WDDateHeure();
			new WDDateHeure();
			WDVarNonAllouee ref = WDVarNonAllouee.ref;
			// The "*" argument applies the call to every data file of the analysis, creating only
			// those that do not yet exist.
			WDAPIHF.hCreationSiInexistant( new WDChaineU("*"));
			WDErreurManager.erreurGeneration("Erreur sur l'objet: COL_DB\r\n\tTraitement : InitDB (0)\r\n\tCode: 301\r\n\tMessage: 'rdv' is unknown or inaccessible.\r\n\tLigne : 6, Colonne : 10\r\n\r\n\r\nErreur sur l'objet: COL_DB\r\n\tTraitement : InitDB (0)\r\n\tCode: 301\r\n\tMessage: 'rdv' is unknown or inaccessible.\r\n\tLigne : 6, Colonne : 10\r\n\r\n");
		}
		catch(WDErreurNonFatale e)
		{
		  // Both catch branches hand the error to catch_GEN; the procedure returns nothing, so no
		  // value is recovered on failure.
		  e.catch_GEN();
		}
		catch(WDException e)
		{
		   e.catch_GEN();
		}
		finally
		{
			WDCollProc.finExecProcGlobale();
		}
	}
	@Override
	protected String getNomCollection()
	{
		return "COL_DB";
	}
	@Override
	public WDProjet getProjet()
	{
		// getProjet and getEnsemble both resolve to the same project singleton.
		return GWDPcelinipartners.getInstance();
	}
	@Override
	public IWDEnsembleElement getEnsemble()
	{
		return GWDPcelinipartners.getInstance();
	}
}
