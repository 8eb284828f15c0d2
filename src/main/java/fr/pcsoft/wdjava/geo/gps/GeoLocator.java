package fr.pcsoft.wdjava.geo.gps;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import fr.pcsoft.wdjava.core.WDProcedure;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.AndroidApiLevel;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.application.ApplicationListener;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.debug.DebugAssert;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.ErrorResult;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDVoid;
import fr.pcsoft.wdjava.core.utils.AndroidVersion;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.SyncTask;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.geo.GeoException;
import fr.pcsoft.wdjava.geo.WDGeoPosition;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 *
 * Classe Manager la gestion de la géolocalisation 
 *
 */
public class GeoLocator implements LocationListener {
	
	private String provider = "";
	private LocationManager locationManager = null;
	private WDCallback locationCallback = null;
	private WDCallback statusCallback = null;
	private LinkedList<ProximityReceiver> proximityReceivers = null;
	private static int nextAlertId = 1;
	
	private static GeoLocator m_instance;
	
	private List<LocationListener> listeners = new LinkedList<LocationListener>();
	
	static {
		AppContext.getInstance().addListener(new ApplicationListener() {					
			@Override
			public void onTerminate()
			{
				try
				{
					if (hasInstance())
						getInstance().release();
				}
				catch (GeoException e)
				{
					DebugAssert.error("Erreur durant la libeation des ressources de g\u00e9olocalisation en fermeture de projet.", e);
				}
			}
		});
	}
	
	/**
	 * constructeur
	 */
	private GeoLocator() {
		super();
	}	

	
	/**
	 * Vérification que le geolocator soit bien autorisé à s'exécuter
	 */
	private final void ensurePermission() throws GeoException {
		try {
			PermissionManager.checkLocationPermission(true);
		}
		catch (PermissionManager.PermissionException e) {
			throw new GeoException(690010, e.getMessage());
		}		
	}	
	
	/**
	 * transmission du LocationManager ou leve une erreur si bCheckGPSActivated est
	 * vrai et que le provider de localisation n'est pas activé.
	 * @param bCheckGPSActivated boolean
	 * @return LocationManager
	 */
	private LocationManager getLocationManager(boolean bCheckGPSActivated) throws GeoException
	{
		if (locationManager==null)
			locationManager = (LocationManager) AppContext.getInstance().getSystemService(Context.LOCATION_SERVICE);

		if (bCheckGPSActivated)
		{
			String provider = this.getProviderName();
			if (!locationManager.isProviderEnabled(provider))
				throw new GeoException(ResourceMessages.getErrorMessage("#PROVIDER_GEOLOCALISATION_NON_DISPO",provider));
		}
		
		return locationManager;
	}
	
	private final static int STATE_OUT_OF_SERVICE        = 0;
	private final static int STATE_TEMPORARILY_UNAVAILABLE = 1;
	private final static int STATE_AVAILABLE             = 2;
	private final static int STATE_UNKNOWN               = 3;
	
	/**
	 * notification sur le calback qu'un status a été changé
	 * @param nStatus int
	 */
	private void notifyStatus(int nStatus)
	{
		if (statusCallback!=null)
		{
			WDObjet[] callbackPrms=new WDObjet[statusCallback.getParameterCount()];
			if (callbackPrms.length>=1)
				callbackPrms[0] = WDCallback.createInteger(nStatus);
			statusCallback.execute(callbackPrms);
		}
	}
	
	/**
	 * Transmission de l'instance de la géolocalisation
	 * @return GeoLocator
	 */
	public static GeoLocator getInstance() 
	{
		if (!hasInstance())
			m_instance = new GeoLocator();
		return m_instance;
	}
	
	/**
	 * Détermine si un géolocator existe déjà
	 * @return boolean
	 */
	public final static boolean hasInstance()
	{
		return m_instance!=null;
	}

	
	/**
	 * Arrête la surveillance du statut du provider.
	 */
	public synchronized void clearStatusCallback() throws GeoException {
		statusCallback = null;
		if (locationCallback == null)
			getLocationManager(false).removeUpdates(this);
	}
	
	/**
	 * Arrête la surveillance des changements de localisation.
	 */
	public synchronized void clearLocationCallback() throws GeoException {
		locationCallback = null;
		if (statusCallback == null)
			getLocationManager(false).removeUpdates(this);
	}
	
	private final static String ACTION_PREFIX="ACTION_DETECT_POSITION_";
	
	/**
	 * BroadcastReceiver utilisés pour gérer les ProximityAlert.<br>
	 *
	 */
	class ProximityReceiver extends BroadcastReceiver
	{
		private PendingIntent pendingIntent = null;
		private WDCallback callback = null;
		private int alertId = 0;
		
		/**
		 * Permet de désinscrire le BroadcastReceiver
		 * @param context Context
		 * @param lManager LocationManager
		 */
		void unregister(Context context, LocationManager lManager)
		{
			if (pendingIntent!=null && lManager!=null)
				lManager.removeProximityAlert(pendingIntent);
			
			context.unregisterReceiver(this);
				
			synchronized (GeoLocator.this)
			{
				if (proximityReceivers!=null)
					proximityReceivers.remove(this);
			}
		}
		
		/**
		 * Identifiant de l'alerte courante
		 * @return int
		 */
		public int getId()
		{
			return alertId;
		}
		
		/**
		 * Construit un ProximityReceiver
		 * 
		 * @param context Context
		 * @param c WDCallback
		 */
		public ProximityReceiver(Context context, WDCallback c)
		{
			alertId = nextAlertId ++;
			
			// On construit un PendingIntent
			Intent intent = new Intent(getActionName());
			pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
			callback = c;
		}
		
		private final String getActionName()
		{
			return new StringBuilder(ACTION_PREFIX).append(alertId).toString();
		}
		
		private IntentFilter createIntentFilter()
		{
			return new IntentFilter(getActionName());
		}

		@Override
		public void onReceive(Context context, Intent arg1) {
			if (callback!=null)
			{
				boolean bEnter = arg1.getExtras().getBoolean(LocationManager.KEY_PROXIMITY_ENTERING); 
				
				WDObjet[] callbackPrms=new WDObjet[callback.getParameterCount()];
				if (callbackPrms.length>=1)
				{
					callbackPrms[0] = WDCallback.createBoolean(bEnter);
				}
	
				if (callbackPrms.length>=2)
				{
					callbackPrms[1] = WDCallback.createInteger(alertId);
				}
	
	    		WDObjet ret = callback.execute(callbackPrms);
				if (ret!=null && !(ret instanceof WDVoid) && !ret.getBoolean())
					unregister(context, locationManager);
			}
		}
	}
	
    
    

    
    /**
     * Ajoute une alerte de proximité.<br>
     * Renvoie un identifiant permettant ensuite de supprimer cette alerte de proximité.
     * 
     * @param callback fr.pcsoft.wdjava.core.WDProcedure
     * @param nLatitude double
     * @param nLongitude double
     * @param nRayon double
     * @param nDuree int
     */
	public synchronized int addProximityAlert(WDProcedure callback, double nLatitude, double nLongitude, double nRayon, int nDuree) throws GeoException
	{
		if (nRayon<0)
			WDErreurManager.raiseError(ResourceMessages.getErrorMessage("#ERR_RAYON_NEGATIF"));
		
		ensurePermission();
		// Création du callback
		WDCallback cback = WDCallback.create(callback, -1, true);
		Context context  = AppContext.getInstance().getContext();
		
		ProximityReceiver receiver = new ProximityReceiver(context, cback);		
		getLocationManager(false).addProximityAlert(nLatitude, nLongitude, (float)nRayon, Math.max(-1, nDuree * 10), receiver.pendingIntent);
		context.registerReceiver(receiver, receiver.createIntentFilter());
		
		if (proximityReceivers==null)
			proximityReceivers = new LinkedList<ProximityReceiver>();
		proximityReceivers.add(receiver);

		return receiver.getId();
	}	

    
    /**
     * Retourne la location GPS après une durée d'attente
     * @param nDefaultTimeOut delai d'attente si pas de TimeOut.
     * @param sProviderPreferred le nom préféré du provider du géolocalisation.
     * @param callback fr.pcsoft.wdjava.core.WDProcedure
     */
	public synchronized Location getCurrentLocation(int nDefaultTimeOut,String sProviderPreferred,WDProcedure callback) throws GeoException {
		if (nDefaultTimeOut <= 0)
			WDErreurManager.raiseError(ResourceMessages.getErrorMessage("#TIME_OUT_INVALIDE"));

		// Création du callback s'il y a lieu
		WDCallback cback = null;
		if (callback!=null && !StringUtils.isEmpty(callback.toString()))
		{
			cback = WDCallback.create(callback, -1, true);	
		}
		
		try
		{
			ensurePermission();
		}
		catch (GeoException e)
		{
			if (cback!=null)
			{
				WDObjet pProps[] = new WDObjet[2];
				pProps[0] = new WDGeoPosition();
				pProps[1] = new WDEntier4(1);
	    		cback.execute(pProps);
				return null;
			}
			else
				throw e;
		}

		final LocationManager manager;
		try
		{
			manager = getLocationManager(true);
		}
		catch (GeoException e)
		{
			if (cback!=null)
			{
				WDObjet pProps[] = new WDObjet[2];
				pProps[0] = new WDGeoPosition();
				pProps[1] = new WDEntier4(2);
	    		cback.execute(pProps);
				return null;
			}
			else
				throw e;
		}
	
    	ThreadUtils.prepareLooper();
    	// Fournisseur lu ici : la tâche démarre dans un autre thread pendant que l'appelant garde ce GeoLocator
    	final String sProvider = getProviderName();

    	SyncTask<Location> task = new SyncTask<Location>() {
	    	private LocationListener listener = null;
    		
			@Override
			protected void onStart()
			{
				listener = new LocationListener() {

					/* (non-Javadoc)
					 * @see android.location.LocationListener#onLocationChanged(android.location.Location)
					 */
					@Override
					public void onLocationChanged(Location location) {
						// La localisation a changé, on synchronise
						setResult(location);
						
						// Déblocage du Task
						unblock();
					}

					/* (non-Javadoc)
					 * @see android.location.LocationListener#onProviderDisabled(java.lang.String)
					 */
					@Override
					public void onProviderDisabled(String arg0) {
						// Nothing
					}

					/* (non-Javadoc)
					 * @see android.location.LocationListener#onProviderEnabled(java.lang.String)
					 */
					@Override
					public void onProviderEnabled(String arg0) {
						// Nothing
					}

					/* (non-Javadoc)
					 * @see android.location.LocationListener#onStatusChanged(java.lang.String, int, android.os.Bundle)
					 */
					@Override
					public void onStatusChanged(String arg0, int arg1,
							Bundle arg2) {
						// Nothing
					}
					
				};
				listeners.add(listener);
				
				// Positionnement de la géolocalisation
				manager.requestLocationUpdates(sProvider, 0, 0, listener);				
			}	    		

	    	@Override
	    	protected void onFinish() {
	    		super.onFinish();
	    		
	    		// Enlever la localisation
	    		if (listener!=null)
	    		{
	    			manager.removeUpdates(listener);
					listeners.remove(listener);
	    		}
	    		
	    		
	    		// Notification si besoin
	    		WDCallback cback = null;
	    		if (hasCallback())
	    			cback = getCallback();
	    			
	    		if (cback!=null)
	    		{
	    			// On renvoie le status de la géolocalisation dans une errorresult.
	    	    	WDInstance pErrorResult = null;
	    			
	    			int nStatus = 0;
	    			if (!hasError())
	    			{
	    				nStatus = 0;
	    				pErrorResult = new WDInstance(new WDGeoPosition(getResult()));
	    			}
	    			else
	    			{
	    				// Erreur survenue
	    				Exception ex = getError();
	    				if (ex instanceof fr.pcsoft.wdjava.core.exception.WDBaseException && ((fr.pcsoft.wdjava.core.exception.WDBaseException)ex).getCodeErreur()==100000)
	    					nStatus = 3;
	    				else
	    					nStatus = 2;
	    				
	    				pErrorResult = new ErrorResult(new WDGeoPosition(), getError());
	    			}
	    			
	    			WDObjet pPrms[] = new WDObjet[2];
	    			pPrms[0] = pErrorResult;
	    			pPrms[1] = new WDEntier4( nStatus );
	    			
	    			cback.execute(pPrms);
	    		}
	    	}
    	};
    	
    	Location loc = null;
    	
		// Attente de la notification du task par un onLocationChanged
    	if (cback!=null)
    	{
        	task.setTimeout(nDefaultTimeOut * 10);
        	task.startAsync(cback);
    	}
		else
		{
	    	try
			{
	        	task.setMode(1);
				task.setName(sProviderPreferred);
	        	task.setTimeout(nDefaultTimeOut * 10);
				
	        	task.runAndWait();
			}
			catch (SyncTask.TimeoutError e)
			{
				// Délai dépassé : dernière position connue
			}
			catch (Exception e)
			{
				throw new GeoException(e.getMessage());
			}
			
			loc = task.getResult();
			if (loc==null)
			{
				// Récupération de la dernière localisation connue
				loc = manager.getLastKnownLocation(getProviderName());
				if (loc==null)
					throw new GeoException(ResourceMessages.getErrorMessage("#ERR_TIMEOUT_GPS"));
			}
		}

		return loc;
	}
	   
    /**
     * Sélectionner un provider de localisation.<br>
     * 
     * Le provider sélectionné est ensuite utilisé par les fonctions de localisation.
     * @param nMethod Méthode de localisation : 2 pour le réseau, 4 pour le meilleur provider
     * selon nPreferences, toute autre valeur pour le GPS.
     * @param nPreferences Préférences, utilisées seulement si nMethod vaut 4.
     * Combinaison (par addition) des valeurs suivantes :
     * -   1 : précision approximative
     * -   2 : précision fine
     * -   0x20, 0x40, 0x80 : consommation de batterie faible, moyenne, élevée
     * -   8 : altitude requise
     * -   4 : vitesse requise
     * -   0x10 : direction requise
     */
    public synchronized void selectProvider(int nMethod, int nPreferences) throws GeoException
    {
    	ensurePermission();

        switch (nMethod)
        {
	        case 2: provider = LocationManager.NETWORK_PROVIDER; break;
	
	        case 4:
	                Criteria crit = new Criteria();
	                if ((nPreferences & 2) == 2)
	                {
	                	if (AndroidVersion.isAtLeast(AndroidApiLevel.ApiLevel.ANDROID12))
	                	{
	                		// Considérer les droits d'accès au GPS par défaut avec Android 12
	                		if (getLocationManager(false).isProviderEnabled(LocationManager.GPS_PROVIDER))
	                		{
	                			provider = LocationManager.GPS_PROVIDER;
	                			break;
	                		}
	                	}
	                	crit.setAccuracy(Criteria.ACCURACY_FINE);
	                }
	                else if ((nPreferences & 1) == 1)
	                {
	                	crit.setAccuracy(Criteria.ACCURACY_COARSE);
	                }
	
	        	if ((nPreferences & 0x80) == 0x80)
	                crit.setPowerRequirement(Criteria.POWER_HIGH);
	        	else if ((nPreferences & 0x40) == 0x40)
	                crit.setPowerRequirement(Criteria.POWER_MEDIUM);
	        	else if ((nPreferences & 0x20) == 0x20)
	        		crit.setPowerRequirement(Criteria.POWER_LOW);
	        	
	            crit.setAltitudeRequired((nPreferences & 8) == 8);
	            crit.setSpeedRequired((nPreferences & 4) == 4);
	            crit.setBearingRequired((nPreferences & 0x10) == 0x10);
	            provider = getLocationManager(false).getBestProvider(crit, true);
	
	         break;

	        default: provider = LocationManager.GPS_PROVIDER; break;
        }
    }



	/**
	 * Surveiller les changement de status de la localisation de la géolocalisation.
	 * Notification sur callback si le statut du provider de localisation a changé
	 * @param callback fr.pcsoft.wdjava.core.WDProcedure
	 */
	public synchronized void watchProviderStatus(WDProcedure callback) throws GeoException {
		// Création du callback	    	
		statusCallback = WDCallback.create(callback, -1, true);

    	ThreadUtils.prepareLooper();

		ensurePermission();
		getLocationManager(false).requestLocationUpdates(getProviderName(), 60000, 100, this);
	}
		


	/**
	 * Surveiller les changements de localisation  géolocalisation.<br>
     * Notification sur attacherCallback si l'utilisateur se déplace d'au moins nDistance.<br>
     * La notification va s'effectuer par rapport à la dépendance choisie.
	 *  
     * @param callback fr.pcsoft.wdjava.core.WDProcedure
     * @param nTempsMin int durée minimale entre 2 notifications
     * @param nDistance double distance minimale avant une nouvelle notification (en mètres)
	 */
	public synchronized void watchLocation(WDProcedure callback, int nTempsMin, double nDistance) throws GeoException {
		if (nTempsMin<=0)
			WDErreurManager.raiseError(ResourceMessages.getErrorMessage("#ERR_DELAI_NEGATIF"));
		if (nDistance<=0)
			WDErreurManager.raiseError(ResourceMessages.getErrorMessage("#ERR_DISTANCE_NEGATIVE"));

		ensurePermission();

    	// Création du callback	    	
		locationCallback = WDCallback.create(callback, -1, true);

    	ThreadUtils.prepareLooper();

		getLocationManager(false).requestLocationUpdates(getProviderName(), nTempsMin * 10, (float)nDistance, this);
	}


	public synchronized void removeProximityAlert(int nAlertId) {
		if (proximityReceivers==null)
			return;
		for (ProximityReceiver p : proximityReceivers)
			if (p!=null && p.getId()==nAlertId)
			{
				try
				{
					p.unregister(AppContext.getInstance().getContext(), getLocationManager(false));
				}
				catch (GeoException e)
				{
					// L'alerte est tout de même retirée de la liste
				}
				finally
				{
					proximityReceivers.remove(p);
				}
				break;
			}
	}
	
	/**
	 * Retourne le niveau de consommation du provider, ou 0 si aucun provider.
	 *  
	 * @return niveau de consommation ou 0
	 */
	public int getPowerLevel() throws GeoException {
		LocationProvider provider = getLocationProvider();
		if (provider==null)
			return 0;

		switch (provider.getPowerRequirement())
		{
			case Criteria.POWER_HIGH : return 128;
			case Criteria.POWER_MEDIUM : return 64;
			case Criteria.POWER_LOW :  return 32;
			default: return 64;
		}
		
	}
	
	/**
	 * Renvoie la dernière position connue.
	 * Si aucune position n'est connue, une exception est générée.
	 * @return android.location.Location
	 */
	public synchronized Location getLastKnownLocation() throws GeoException {
		ensurePermission();
		
		LocationManager manager = getLocationManager(true);
		Location loc = null;
		if (!StringUtils.isEmpty(provider)) {
			loc = manager.getLastKnownLocation(provider);
		}
		if (loc==null)
		{
			for(String sProvider : manager.getProviders(true))
			{
				Location lastLoc = manager.getLastKnownLocation(sProvider);
				if (lastLoc!=null)
				{
					if (loc==null || (lastLoc.getAccuracy()<loc.getAccuracy()))
						loc = lastLoc;
				}
			}
		}
		
		if (loc==null)
			throw new GeoException(ResourceMessages.getErrorMessage("#ERR_GPS_DERNIERE_POSITION"));
		
		return loc;
	}
        
	@Override
	public synchronized void onLocationChanged(Location location) {
		if (locationCallback!=null)
		{
			WDObjet[] callbackPrms=new WDObjet[locationCallback.getParameterCount()];
			if (callbackPrms.length>=1)
			{
				WDGeoPosition pos = new WDGeoPosition(location);
				pos.setInternal(true);
				callbackPrms[0] = pos;
			}
			locationCallback.execute(callbackPrms);
		}
	}

	@Override
	public synchronized void onProviderDisabled(String provider) {
		notifyStatus(2);
	}

	@Override
	public synchronized void onProviderEnabled(String provider) {
		notifyStatus(STATE_TEMPORARILY_UNAVAILABLE);
	}

	@Override
	public synchronized void onStatusChanged(String provider, int status, Bundle arg2) {
		int nStatus = 5;
		switch (status)
		{
			case LocationProvider.AVAILABLE : nStatus = 5; 				break;
			case LocationProvider.OUT_OF_SERVICE : nStatus = 3;  	break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE : nStatus = 4;  break;
		}
		notifyStatus(nStatus);
	}
	
	/**
     * Indique le statut du service de localisation.<br>
     * Le statut indique si le provider est actuellement disponible, ou s'il ne l'est pas
     * @return int: 1 si le provider est activé, 2 sinon.
     */
    public synchronized int getProviderStatus() throws GeoException
	{
    	return getLocationManager(false).isProviderEnabled(this.getProviderName()) ? 1 : 2;
	}
	
	/**
	 * Retourne le nom du provider GPS
	 * @return la chaîne de caractère correspondante au nom du provider GPS
	 */
    public synchronized String getProviderName()
	{
    	if (provider==null || provider.equals("")) {
			try	{
				selectProvider(4, 33);
				if (StringUtils.isEmpty(provider))
				{
					// GPS par défaut si aucun provider trouvé
					provider=getLocationManager(false).isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
				}
			} catch (GeoException e)	{
				DebugAssert.error("Erreur lors de la r\u00e9cup\u00e9ration du nom du provider de g\u00e9olcalisation.", e);
				return LocationManager.GPS_PROVIDER;
			}
    	}
    	
		return provider;
	}



	public int getAccuracyLevel() throws GeoException {
		LocationProvider provider = getLocationProvider();
		if (provider==null)
			return 0;
		
		return provider.getAccuracy()==Criteria.ACCURACY_FINE ? 2 : 1;
	}
	
	public LocationProvider getLocationProvider() throws GeoException {
		ensurePermission();
		return getLocationManager(true).getProvider(getProviderName());
	}

	public int getProviderKind() {
		return getProviderName().equals(LocationManager.GPS_PROVIDER) ? 1 : 2;
	}
	
	public boolean isAltitudeSupported() throws GeoException {
		LocationProvider provider = getLocationProvider();
		if (provider==null)
			return false;
				
		return provider.supportsAltitude();
	}

	public boolean isBearingSupported() throws GeoException {
		LocationProvider provider = getLocationProvider();
		if (provider==null)
			return false;
		
		return provider.supportsBearing();
	}

	public boolean isSpeedSupported() throws GeoException
	{
		LocationProvider provider = getLocationProvider();
		if (provider==null)
			return false;
		
		return provider.supportsSpeed();
	}
	
	public synchronized void release() throws GeoException
	{
		clearStatusCallback();
		clearLocationCallback();
		
		// Provider de la géolocalisation
		Iterator<LocationListener> it = listeners.iterator();
		while (it.hasNext())
			getLocationManager(false).removeUpdates(it.next());
		listeners.clear();

		if (proximityReceivers!=null)
		{
			Context context = AppContext.getInstance().getContext();
			LocationManager lManager = getLocationManager(false);
			Iterator<ProximityReceiver> it2 = proximityReceivers.iterator();
			while (it2.hasNext())
			{
				ProximityReceiver r = it2.next();
				it2.remove();
				r.unregister(context, lManager);
			}
		}
		
		provider = "";
		locationManager = null;
	}
}
