/*
 * Error thrown to break the execution flow; it can later give focus back to the UI element it
 * holds. restoreFocus acts only when that element has a Fenetre as itself or a parent. On Android,
 * while event 16 or 12 is running for the element, focus handling is switched off and the focus is
 * taken later on a posted Runnable. Otherwise the focus is taken at once. After clearElement,
 * restoreFocus does nothing.
 */
package fr.pcsoft.wdjava.core.exception;

import fr.pcsoft.wdjava.core.application.TypePlateforme;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.utils.AndroidVersion;
import fr.pcsoft.wdjava.thread.ThreadHelper;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.champs.fenetre.Fenetre;
import fr.pcsoft.wdjava.ui.focus.FocusManager;

import java.io.PrintStream;
import java.io.PrintWriter;

public class FocusInterruptError extends Error
{
	/**
	 * Elément à l'origine de l'erreur
	 */
	private UIElement element = null;

	public FocusInterruptError(UIElement pElement)
	{
		element = pElement;
	}
	
	public void clearElement()
	{
		element = null;
	}
	
	public void restoreFocus()
	{
		if(   element!=null 
			&&element.getObjOrParentOfType(Fenetre.class)!=null)
		{
			if(  (AndroidVersion.getPlateforme()==TypePlateforme.ANDROID)
				&&(  (WDAppelContexte.getContexte().isEventRunning(16, element))
				   ||(WDAppelContexte.getContexte().isEventRunning(12, element))))
			{
				// Prise de focus différée, la gestion du focus étant suspendue en attendant
				final UIElement clNewFocus = element;
				ThreadHelper.getCurrent();
				FocusManager.getInstance().setFocusEnabled(false);
				// The Runnable takes the focus before it turns focus handling back on, so the
				// suspension lasts until the element has the focus.
				ThreadUtils.runLater(new Runnable()
				{
					@Override
					public void run()
					{
						clNewFocus.prendreFocus();
						FocusManager.getInstance().setFocusEnabled(true);						
					}
				});
			}
			else
				element.prendreFocus();
		}
	}
	
	@Override
	public String getMessage()
	{
		return "WD_INTERRUPT";
	}
	
	@Override
	public void printStackTrace(PrintStream s)
	{
		s.println("WDJava - Interruption du flot d'execution");
	}
	
	@Override
	public void printStackTrace(PrintWriter s)
	{
	}
	
	@Override
	public void printStackTrace()
	{
		
	}
	

}
