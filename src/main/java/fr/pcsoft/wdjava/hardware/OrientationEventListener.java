/*
 * Receives orientation events for one OrientationReader and hands it only the first reading: axis
 * 1, 2 or 4 selects values[0], [1] or [2], truncated to an int, and then the reader is finished.
 */
package fr.pcsoft.wdjava.hardware;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class OrientationEventListener implements SensorEventListener
{

  final OrientationReader reader;

  OrientationEventListener ( OrientationReader orientationReader )
  {
    super();
    reader = orientationReader;
  }

  @Override
  public void onAccuracyChanged ( Sensor sensor, int accuracy )
  {
  }

  @Override
  public void onSensorChanged ( SensorEvent event )
  {
    // Events that arrive after finish are ignored, so a later reading never overwrites the stored
    // result; any other axis value stores nothing.
    if ( !reader.isFinished() )
    {
      switch ( reader.axis )
      {
        case 1:
          reader.setResult ( new Integer (( int )event.values[0] ));
          break;
        case 2:
          reader.setResult ( new Integer (( int )event.values[1] ));
          break;
        case 4:
          reader.setResult ( new Integer (( int )event.values[2] ));
          break;
      }
      reader.unblock();
    }
  }
}
