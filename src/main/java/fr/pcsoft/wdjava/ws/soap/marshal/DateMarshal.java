package fr.pcsoft.wdjava.ws.soap.marshal;

import fr.pcsoft.wdjava.ws.soap.SoapDateTimeValue;
import fr.pcsoft.wdjava.ws.soap.SoapDateValue;
import fr.pcsoft.wdjava.ws.soap.TimeValue;

import java.io.IOException;

import org.kobjects.isodate.IsoDate;
import org.ksoap2clone.serialization.f_2;
import org.ksoap2clone.serialization.l_2;
import org.ksoap2clone.serialization.o_2;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Classe spécifiques permettant de convertir un Date contenu dans la requête SOAP en un {@link java.util.Date Date} de Java.
 *
 */
public class DateMarshal implements f_2 {

	public DateMarshal( ) {
		super();
	}

	@Override
	public Object a(XmlPullParser parser, String namespace, String name, l_2 info) throws IOException, XmlPullParserException {
		return IsoDate.stringToDate(parser.nextText(),3);
	}

	@Override
	public void c(XmlSerializer writer, Object obj) throws IOException {
		writer.text(obj.toString());
	}

	@Override
	public void b(o_2 rapper) {
		
		Class resultType=SoapDateTimeValue.class;
		String name="dateTime";
		rapper.j(rapper.j, name, resultType, this);
		
		
		resultType=TimeValue.class;
		name="time";
		rapper.j(rapper.j, name, resultType, this);
		
		resultType=SoapDateValue.class;
		name="date";
		rapper.j(rapper.j, name, resultType, this);
		
	}

}
