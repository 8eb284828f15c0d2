/*
 * Stand-in for the SOAP library's Marshal (ksoap2 family, not served by any registry here): reads and
 * writes the text of one XSD type that the envelope maps to a Java class.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public interface Marshal {

  /** Reads the content of the current element (the parser stands on its start tag). */
  Object readInstance(XmlPullParser parser, String namespace, String name, PropertyInfo expected)
      throws IOException, XmlPullParserException;

  /** Writes the content of an element holding instance. */
  void writeInstance(XmlSerializer writer, Object instance) throws IOException;

  /** Adds this marshal's mappings to the envelope. */
  void register(SoapSerializationEnvelope envelope);
}
