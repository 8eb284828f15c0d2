/*
 * Beacon-specific exception built on WDBaseException; only the (code, message) constructor sets
 * the code returned by getCodeErreur, and the other constructors leave it at 0.
 */
package fr.pcsoft.wdjava.beacon;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

public class BeaconException extends WDBaseException
{
  private int errorCode = 0;
  
  public BeaconException(int pCode, String pMessage) 
  {
    super(pMessage);
    errorCode = pCode;
  }

  public BeaconException(String pMessage) {
    super(pMessage);
  }
  
  public BeaconException(String pChaineStandard, String pChaineCustom) {
    super(pChaineStandard,pChaineCustom);
  }
  
  @Override
  public int getCodeErreur() {
    return errorCode;
  }
}
