/*
 * Stand-in for the SOAP library's KvmSerializable (ksoap2 family, not served by any registry here):
 * an object that the SOAP envelope writes as an element with one child element per property.
 */
package org.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable {

  Object getProperty(int index);

  int getPropertyCount();

  void setProperty(int index, Object value);

  /** Fills info with the name, namespace, type and flags of property index. */
  void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
