/*
 * Converts between base64 text in a SOAP element and a Java byte array for ksoap2. register binds
 * both xsd names, base64 and base64Binary, to byte[] with this one instance. readInstance decodes
 * element text into bytes, and writeInstance encodes bytes back to text.
 */
package fr.pcsoft.wdjava.ws.soap.marshal;

import fr.pcsoft.wdjava.core.NameResolver;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.io.IOException;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Classe permettant de sérialiser une chaine de type base64Binary en tableau d'octets
 *
 */
public class ByteArrayMarshal implements Marshal {

	/**
	 * Public and not final, so reassigning it changes the class both mappings bind.
	 */
	public static Class BYTE_ARRAY_TYPE = byte[].class;

	@Override
	public Object readInstance(XmlPullParser p, String namespace, String name, PropertyInfo info) throws IOException, XmlPullParserException {
		return StringUtils.decodeBase64(NameResolver.stringToBytes(p.nextText()));
	}

	@Override
	public void register(SoapSerializationEnvelope rapper) {
		rapper.addMapping(rapper.xsd, "base64", BYTE_ARRAY_TYPE, this);
		rapper.addMapping(rapper.xsd, "base64Binary", BYTE_ARRAY_TYPE, this);
	}

	@Override
	public void writeInstance(XmlSerializer writer, Object obj) throws IOException {
		// obj must be a byte[]; any other type fails the cast with ClassCastException.
		writer.text(NameResolver.bytesToString(StringUtils.encodeBase64((byte[]) obj)));
	}
}
