package fr.pcsoft.wdjava.ws.soap.marshal;

import fr.pcsoft.wdjava.ws.soap.SoapDurationValue;

import java.io.IOException;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Classe spécifique permettant de lire et d'écrire une valeur Duration contenue dans la requête SOAP (cf. {@link SoapDurationValue SoapDurationValue}).
 * <BR>La valeur lue est renvoyée sous forme de texte.
 *
 */
public class DurationMarshal implements Marshal {

	public DurationMarshal( ) {
		super();
	}
	
	@Override
	public Object readInstance(XmlPullParser parser, String namespace, String name, PropertyInfo info) throws IOException, XmlPullParserException {
		return parser.nextText();
	}

	@Override
	public void writeInstance(XmlSerializer writer, Object obj) throws IOException {
		writer.text(obj.toString());
	}

	@Override
	public void register(SoapSerializationEnvelope rapper) {
		rapper.addMapping(rapper.xsd, "duration", SoapDurationValue.class, this);
		
	}

}
