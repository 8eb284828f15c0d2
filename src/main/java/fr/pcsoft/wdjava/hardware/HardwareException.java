/*
 * Exception for hardware failures that carries an optional integer code: only the constructor
 * taking a code sets it, the other constructors leave it at 0, and getCodeErreur returns it.
 */
package fr.pcsoft.wdjava.hardware;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

public class HardwareException extends WDBaseException
{
  private int errorCode = 0;

  public HardwareException( int errCode, String errMsg )
  {
    super(errMsg);

    errorCode = errCode;
  }

  public HardwareException( String errMsg )
  {
    super( errMsg );
  }

  public HardwareException(
      String description,
      String additionnalInformation )
  {
    super( description, additionnalInformation );
  }

  @Override
  public final int getCodeErreur()
  {
    return errorCode;
  }
}
