/*
 * Stand-in for the SOAP library's PropertyInfo (ksoap2 family, not served by any registry here):
 * the name, namespace, Java type and flags of one property of a SOAP object.
 */
package org.ksoap2.serialization;

import java.util.Vector;

public class PropertyInfo {
  public static final Class STRING_CLASS = String.class;
  public static final Class INTEGER_CLASS = Integer.class;
  public static final Class LONG_CLASS = Long.class;
  public static final Class BOOLEAN_CLASS = Boolean.class;
  public static final Class VECTOR_CLASS = Vector.class;
  /** Flag: the property is not written. */
  public static final int TRANSIENT = 1;

  public String name;
  public String namespace;
  public Object type = Object.class;
  public int flags;
  public Object value;

  public String getName() {
    return name;
  }

  void clear() {
    name = null;
    namespace = null;
    type = Object.class;
    flags = 0;
    value = null;
  }
}
