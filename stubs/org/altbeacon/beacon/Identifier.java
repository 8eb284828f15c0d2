/*
 * Stand-in for AltBeacon's org.altbeacon.beacon.Identifier (not served by a registry that this
 * build reaches): one identifier of a beacon region. The project only passes it on to Region.
 */
package org.altbeacon.beacon;

import java.io.Serializable;

public class Identifier implements Serializable {
  private Identifier() {}
}
