/*
 * Stand-in for the SOAP library's SoapFault (ksoap2 family, not served by any registry here): the
 * Fault element of a SOAP answer (SOAP 1.1 faultcode/faultstring, SOAP 1.2 Code/Reason).
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
  public final String faultcode;
  public final String faultstring;

  public SoapFault(String faultcode, String faultstring) {
    super(faultstring);
    this.faultcode = faultcode;
    this.faultstring = faultstring;
  }
}
