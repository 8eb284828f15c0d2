package fr.pcsoft.wdjava.ws.soap.marshal;

import fr.pcsoft.wdjava.ws.soap.SoapDurationValue;

import java.io.IOException;

import org.ksoap2clone.serialization.f_2;
import org.ksoap2clone.serialization.l_2;
import org.ksoap2clone.serialization.o_2;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Classe spécifique permettant de lire et d'écrire une valeur Duration contenue dans la requête SOAP (cf. {@link SoapDurationValue SoapDurationValue}).
 * <BR>La valeur lue est renvoyée sous forme de texte.
 *
 */
public class DurationMarshal implements f_2 {

	public DurationMarshal( ) {
		super();
	}
	
	@Override
	public Object a(XmlPullParser parser, String namespace, String name, l_2 info) throws IOException, XmlPullParserException {
		return parser.nextText();
	}

	@Override
	public void c(XmlSerializer writer, Object obj) throws IOException {
		writer.text(obj.toString());
	}

	@Override
	public void b(o_2 rapper) {
		rapper.j(rapper.j, "duration", SoapDurationValue.class, this);
		
	}

}
