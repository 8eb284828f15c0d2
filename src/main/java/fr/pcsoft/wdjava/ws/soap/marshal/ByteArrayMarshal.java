package fr.pcsoft.wdjava.ws.soap.marshal;

import fr.pcsoft.wdjava.core.NameResolver;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.io.IOException;

import org.ksoap2clone.serialization.f_2;
import org.ksoap2clone.serialization.l_2;
import org.ksoap2clone.serialization.o_2;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Classe permettant de sérialiser une chaine de type base64Binary en tableau d'octets
 *
 */
public class ByteArrayMarshal implements f_2 {

	public static Class BYTE_ARRAY_TYPE = byte[].class;

	@Override
	public Object a(XmlPullParser p, String namespace, String name, l_2 info) throws IOException, XmlPullParserException {
		return StringUtils.decodeBase64(NameResolver.stringToBytes(p.nextText()));
	}

	@Override
	public void b(o_2 rapper) {
		rapper.j(rapper.j, "base64", BYTE_ARRAY_TYPE, this);
		rapper.j(rapper.j, "base64Binary", BYTE_ARRAY_TYPE, this);
	}

	@Override
	public void c(XmlSerializer writer, Object obj) throws IOException {
		writer.text(NameResolver.bytesToString(StringUtils.encodeBase64((byte[]) obj)));
	}
}
