/*
 * Starts a one-shot orientation read. onExecute creates an OrientationEventListener for this
 * reader, publishes it through SensorBridge.sensorListener and registers it on the orientation
 * sensor; the listener reads axis, and the caller unregisters through the shared field.
 */
package fr.pcsoft.wdjava.hardware;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import fr.pcsoft.wdjava.core.annotations.AndroidApiLevel;
import fr.pcsoft.wdjava.core.utils.AndroidVersion;
import fr.pcsoft.wdjava.core.utils.SyncTask;

class OrientationReader extends SyncTask
{
  final int           axis;
  final SensorManager manager;

  OrientationReader ( int axis, SensorManager manager )
  {
    super();
    this.axis = axis;
    this.manager = manager;
  }

  @Override
  protected void onStart()
  {
    // Stored before registration, because readOrientation's finally block unregisters through this
    // field.
    SensorBridge.sensorListener = new OrientationEventListener( this );

    /* Par défaut le délai de lecture est SENSOR_DELAY_FASTEST, sauf sur un Nexus 5 sous Marshmallow */
    boolean fastest = AndroidVersion.isDevice ( AndroidVersion.Device.NEXUS_5 );
    int sensorDelay = SensorManager.SENSOR_DELAY_FASTEST;

    if ( fastest && AndroidVersion.isAtLeast ( AndroidApiLevel.ApiLevel.MARSHMALLOW ))
    {
      sensorDelay = SensorManager.SENSOR_DELAY_GAME;
    }
    /*
     * Enregistrement du listener sur le capteur d'orientation de l'appareil
     * avec le délai entre les lectures.
     */
    manager.registerListener ( SensorBridge.sensorListener, manager.getDefaultSensor ( Sensor.TYPE_ORIENTATION ), sensorDelay );
  }
}
