/*
 * Error used to interrupt the execution flow, keeping the UI element at its origin. Its message is
 * always WD_INTERRUPT. Its stack trace prints one fixed line on a PrintStream and prints nothing
 * through the other two overloads.
 */
package fr.pcsoft.wdjava.core.exception;

import fr.pcsoft.wdjava.ui.UIElement;

import java.io.PrintStream;
import java.io.PrintWriter;

public class InterruptError extends Error
{
	/**
	 * Elément à l'origine de l'erreur
	 */
	private UIElement element = null;

	public InterruptError(UIElement pElement)
	{
		element = pElement;
	}
	
	public final UIElement getElement()
	{
		return element;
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
