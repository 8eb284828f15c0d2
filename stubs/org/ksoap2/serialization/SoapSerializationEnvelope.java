/*
 * Stand-in for the SOAP library's SoapSerializationEnvelope (ksoap2 family, not served by any registry
 * here): writes the body object (SoapObject, KvmSerializable, values through the registered marshals)
 * as XML, and reads the answer's body back into SoapObjects, texts and marshalled values.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {
  /** .NET services: children without namespace take their parent's. */
  public boolean dotNet;
  /** true: no xsi:type attribute is written. */
  public boolean implicitTypes;

  /** {namespace, name, class, marshal} by class and by "namespace name". */
  private final Map<Object, Object[]> classToInfo = new HashMap<Object, Object[]>();
  private final Map<String, Object[]> qnameToInfo = new HashMap<String, Object[]>();

  public SoapSerializationEnvelope(int version) {
    super(version);
  }

  public void setOutputSoapObject(Object soapObject) {
    bodyOut = soapObject;
  }

  /** Maps the XSD type {namespace}name to clazz, read and written by marshal. */
  public void addMapping(String namespace, String name, Class clazz, Marshal marshal) {
    Object[] info = {namespace, name, clazz, marshal};
    qnameToInfo.put(namespace + " " + name, info);
    classToInfo.put(clazz, info);
  }

  /** {namespace, name, type, marshal} of the XSD type of type (or of instance when type is null). */
  public Object[] getInfo(Object type, Object instance) {
    if (type == null) {
      if (instance instanceof SoapObject) {
        SoapObject so = (SoapObject) instance;
        return new Object[] {so.getNamespace(), so.getName(), null, null};
      }
      type = instance == null ? null : instance.getClass();
    }
    Object[] info = classToInfo.get(type);
    if (info != null) {
      return info;
    }
    String name = null;
    if (type == String.class) {
      name = "string";
    } else if (type == Integer.class) {
      name = "int";
    } else if (type == Long.class) {
      name = "long";
    } else if (type == Boolean.class) {
      name = "boolean";
    } else if (type == Double.class) {
      name = "double";
    } else if (type == PropertyInfo.VECTOR_CLASS) {
      return new Object[] {enc, "Array", type, null};
    }
    return new Object[] {name == null ? null : xsd, name, type, null};
  }

  @Override
  public void writeBody(XmlSerializer writer) throws IOException {
    if (bodyOut instanceof SoapObject) {
      writeSoapObjectBody(writer, (SoapObject) bodyOut);
    } else if (bodyOut instanceof KvmSerializable) {
      writeObjectBody(writer, (KvmSerializable) bodyOut);
    }
  }

  /** Writes a SoapObject as its element holding one child element per property. */
  public void writeSoapObjectBody(XmlSerializer writer, SoapObject object) throws IOException {
    writer.startTag(object.getNamespace(), object.getName());
    writeObjectBody(writer, object);
    writer.endTag(object.getNamespace(), object.getName());
  }

  /** Writes one element per property of object (TRANSIENT ones left out). */
  public void writeObjectBody(XmlSerializer writer, KvmSerializable object) throws IOException {
    PropertyInfo info = new PropertyInfo();
    int count = object.getPropertyCount();
    for (int i = 0; i < count; i++) {
      info.clear();
      object.getPropertyInfo(i, null, info);
      if ((info.flags & PropertyInfo.TRANSIENT) != 0) {
        continue;
      }
      String ns = info.namespace;
      if (ns == null) {
        ns = dotNet && object instanceof SoapObject ? ((SoapObject) object).getNamespace() : "";
      }
      Object value = object.getProperty(i);
      writer.startTag(ns, info.name);
      if (value == null) {
        writer.attribute(xsi, "nil", "true");
      } else {
        writeElement(writer, value, info.type);
      }
      writer.endTag(ns, info.name);
    }
  }

  private void writeElement(XmlSerializer writer, Object value, Object type) throws IOException {
    Object[] info = getInfo(type, value);
    if (!implicitTypes && info[1] != null) {
      String prefix = writer.getPrefix((String) info[0], true);
      writer.attribute(xsi, "type", prefix + ":" + info[1]);
    }
    if (type == PropertyInfo.VECTOR_CLASS && value instanceof KvmSerializable) {
      writeArrayType(writer, (KvmSerializable) value);
    }
    if (info[3] != null) {
      ((Marshal) info[3]).writeInstance(writer, value);
    } else if (value instanceof KvmSerializable) {
      writeObjectBody(writer, (KvmSerializable) value);
    } else {
      writer.text(value.toString());
    }
  }

  /** SOAP encoding: an array gives the type and the count of its items (enc:arrayType="xsd:int[3]"), typed or not. */
  private void writeArrayType(XmlSerializer writer, KvmSerializable array) throws IOException {
    PropertyInfo item = new PropertyInfo();
    if (array.getPropertyCount() > 0) {
      array.getPropertyInfo(0, null, item);
    }
    Object[] info = getInfo(item.type, null);
    String type = info[1] == null ? writer.getPrefix(xsd, true) + ":anyType" : writer.getPrefix((String) info[0], true) + ":" + info[1];
    writer.attribute(enc, "arrayType", type + "[" + array.getPropertyCount() + "]");
  }

  @Override
  public void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
    bodyIn = null;
    if (parser.nextTag() == XmlPullParser.END_TAG) {
      return;
    }
    if ("Fault".equals(parser.getName())
        && (ENV.equals(parser.getNamespace()) || ENV2003.equals(parser.getNamespace()))) {
      Object fault = read(parser);
      String code = text(fault, "faultcode", "Code");
      String reason = text(fault, "faultstring", "Reason");
      bodyIn = new SoapFault(code, reason);
    } else {
      bodyIn = read(parser);
    }
    while (parser.next() != XmlPullParser.END_TAG) {
      if (parser.getEventType() == XmlPullParser.START_TAG) {
        skip(parser);
      }
    }
  }

  /** The text of the child name11 (SOAP 1.1) or name12 (SOAP 1.2, its first text inside). */
  private static String text(Object fault, String name11, String name12) {
    if (!(fault instanceof SoapObject)) {
      return String.valueOf(fault);
    }
    Object v = ((SoapObject) fault).getProperty(name11);
    if (v == null) {
      v = ((SoapObject) fault).getProperty(name12);
      while (v instanceof SoapObject && ((SoapObject) v).getPropertyCount() > 0) {
        v = ((SoapObject) v).getProperty(0);
      }
    }
    return v == null ? null : v.toString();
  }

  /**
   * Reads the element the parser stands on: null when nil, the marshal's value when its xsi:type is
   * mapped, a Vector of its children's values when it is a SOAP-encoded array (by its xsi:type or its
   * enc:arrayType), a SoapObject when it
   * has child elements or no content, else its text.
   */
  public Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
    String ns = parser.getNamespace();
    String name = parser.getName();
    String nil = parser.getAttributeValue(xsi, "nil");
    if ("true".equals(nil) || "1".equals(nil)) {
      skip(parser);
      return null;
    }
    String type = parser.getAttributeValue(xsi, "type");
    int colon = type == null ? -1 : type.indexOf(':');
    String typeNs = type == null ? null : colon < 0 ? parser.getNamespace("") : parser.getNamespace(type.substring(0, colon));
    String typeName = type == null ? null : type.substring(colon + 1);
    if (parser.getAttributeValue(enc, "arrayType") != null
        || "Array".equals(typeName) && (ENC.equals(typeNs) || ENC2003.equals(typeNs))) {
      Vector<Object> items = new Vector<Object>();
      while (parser.nextTag() == XmlPullParser.START_TAG) {
        items.add(read(parser));
      }
      return items;
    }
    if (type != null) {
      Object[] info = qnameToInfo.get(typeNs + " " + typeName);
      if (info != null && info[3] != null) {
        PropertyInfo expected = new PropertyInfo();
        expected.type = info[2];
        return ((Marshal) info[3]).readInstance(parser, ns, name, expected);
      }
    }
    StringBuilder text = new StringBuilder();
    SoapObject object = null;
    while (parser.next() != XmlPullParser.END_TAG) {
      int event = parser.getEventType();
      if (event == XmlPullParser.START_TAG) {
        if (object == null) {
          object = new SoapObject(ns, name);
        }
        PropertyInfo child = new PropertyInfo();
        child.name = parser.getName();
        child.namespace = parser.getNamespace();
        child.value = read(parser);
        child.type = child.value == null ? Object.class : child.value.getClass();
        object.addProperty(child);
      } else if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT || event == XmlPullParser.ENTITY_REF) {
        text.append(parser.getText());
      } else if (event == XmlPullParser.END_DOCUMENT) {
        throw new XmlPullParserException("Unexpected end of document", parser, null);
      }
    }
    if (object != null) {
      return object;
    }
    return text.length() == 0 ? new SoapObject(ns, name) : text.toString();
  }
}
