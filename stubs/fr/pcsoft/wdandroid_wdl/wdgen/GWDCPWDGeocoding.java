/*
 * Stand-in for the WDL's geocoding procedure (see GWDPWDAndroid_WDL): it asks the geocoding
 * server for the zone of a position. The server's address is the setting wdl.geocoding.url
 * (a system property; the stand-in server standin.GeocodingServer on this machine).
 */
package fr.pcsoft.wdandroid_wdl.wdgen;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDCollProc;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.types.WDChaine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class GWDCPWDGeocoding extends WDCollProc
{
	private final static GWDCPWDGeocoding instance = new GWDCPWDGeocoding();

	public static GWDCPWDGeocoding getInstance()
	{
		return instance;
	}

	/** Zone de la position "latitude,longitude" ; en cas d'échec, la zone est vide et l'erreur est dans sErreur */
	public static WDObjet fWD_WL_geoRecupereZone(WDObjet latLng, WDObjet cleApi, WDObjet sErreur)
	{
		String adresse = System.getProperty("wdl.geocoding.url", "");
		try
		{
			URL url = new URL(adresse + "/zone?latlng=" + URLEncoder.encode(latLng.getString(), "UTF-8")
					+ "&key=" + URLEncoder.encode(cleApi.getString(), "UTF-8"));
			HttpURLConnection connexion = (HttpURLConnection) url.openConnection();
			connexion.setConnectTimeout(5000);
			connexion.setReadTimeout(5000);
			int code = connexion.getResponseCode();
			InputStream in = code == 200 ? connexion.getInputStream() : connexion.getErrorStream();
			ByteArrayOutputStream corps = new ByteArrayOutputStream();
			if (in != null)
			{
				in.transferTo(corps);
				in.close();
			}
			String texte = corps.toString(StandardCharsets.UTF_8.name());
			if (code != 200)
			{
				sErreur.setValeur(texte.isEmpty() ? "HTTP " + code : texte);
				return new WDChaine();
			}
			return new WDChaine(texte);
		}
		catch (IOException e)
		{
			sErreur.setValeur("Géocodage impossible (" + adresse + ") : " + e.getMessage());
			return new WDChaine();
		}
	}

	@Override
	protected String getNomCollection()
	{
		return "WDGeocoding";
	}

	@Override
	public WDProjet getProjet()
	{
		return GWDPWDAndroid_WDL.getInstance();
	}

	@Override
	public IWDEnsembleElement getEnsemble()
	{
		return GWDPWDAndroid_WDL.getInstance();
	}
}
