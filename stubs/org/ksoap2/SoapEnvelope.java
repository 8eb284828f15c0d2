/*
 * Stand-in for the SOAP library's SoapEnvelope (ksoap2 family, not served by any registry here):
 * writes the Envelope/Header/Body frame of a SOAP 1.1 or 1.2 message and reads the one of an answer.
 */
package org.ksoap2;

import java.io.IOException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapEnvelope {
  public static final int VER11 = 110;
  public static final int VER12 = 120;
  public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
  public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
  public static final String ENV2003 = "http://www.w3.org/2003/05/soap-envelope";
  public static final String ENC2003 = "http://www.w3.org/2003/05/soap-encoding";
  public static final String XSD = "http://www.w3.org/2001/XMLSchema";
  public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

  /** The body read from the answer (an object, or a SoapFault). */
  public Object bodyIn;
  /** The body to send. */
  public Object bodyOut;
  public final int version;
  public final String env;
  public final String enc;
  public final String xsd = XSD;
  public final String xsi = XSI;

  public SoapEnvelope(int version) {
    this.version = version;
    env = version == VER12 ? ENV2003 : ENV;
    enc = version == VER12 ? ENC2003 : ENC;
  }

  /** Writes the whole envelope. */
  public void write(XmlSerializer writer) throws IOException {
    writer.setPrefix("i", xsi);
    writer.setPrefix("d", xsd);
    writer.setPrefix("c", enc);
    writer.setPrefix("v", env);
    writer.startTag(env, "Envelope");
    writer.startTag(env, "Header");
    writer.endTag(env, "Header");
    writer.startTag(env, "Body");
    writeBody(writer);
    writer.endTag(env, "Body");
    writer.endTag(env, "Envelope");
  }

  /** Writes the content of the Body element. */
  public void writeBody(XmlSerializer writer) throws IOException {
    if (bodyOut != null) {
      writer.text(bodyOut.toString());
    }
  }

  /** Reads an envelope (SOAP 1.1 or 1.2) up to its Body, then the body. */
  public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
    parser.nextTag();
    if (!"Envelope".equals(parser.getName())) {
      throw new XmlPullParserException("Not a SOAP envelope: " + parser.getName(), parser, null);
    }
    String ns = parser.getNamespace();
    parser.nextTag();
    if (parser.getEventType() == XmlPullParser.START_TAG && "Header".equals(parser.getName())) {
      skip(parser);
      parser.nextTag();
    }
    parser.require(XmlPullParser.START_TAG, ns, "Body");
    parseBody(parser);
    parser.require(XmlPullParser.END_TAG, ns, "Body");
  }

  /** Reads the Body element's content; the parser stands on the Body start tag and ends on its end tag. */
  public void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
    bodyIn = parser.nextText();
  }

  /** Skips the current element (start tag) up to its end tag. */
  protected static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
    int depth = 1;
    while (depth > 0) {
      int event = parser.next();
      if (event == XmlPullParser.START_TAG) {
        depth++;
      } else if (event == XmlPullParser.END_TAG) {
        depth--;
      } else if (event == XmlPullParser.END_DOCUMENT) {
        throw new XmlPullParserException("Unexpected end of document", parser, null);
      }
    }
  }
}
