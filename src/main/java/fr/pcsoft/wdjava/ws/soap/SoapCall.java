/*
 * Prepares the ksoap2 request for one WSDL operation. The constructor checks the platform version,
 * takes the target namespace and SOAPAction, picks a SOAP 1.1 or 1.2 envelope, registers the
 * shared marshallers and installs an empty SoapObject named after the operation as the body.
 * Callers fill getRequest, then SoapTransport.execute reads getUrl, getEnvelope and getHeaders.
 * The stored login and password serve only to build a Basic Authorization header.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.annotations.AndroidApiLevel;
import fr.pcsoft.wdjava.core.application.TypePlateforme;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.core.utils.AndroidVersion;
import fr.pcsoft.wdjava.net.AuthUtils;
import fr.pcsoft.wdjava.ws.soap.marshal.ByteArrayMarshal;
import fr.pcsoft.wdjava.ws.soap.marshal.DateMarshal;
import fr.pcsoft.wdjava.ws.soap.marshal.DurationMarshal;
import fr.pcsoft.wdjava.ws.wsdl.Binding;
import fr.pcsoft.wdjava.ws.wsdl.Operation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlSerializer;

public class SoapCall
{
	public enum SoapVersion
	{
		VERSION_10, 
		VERSION_11,
		VERSION_12;
	}

	private String url = null;
	private String soapAction = null;
	private SoapSerializationEnvelope envelope = null;
	private String userName = null;
	private String password = null;
	
	public SoapCall( Operation op, String login, String password)
	{
		initialize( op);
		this.userName = login;
		this.password = password;
	}

	private final void initialize( final Operation op)
	{
		// Plain Java below level 160 and Android below FROYO each raise their own incompatibility
		// error.
		if ( AndroidVersion.getPlateforme()!=TypePlateforme.ANDROID && !AndroidVersion.isJavaVersionAtLeast(160) )
		{
			WDErreurManager.raiseError( ResourceMessages.getErrorMessage("#VERSION_INCOMPATIBLE_JAVA_WS"));
		}
		if ( AndroidVersion.getPlateforme()==TypePlateforme.ANDROID &&  !AndroidVersion.isAtLeast( AndroidApiLevel.ApiLevel.FROYO) )
		{
			WDErreurManager.raiseError( ResourceMessages.getErrorMessage("#VERSION_INCOMPATIBLE_ANDROID_WS"));
		}
		//Pour le soap body
		url = op.getPort().getService().getDefinitions().getTargetNamespace();
		soapAction = op.getSoapAction();
		// The default action joins namespace and operation name with a slash added only when
		// missing: "urn:svc" and "Get" give "urn:svc/Get".
		if ( soapAction==null )
			soapAction = url+(url.endsWith("/")?"":"/")+op.getName();
		// Only VERSION_12 selects 120; VERSION_10 and VERSION_11 both give 110.
		int stv = ( op.getBinding().getSoapVersion()==SoapVersion.VERSION_12 )?120:110;
		
		if ( op.getStyleValue()== Binding.BindingStyle.DOCUMENT )
		{
  		// For document style, the body uses a marshal registered for its type when getInfo finds
  		// one, then falls back to SoapObject or KvmSerializable writing, and throws for anything
  		// else.
  		envelope = new SoapSerializationEnvelope(stv) {
  		  @Override
  		  public void writeBody( XmlSerializer writer) throws IOException
  		  {
  		    Object message = getInfo(null,bodyOut)[3];
  		    if ( message!=null )
  		      ((Marshal)message).writeInstance(writer,bodyOut);
          else if ( bodyOut instanceof SoapObject )
            writeSoapObjectBody(writer,(SoapObject)bodyOut);
          else if ( bodyOut instanceof KvmSerializable )
            writeObjectBody(writer,(KvmSerializable)bodyOut);
          else
            throw new RuntimeException("Cannot serialize: "+bodyOut);
  		  }
  		};
		}
		else
		  envelope = new SoapSerializationEnvelope(stv);
		// The marshallers are static and shared by all calls, but each new envelope must register
		// them itself.
		dateMarshaller.register(envelope);
		objectMarshaller.register(envelope);
		binaryMarshaller.register(envelope);
		
		SoapObject method = new SoapObject(url,op.getName());
		envelope.setOutputSoapObject( method);
		// Any WSDL location containing ".asmx" after its first character turns on the envelope's
		// dotNet mode.
		if ( op.getWsdl().getLocation().indexOf(".asmx")>0 )
			envelope.dotNet = true;
		envelope.implicitTypes = true;
	}
		
	/**
	 * Returns the SOAPAction rather than an endpoint address, and execute passes it as the action.
	 */
	public final String getUrl()
	{
		return soapAction;
	}
	
	public final SoapSerializationEnvelope getEnvelope()
	{
		return envelope;
	}

	public final SoapObject getRequest()
	{
		return (SoapObject)envelope.bodyOut;
	}

	public final List<HeaderProperty> getHeaders()
  {
    // The header is added when either credential is non-empty; with neither, null is returned and
    // no extra headers are sent.
    if ( (userName!=null&&!userName.equals("")) || (password!=null&&!password.equals("")) )
    {
      ArrayList<HeaderProperty> list = new ArrayList<HeaderProperty>(1);
      list.add( new HeaderProperty("Authorization", AuthUtils.getBasicAuthHeader(userName,password)));
      return list;
    }
    return null;
  }
	
	private static final DateMarshal dateMarshaller = new DateMarshal();
	private static final ByteArrayMarshal objectMarshaller = new ByteArrayMarshal();
  private static final DurationMarshal binaryMarshaller = new DurationMarshal();
}
