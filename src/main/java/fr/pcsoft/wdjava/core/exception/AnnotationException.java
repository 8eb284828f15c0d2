/*
 * Exception that carries an Android API level annotation, readable through getAnnotation. When no
 * message is given, the text comes from a resource error message instead.
 */
package fr.pcsoft.wdjava.core.exception;

import fr.pcsoft.wdjava.core.annotations.AndroidApiLevel;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.core.utils.StringUtils;

public class AnnotationException extends WDBaseException
{
	private AndroidApiLevel.ApiLevel annotation = null;
	
	public AnnotationException(AndroidApiLevel.ApiLevel pAnnotation)
	{
		this("",pAnnotation);
	}
	
	public AnnotationException(String pMessage, AndroidApiLevel.ApiLevel pAnnotation)
	{
		// An empty message selects the resource text, and the one-argument constructor always
		// passes an empty one.
		super(StringUtils.isEmpty(pMessage)?ResourceMessages.getErrorMessage( "#VERSION_INCOMPATIBLE_ANDROID" ):pMessage);
		annotation = pAnnotation;
	}

	public final AndroidApiLevel.ApiLevel getAnnotation()
	{
		return annotation;
	}
	
}
