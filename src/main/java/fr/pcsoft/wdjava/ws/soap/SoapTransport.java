/*
 * An HttpTransportSE driven through execute(SoapCall), which sends the envelope with a UTF-8 XML
 * declaration and turns parse and I/O failures into platform errors. The service connection is
 * created once and cached, with flags choosing the SSL socket factory and hostname verifier, so
 * setFlags must come before the first call. The timeout and HTTP configuration come from the
 * application settings at construction.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.application.ParametresApplication;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.core.utils.AndroidVersion;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.net.http.HttpUtils;
import fr.pcsoft.wdjava.ws.WsdlException;

import java.io.IOException;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.ServiceConnection;
import org.xmlpull.v1.XmlPullParserException;

public class SoapTransport extends HttpTransportSE
{
	private ServiceConnection connection = null;
	private int flags = 0;
	
	public SoapTransport( String urlString)
	{
		super(urlString, HttpUtils.getTimeout());
		setHttpConfig(AppContext.getInstance().getHttpConfig());
	}
	
  @Override
  public List call( String soapAction, SoapEnvelope envelope, List headers) 
    throws IOException, XmlPullParserException
  {
    // %1 is filled with "UTF-8" before each call.
    String xmlDeclaration = "<?xml version=\"1.0\" encoding=\"%1\"?>";
    try
    {
      setXmlVersionTag( StringUtils.format(xmlDeclaration, "UTF-8"));
      // An empty action is passed as null.
      return super.call( StringUtils.isEmpty(soapAction)?null:soapAction, envelope, headers);
    }
    catch (NullPointerException e)
    {
      // A NullPointerException from the ksoap2 call becomes an IOException naming the target URL,
      // which execute then wraps in a WsdlException.
      throw new IOException( ResourceMessages.getErrorMessage("#CONNEXION_URL_IMPOSSIBLE",super.getUrl()));
    }
  }
  
	@Override
  protected ServiceConnection getServiceConnection() throws IOException 
  {
    // Cached after the first call, so later flag changes do not affect an existing connection.
    if ( connection == null )
    {
      connection = super.getServiceConnection();
      if ( flags>0 )
      {
        // Bit 2 installs the SSL socket factory, and any value other than exactly 2 installs a
        // verifier built from flags: 2 gives the factory only, 3 gives both and 1 gives the
        // verifier only.
        if ( (flags&2)>0 )
          connection.setSSLSocketFactory( HttpUtils.getSslSocketFactory());
        if ( flags!=2 )
          connection.setHostnameVerifier( HttpUtils.getHostnameVerifier(flags));
      }
    }
    return connection;
  }

	public final ServiceConnection getConnection()
	{
		return connection;
	}
  
  public final void setFlags(int flags)
  {
    this.flags = flags;
  }
  
  public void execute(SoapCall soapCall) throws WsdlException
  {
  	try
  	{
      // Parse errors go to WDErreurManager and I/O errors become a WsdlException; in every case
      // the finally block logs responseDump when the DEBUG setting log.soap is true.
      call(soapCall.getUrl(), soapCall.getEnvelope(), soapCall.getHeaders());
  	}
  	catch (XmlPullParserException e)
  	{
  		WDErreurManager.raiseError(ResourceMessages.getErrorMessage("#ERREUR_EXEC_REQUETE_SOAP"), e.getMessage());
  	}
  	catch (IOException e)
  	{
  		throw new WsdlException(ResourceMessages.getErrorMessage("#MESSAGE_ERREUR_SERVEUR",e.getMessage()));
  	}
  	finally
  	{
  	  if ( ParametresApplication.getBoolean( ParametresApplication.Section.DEBUG, "log.soap", false))
  	    AndroidVersion.trace(responseDump);
  	}
  }
}
