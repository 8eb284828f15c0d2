/*
 * Reads and writes XML Schema date, time and dateTime values in SOAP messages. register binds each
 * of the three xsd names to its own value class, all served by this one instance. readInstance
 * picks the IsoDate parse mode from the class carried in the PropertyInfo, and writeInstance emits
 * the object's toString text.
 */
package fr.pcsoft.wdjava.ws.soap.marshal;

import fr.pcsoft.wdjava.ws.soap.SoapDateTimeValue;
import fr.pcsoft.wdjava.ws.soap.SoapDateValue;
import fr.pcsoft.wdjava.ws.soap.TimeValue;

import java.io.IOException;

import org.kobjects.isodate.IsoDate;
import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Classe spécifiques permettant de convertir un Date contenu dans la requête SOAP en un {@link java.util.Date Date} de Java.
 *
 */
public class DateMarshal implements Marshal {

	public DateMarshal( ) {
		super();
	}

	@Override
	public Object readInstance(XmlPullParser parser, String namespace, String name, PropertyInfo info) throws IOException, XmlPullParserException {
		// xsd:date, xsd:time ou xsd:dateTime selon la classe associée au type lu
		int what = info!=null && info.type==TimeValue.class ? IsoDate.TIME : info!=null && info.type==SoapDateValue.class ? IsoDate.DATE : IsoDate.DATE_TIME;
		// Example: a TimeValue type parses as TIME and SoapDateValue as DATE; a null info or any
		// other class, SoapDateTimeValue included, parses as DATE_TIME.
		return IsoDate.stringToDate(parser.nextText(),what);
	}

	@Override
	public void writeInstance(XmlSerializer writer, Object obj) throws IOException {
		// The written form depends entirely on the value class's toString.
		writer.text(obj.toString());
	}

	@Override
	public void register(SoapSerializationEnvelope rapper) {
		
		// resultType and name are reused for each of the three mappings.
		Class resultType=SoapDateTimeValue.class;
		String name="dateTime";
		rapper.addMapping(rapper.xsd, name, resultType, this);
		
		
		resultType=TimeValue.class;
		name="time";
		rapper.addMapping(rapper.xsd, name, resultType, this);
		
		resultType=SoapDateValue.class;
		name="date";
		rapper.addMapping(rapper.xsd, name, resultType, this);
		
	}

}
