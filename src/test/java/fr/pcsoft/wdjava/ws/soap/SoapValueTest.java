/*
 * Round-trips SOAP values through real ksoap2 serialization. Each value is written as a property
 * of a SOAP body, either with or without xsi:type attributes, then parsed back and assigned into a
 * fresh value. The tests cover every simple XSD kind with the marshals for dates, base64 and
 * durations registered, a structure built from the app's WSDL, and arrays of strings and ints. A
 * separate case checks that a duration with a short fractional second is read as milliseconds.
 */
package fr.pcsoft.wdjava.ws.soap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.util.Xml;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDDuree;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.WDHeure;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.ws.soap.marshal.ByteArrayMarshal;
import fr.pcsoft.wdjava.ws.soap.marshal.DateMarshal;
import fr.pcsoft.wdjava.ws.soap.marshal.DurationMarshal;
import fr.pcsoft.wdjava.ws.wsdl.Wsdl;
import fr.pcsoft.wdjava.ws.wsdl.xsd.XsdPrimitiveType;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import javax.xml.namespace.QName;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/** Each kind of SOAP value, from a WL value to SOAP XML and back, as untyped text and as typed XSD. */
@RunWith(RobolectricTestRunner.class)
public class SoapValueTest {

  private static SoapSerializationEnvelope envelope(boolean implicitTypes) {
    // 110 is ksoap2's code for a SOAP 1.1 envelope; with implicitTypes set, the writer leaves out
    // xsi:type attributes.
    SoapSerializationEnvelope env = new SoapSerializationEnvelope(110);
    env.implicitTypes = implicitTypes;
    // Registering the marshals lets dates, byte arrays and durations be written in their XSD forms
    // and parsed back from typed elements.
    new DateMarshal().register(env);
    new ByteArrayMarshal().register(env);
    new DurationMarshal().register(env);
    return env;
  }

  /** Writes v as the element "v" of a SOAP body, reads the body back and assigns it to back. */
  private static SoapValue roundTrip(SoapValue v, SoapValue back, boolean implicitTypes) throws Exception {
    SoapObject body = new SoapObject("urn:t", "op");
    PropertyInfo info = new PropertyInfo();
    info.name = "v";
    // The declared type comes from the value's class, which is how the envelope picks a marshal
    // when it writes.
    info.type = v.getValueClass();
    info.value = v.getValue();
    body.addProperty(info);
    SoapSerializationEnvelope out = envelope(implicitTypes);
    out.setOutputSoapObject(body);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    XmlSerializer writer = Xml.newSerializer();
    writer.setOutput(bytes, "UTF-8");
    out.write(writer);
    // flush pushes any output the serializer still holds into bytes before they are read.
    writer.flush();

    // The reading envelope is the same for both cases, so a single parser has to handle typed and
    // untyped input alike.
    SoapSerializationEnvelope in = envelope(true);
    XmlPullParser parser = Xml.newPullParser();
    // Namespace processing resolves prefixes to URIs, which the envelope needs in order to
    // recognize its own elements and xsi:type.
    parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
    // A null encoding leaves the parser to take it from the XML declaration the serializer wrote.
    parser.setInput(new ByteArrayInputStream(bytes.toByteArray()), null);
    in.parse(parser);
    // Property 0 is the only child, "v"; back receives the raw parsed object.
    back.assign(((SoapObject) in.bodyIn).getProperty(0));
    return back;
  }

  private static WDObjet roundTrip(XsdPrimitiveType type, WDObjet value, boolean implicitTypes) throws Exception {
    SoapValue v = SimpleValue.createFor(type);
    v.setWDValue(value);
    // The result is read into a value newly created for the same type, so nothing carries over
    // from the one that was written.
    return roundTrip(v, SimpleValue.createFor(type), implicitTypes).toWD();
  }

  @Test
  public void simpleValuesComeBackTheSame() throws Exception {
    for (boolean implicitTypes : new boolean[] {true, false}) {
      // The accented letter, & and < check that escaping works both ways.
      assertEquals("Ça va & <ok>", roundTrip(XsdPrimitiveType.STRING, new WDChaine("Ça va & <ok>"), implicitTypes).getString());
      assertEquals(-42, roundTrip(XsdPrimitiveType.INTEGER, new WDEntier4(-42), implicitTypes).getInt());
      // 2^40 is outside int range, so this fails if the value is narrowed anywhere.
      assertEquals(1L << 40, roundTrip(XsdPrimitiveType.LONG, new WDEntier8(1L << 40), implicitTypes).getLong());
      assertEquals(3.25, roundTrip(XsdPrimitiveType.DOUBLE, new WDReel(3.25), implicitTypes).getDouble(), 0);
      assertEquals(true, roundTrip(XsdPrimitiveType.BOOLEAN, new WDBooleen(true), implicitTypes).getBoolean());
      // A leap day in YYYYMMDD form; the date-time adds HHMMSS and milliseconds, here .123, which
      // must survive.
      assertEquals("20240229", roundTrip(XsdPrimitiveType.DATE, new WDDate("20240229"), implicitTypes).getString());
      assertEquals("20240229235958123",
          roundTrip(XsdPrimitiveType.DATE_TIME, new WDDateHeure("20240229235958123"), implicitTypes).getString());
      assertEquals("10203045", roundTrip(XsdPrimitiveType.TIME, new WDHeure("10203045"), implicitTypes).getString());
      // Worked value: 3 days 2 h is 74 h, which is 4443 min and then 266,584 s; as milliseconds
      // minus 5 that gives -266,584,005, testing both the sign and the milliseconds.
      long ms = -(((3L * 24 + 2) * 60 + 3) * 60 + 4) * 1000 - 5;
      assertEquals(ms, roundTrip(XsdPrimitiveType.DURATION, new WDDuree(ms), implicitTypes).getLong());
      // Includes 0 and 0xFF, the byte values most easily lost in encoding.
      byte[] bytes = {0, 1, (byte) 0xFF, 'a'};
      assertArrayEquals(bytes,
          roundTrip(XsdPrimitiveType.BASE_64_2, new WDBuffer(bytes), implicitTypes).getDonneeBinaire());
    }
  }

  @Test
  public void aStructureComesBackFieldByField() throws Exception {
    Wsdl wsdl = Wsdl.load("android.resource://com.fendenex.celinipartners/raw/soap_webservice_api");
    QName getselect = new QName("urn:SOAP_webservice_API", "getselect");
    // As the schema in WsdlTest shows, child 3 is nbRows, an int; children left unset keep their
    // defaults, and a second getSoapType call supplies the value read into.
    ComplexValue v = (ComplexValue) wsdl.findSchemaElement(getselect).getSoapType();
    v.getChild(1).setWDValue(new WDChaine("SELECT 1"));
    v.getChild(3).setWDValue(new WDEntier4(7));
    v.getChild(4).setWDValue(new WDBooleen(true));
    ComplexValue back = (ComplexValue) roundTrip(v, wsdl.findSchemaElement(getselect).getSoapType(), true);
    assertEquals("SELECT 1", back.getChild(1).toWD().getString());
    assertEquals(7, back.getChild(3).toWD().getInt());
    assertEquals(true, back.getChild(4).toWD().getBoolean());
  }

  @Test
  public void aShortFractionOfASecondIsReadAsMilliseconds() {
    SoapDurationValue v = new SoapDurationValue();
    // A single decimal digit counts as tenths, so "1.5" seconds is 1500 ms, not 1005.
    v.assign("PT1.5S");
    assertEquals(1500, v.toWD().getLong());
  }

  /** A WL collection of strings. */
  private static final class Strings extends WDObjet implements IWDCollection {
    /**
     * A minimal collection that gives only a count and access by index, with the index narrowed to
     * int.
     */
    private final String[] items;

    Strings(String... items) {
      this.items = items;
    }

    @Override
    public long getNbElementTotal() {
      return items.length;
    }

    @Override
    public WDObjet getElementByIndice(long i) {
      return new WDChaine(items[(int) i]);
    }
  }

  private static ArrayValue arrayOf(final XsdPrimitiveType type) {
    // Overriding createChild fixes both the type and the element name, "item", of each array
    // element.
    return new ArrayValue() {
      @Override
      protected SoapValue createChild() {
        SoapValue v = SimpleValue.createFor(type);
        v.setNom("item");
        return v;
      }
    };
  }

  /** Arrays of strings and of ints, with and without xsi:type attributes. */
  @Test
  public void anArrayComesBackItemByItem() throws Exception {
    for (boolean implicitTypes : new boolean[] {true, false}) {
      for (XsdPrimitiveType type : new XsdPrimitiveType[] {XsdPrimitiveType.STRING, XsdPrimitiveType.INTEGER}) {
        ArrayValue v = arrayOf(type);
        // The same strings feed the INTEGER array, so they are converted to ints and back.
        v.setWDValue(new Strings("3", "14", "15"));
        ArrayValue back = (ArrayValue) roundTrip(v, arrayOf(type), implicitTypes);
        assertEquals(3, back.getPropertyCount());
        assertEquals("15", back.getChild(2).toWD().getString());
      }
    }
  }
}
