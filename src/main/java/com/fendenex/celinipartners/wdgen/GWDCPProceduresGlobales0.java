/*
 * Singleton collection registered as "ProcéduresGlobales0" that holds one global procedure,
 * UITelDispo. That procedure reads the state of window "FEN_utrago" through fenEtat and wraps the
 * comparison of that state with 8 in a WDBooleen. The call runs inside an execution frame opened
 * by initExecProcGlobale and closed in finally. On a WD exception, the exception's own return
 * value is handed back, so callers always receive a WDObjet.
 */
package com.fendenex.celinipartners.wdgen;

import fr.pcsoft.wdjava.api.WDAPIFenetre_Commun;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDCollProc;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineU;

public class GWDCPProceduresGlobales0 extends WDCollProcAndroid
{
	private final static GWDCPProceduresGlobales0 instance=new GWDCPProceduresGlobales0();
	public static final GWDCPProceduresGlobales0 getInstance()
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
/**
Renvoie Vrai si la fenêtre FEN_utrago n'est pas dans l'état 8
*/
	static public WDObjet fWD_uITelDispo()
	{
		instance.initExecProcGlobale("UITelDispo");
		try
		{
			// For example, a window state of 1 gives opDiff(8) true and the procedure returns
			// Vrai, while state 8 gives Faux.
			return new WDBooleen(WDAPIFenetre_Commun.fenEtat( new WDChaineU("FEN_utrago" )).opDiff(8));
		}
		catch(WDErreurNonFatale e)
		{
		  e.catch_GEN();
		  // After catch_GEN handles the error, the exception supplies the value to return, so the
		  // method still yields a WDObjet instead of propagating.
		  return e.getValeurRetour();
		}
		catch(WDException e)
		{
		  e.catch_GEN();
		  return e.getValeurRetour();
		}
		finally
		{
			// Runs after the return expression has been evaluated, so the frame is closed on the
			// normal path and on both error paths.
			WDCollProc.finExecProcGlobale();
		}
	}
	@Override
	protected String getNomCollection()
	{
		// Name under which the runtime knows this collection; it contains a non-ASCII character
		// and must match exactly.
		return "ProcéduresGlobales0";
	}
	@Override
	public WDProjet getProjet()
	{
		return GWDPcelinipartners.getInstance();
	}
	@Override
	public IWDEnsembleElement getEnsemble()
	{
		return GWDPcelinipartners.getInstance();
	}
}
