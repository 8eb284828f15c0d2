/*
 * Exception that can hold a numeric error code, returned by getCodeErreur. Only the (detail, code)
 * constructor sets it; the other constructors leave it at 0.
 */
package fr.pcsoft.wdjava.core.exception;

public class CodedException extends WDBaseException
{
	private int errorCode = 0;
	
	public CodedException()
	{
		super( "" );
	}

	public CodedException( String message )
	{
		super( message );
	}

	public CodedException( String pMessage, String pDetail )
	{
		super( pMessage, pDetail );
	}

	public CodedException(String pDetail, int pErrorCode)
	{
		this( pDetail );
		errorCode = pErrorCode;
	}	

	@Override
	public int getCodeErreur()
	{
		return errorCode;
	}
	
}
