/*
 * Stand-in for the SOAP library's SoapObject (ksoap2 family, not served by any registry here): an
 * element of a SOAP message with its namespace, name and ordered child properties.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class SoapObject implements KvmSerializable {
  protected final String namespace;
  protected final String name;
  private final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

  public SoapObject(String namespace, String name) {
    this.namespace = namespace;
    this.name = name;
  }

  public String getNamespace() {
    return namespace;
  }

  public String getName() {
    return name;
  }

  /** Adds a property named name holding value. */
  public SoapObject addProperty(String name, Object value) {
    PropertyInfo info = new PropertyInfo();
    info.name = name;
    info.type = value == null ? PropertyInfo.STRING_CLASS : value.getClass();
    info.value = value;
    return addProperty(info);
  }

  /** Adds a property described by info (its value in info.value). */
  public SoapObject addProperty(PropertyInfo info) {
    properties.add(info);
    return this;
  }

  /** The value of the first property named name, or null. */
  public Object getProperty(String name) {
    for (PropertyInfo p : properties) {
      if (p.name != null && p.name.equals(name)) {
        return p.value;
      }
    }
    return null;
  }

  @Override
  public Object getProperty(int index) {
    return properties.get(index).value;
  }

  @Override
  public int getPropertyCount() {
    return properties.size();
  }

  @Override
  public void setProperty(int index, Object value) {
    properties.get(index).value = value;
  }

  @Override
  public void getPropertyInfo(int index, Hashtable table, PropertyInfo info) {
    PropertyInfo p = properties.get(index);
    info.name = p.name;
    info.namespace = p.namespace;
    info.type = p.type;
    info.flags = p.flags;
    info.value = p.value;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder(name).append('{');
    for (PropertyInfo p : properties) {
      sb.append(p.name).append('=').append(p.value).append("; ");
    }
    return sb.append('}').toString();
  }
}
