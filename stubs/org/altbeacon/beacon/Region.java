/*
 * Stand-in for AltBeacon's org.altbeacon.beacon.Region (the library is not served by a registry
 * that this build reaches): a named beacon region given by up to three identifiers, null meaning
 * any. Only what the project calls.
 */
package org.altbeacon.beacon;

import java.io.Serializable;

public class Region implements Serializable {
  private final String uniqueId;
  private final Identifier id1;
  private final Identifier id2;
  private final Identifier id3;

  public Region(String uniqueId, Identifier id1, Identifier id2, Identifier id3) {
    this.uniqueId = uniqueId;
    this.id1 = id1;
    this.id2 = id2;
    this.id3 = id3;
  }
}
