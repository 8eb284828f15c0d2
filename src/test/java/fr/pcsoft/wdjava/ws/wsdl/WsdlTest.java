/*
 * Tests Wsdl loading. The first test reads the app's shipped service description and checks its
 * port, binding, operations and schema element. The second writes an inline description to a
 * temporary file and checks rpc style, SOAP 1.2, encoded arrays and type extension. The third
 * checks the missing-file case. The operation helper walks the SOAP port's binding to find an
 * operation by name. Schema types are then fetched with findSchemaElement, and their getSoapType
 * gives the value templates that requests are built from.
 */
package fr.pcsoft.wdjava.ws.wsdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.pcsoft.wdjava.ws.soap.ArrayValue;
import fr.pcsoft.wdjava.ws.soap.ComplexValue;
import fr.pcsoft.wdjava.ws.soap.SoapCall.SoapVersion;
import fr.pcsoft.wdjava.ws.wsdl.xsd.XsdComplexType;
import fr.pcsoft.wdjava.ws.wsdl.xsd.XsdNames;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import javax.xml.namespace.QName;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WsdlTest {
  private static final String TNS = "urn:SOAP_webservice_API";

  /**
   * Each test gets a fresh folder, which is deleted afterwards.
   */
  @Rule public TemporaryFolder dir = new TemporaryFolder();

  /**
   * Linear search through the binding's operations by exact name; returns null when none matches.
   */
  private static Operation operation(WsdlPort port, String name) {
    Iterator<Operation> it = port.getBinding().operationIterator();
    while (it.hasNext()) {
      Operation op = it.next();
      if (op.getName().equals(name)) {
        return op;
      }
    }
    return null;
  }

  @Test
  public void loadsTheAppServiceDescription() {
    Wsdl wsdl = Wsdl.load("android.resource://com.fendenex.celinipartners/raw/soap_webservice_api");
    WsdlPort port = wsdl.findService("SOAP_webservice_API").getSoapPort();
    // The address is the one given in the description's SOAP address element.
    assertEquals("http://soap-api.example:8089/SOAP_webservice_API", port.getAddress());
    assertEquals(SoapVersion.VERSION_11, port.getBinding().getSoapVersion());

    Operation getselect = operation(port, "getselect");
    assertEquals(Binding.BindingStyle.DOCUMENT, getselect.getStyleValue());
    assertEquals(TNS + "/getselect", getselect.getSoapAction());
    assertEquals(port, getselect.getPort());
    // In document style the message part refers to a schema element, here the getselect element.
    assertEquals(new QName(TNS, "getselect"), getselect.getMessage().getParts().get(0).getElement());
    assertTrue(operation(port, "updselect") != null);

    // The request element is a complex type with six children in schema order; child 3 is nbRows,
    // of type int.
    XsdComplexType request = (XsdComplexType) wsdl.findSchemaElement(new QName(TNS, "getselect"));
    assertEquals(6, request.getChildCount());
    assertEquals("nbRows", request.getChild(3).getName());
    assertTrue(request.getChild(3).getType().matches(XsdNames.getInstance("int")));
    // The template built from the type mirrors its six children, takes the target namespace as its
    // XML name and keeps the children's names.
    ComplexValue template = (ComplexValue) request.getSoapType();
    assertEquals(6, template.getPropertyCount());
    assertEquals(TNS, template.getXmlName());
    assertEquals("firstRow", template.getChild(5).getNom());
  }

  /** rpc style, SOAP 1.2, an encoded array and a type extending another. */
  @Test
  public void readsRpcSoap12ArraysAndExtensions() throws Exception {
    // Client extends Person, adding balance to the inherited name; Names restricts the encoded
    // Array with string[] items; binding H has no SOAP binding, and the service lists its port
    // HttpPort first.
    String xml = "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/'"
        + " xmlns:soap12='http://schemas.xmlsoap.org/wsdl/soap12/' xmlns:xsd='http://www.w3.org/2001/XMLSchema'"
        + " xmlns:enc='http://schemas.xmlsoap.org/soap/encoding/' xmlns:wsdl='http://schemas.xmlsoap.org/wsdl/'"
        + " xmlns:t='urn:t' targetNamespace='urn:t'>"
        + "<types><xsd:schema targetNamespace='urn:t'>"
        + "<xsd:complexType name='Person'><xsd:sequence><xsd:element name='name' type='xsd:string'/></xsd:sequence></xsd:complexType>"
        + "<xsd:complexType name='Client'><xsd:complexContent><xsd:extension base='t:Person'><xsd:sequence>"
        + "<xsd:element name='balance' type='xsd:double'/></xsd:sequence></xsd:extension></xsd:complexContent></xsd:complexType>"
        + "<xsd:complexType name='Names'><xsd:complexContent><xsd:restriction base='enc:Array'>"
        + "<xsd:attribute ref='enc:arrayType' wsdl:arrayType='xsd:string[]'/></xsd:restriction></xsd:complexContent></xsd:complexType>"
        + "</xsd:schema></types>"
        + "<message name='In'><part name='who' type='t:Client'/></message>"
        + "<message name='Out'><part name='names' type='t:Names'/></message>"
        + "<portType name='P'><operation name='list'><input message='t:In'/><output message='t:Out'/></operation></portType>"
        + "<binding name='B' type='t:P'><soap12:binding style='rpc' transport='http://schemas.xmlsoap.org/soap/http'/>"
        + "<operation name='list'><soap12:operation soapAction=''/></operation></binding>"
        + "<binding name='H' type='t:P'/>"
        + "<service name='S'><port name='HttpPort' binding='t:H'/><port name='Soap' binding='t:B'>"
        + "<soap12:address location='http://example.invalid/s'/></port></service></definitions>";
    File f = dir.newFile("s.wsdl");
    Files.write(f.toPath(), xml.getBytes(StandardCharsets.UTF_8));

    // load takes a plain file path as well as a resource URI.
    Wsdl wsdl = Wsdl.load(f.getPath());
    WsdlPort port = wsdl.findService("S").getSoapPort();
    // getSoapPort skips HttpPort, whose binding is not SOAP, and returns "Soap" even though it is
    // listed second.
    assertEquals("Soap", port.getName());
    assertEquals(SoapVersion.VERSION_12, port.getBinding().getSoapVersion());
    Operation list = operation(port, "list");
    assertEquals(Binding.BindingStyle.RPC, list.getStyleValue());
    // In rpc style the part is declared with type= rather than element=, so it is read through
    // getTypeName.
    assertEquals(new QName("urn:t", "Client"), list.getMessage().getParts().get(0).getTypeName());

    XsdComplexType client = (XsdComplexType) wsdl.findSchemaElement(new QName("urn:t", "Client"));
    assertEquals(2, client.getChildCount());
    assertTrue(client.getChildByName("name") != null && client.getChildByName("balance") != null);

    XsdComplexType names = (XsdComplexType) wsdl.findSchemaElement(new QName("urn:t", "Names"));
    // The item type comes from the wsdl:arrayType attribute and resolves to xsd:string, and the
    // type yields an ArrayValue.
    assertTrue(names.isBaseResolved());
    assertTrue(names.getBaseType().matches(XsdNames.getInstance("string")));
    assertTrue(names.getSoapType() instanceof ArrayValue);
  }

  @Test
  public void missingDescriptionGivesNull() {
    // A missing file gives null rather than an exception.
    assertNull(Wsdl.load(new File(dir.getRoot(), "none.wsdl").getPath()));
  }
}
