package fr.pcsoft.wdjava.beacon;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.WDAllocator;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;

/**
 * Region (Beacon)
 * <br>
 * Permet d'indiquer les différents Groupes de Beacon surveillés.
 */
public class WDBeaconRegion extends Region implements Serializable
{	
  /**
   * Classe d'échec d'appel au callback demandé.
   */
  static final class NoCallbackException extends Exception {}

  /**
   * Code de l'évènement de type "entrée dans la zone".
   */
  private static final int TYPE_ENTER = 0;
  
  /**
   * Code de l'évènement de type "sortie de la zone".
   */
  private static final int TYPE_EXIT  = 1;
  
  /**
   * Nom du groupe.
   */
  private String groupName = null;
    
  /**
   * Callback.
   */
  private transient WDCallback callback = null;
  
  /**
   * Nom du callback qui sera associé à cette Region si elle est sérialisée.
   */
  private String callbackName = null;
  
  /**
   * Constructeur.
   */
  public WDBeaconRegion(String pNom,
                        Identifier pId1,
                        Identifier pId2,
                        Identifier pId3,
                        String pNomGroupe) 
  {
    super(pNom, pId1, pId2, pId3);
    groupName = pNomGroupe;
  }
    
  /**
   * Relecture des éléments de la WDBeaconRegion nécessaires à sa reconstruction.
   * @param stream
   * @throws IOException
   * @throws ClassNotFoundException
   */
  private void readState(ObjectInputStream stream) throws IOException, ClassNotFoundException
  {
    groupName = (String) stream.readObject();
    callbackName = (String) stream.readObject();
  }
  
  private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException
  {
    stream.defaultReadObject();
    readState(stream);
  }
  
  private void writeObject(ObjectOutputStream stream) throws IOException
  {
    stream.defaultWriteObject();
    writeState(stream);
  }
  
  /**
   * Écriture des éléments de la WDBeaconRegion nécessaires à sa reconstruction.
   * @param stream
   * @throws IOException
   */
  private void writeState(ObjectOutputStream stream) throws IOException
  {
    stream.writeObject(this.groupName);
    stream.writeObject(this.callback != null ? this.callback.getName() : null);
  }
  
  /**
   * Renvoie le callback associé à l'Array Beacon.
   * 
   * @return
   */
  public final WDCallback getCallback()
  {
    // Récupération de la référence du callback si elle n'est pas déjà réalisée
    // et que l'on a besoin de le récupérer après une déserialisation.
    if (callback == null && !StringUtils.isEmpty(callbackName)) {
      callback = WDCallback.fromName(callbackName, -1, null, 0);
      if (callback != null)
        callbackName = null;
    }
    return callback;
  }
  
  /**
   * Définir le callback pour l'Array beacon.<br>
   *
   * @param pCallback
   */
  final void setCallback(WDCallback pCallback)
  {
    callbackName = null;
    if (callback != null)
      callback.release();
    callback = pCallback;
  }
  
  /**
   * Gère le dispatch des détections.
   * 
   * @param liste
   *          Liste des "WDBeaconInfoDetection" décrivant les Beacon détectés.
   */
  public final void dispatchDetections(List<WDBeaconInfoDetection> liste)
  {	  
    final int n = liste.size();
    if (n!=0) {
      
      if (getCallback() != null) {
        
        for (Iterator<WDBeaconInfoDetection> iterator = liste.iterator(); iterator.hasNext(); ) {

          WDBeaconInfoDetection beacon = iterator.next();
          // Suppression des Beacons mal récupérés
          if (beacon.getDistance() < 0)
            iterator.remove();
        }

        final int initListe = liste.size();
        if (initListe!=0) {
        
          // Préparation des infos envoyées au callback
          WDTableauSimple tableauBeacons = null;

          // Informations supplémentaires sur la détection des Beacons (si intéressé)
          if(callback.getParameterCount()>0)
            tableauBeacons = new WDTableauSimple(liste,new WDBeaconInfoDetection.Factory());

          // Appel du callback
          if (tableauBeacons!=null)
            callback.execute(2, new WDObjet[] {tableauBeacons });
          else
            callback.execute(2, new WDObjet[0]);
        }
      }
    }    
  }
  
  /**
   * Renvoie le nom du groupe de beacon.
   * 
   * @return Anonyme si non déclaré.
   */
  public final String getGroupName() 
  {
    return groupName == null ? "" : groupName; 
  }
  
  /**
   * Notifier l'entrée dans la zone d'un Beacon.
   * 
   * @throws NoCallbackException
   */
  public final void notifyEnter() throws NoCallbackException 
  {
    final WDCallback cb = getCallback();
    if (cb == null)
      throw new NoCallbackException();
    
    cb.execute(2, new WDObjet[] {
        new WDBeaconGroupe(this),
        WDAllocator.createInteger(TYPE_ENTER) });
  }
  
  /**
   * Notifier la sortie dans la zone d'un Beacon.
   * 
   * @throws NoCallbackException
   */
  public final void notifyExit() throws NoCallbackException
  {
    final WDCallback cb = getCallback();
    if (cb == null)
      throw new NoCallbackException();
    
    cb.execute(2, new WDObjet[] {
        new WDBeaconGroupe(this),
        WDAllocator.createInteger(TYPE_EXIT) });
  }
  
  /**
   * Réinitialiser les informations de cette Beacon Region.<br>
   * ATTENTION : ne pas oublier de réattribuer un callback à cette Region après le reset.
   */
  public final void reset() 
  {
    groupName = null;
    if (callback != null) {
      callback.release();
      callback = null;
    }
    callbackName = null;
  }
}
