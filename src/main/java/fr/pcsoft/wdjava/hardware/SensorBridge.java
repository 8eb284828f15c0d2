/*
 * Gives static entry points to Android motion sensors: a one-shot orientation read, continuous
 * accelerometer and orientation callbacks filtered by axis and tolerance, and shake start/end
 * detection on the accelerometer. Each set method fetches a SensorManager, which throws
 * HardwareException when the needed sensor is absent. It then configures a lazily created listener
 * kept in a static field, attaches a WDCallback, and lets the listener register or unregister
 * itself; a listener that ends inactive is dropped, so the next call starts fresh. readOrientation
 * instead runs an OrientationReader task that shares the package-level sensorListener field with
 * it, and a static initializer ties releaseAll to application close.
 */
package fr.pcsoft.wdjava.hardware;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import fr.pcsoft.wdjava.core.WDProcedure;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.application.ApplicationListener;
import fr.pcsoft.wdjava.core.debug.DebugAssert;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.utils.SyncTask;

public class SensorBridge
{

  // Libération des capteurs à la fermeture du projet
  static
  {
    // Registered once when the class is first loaded; on application close every listener is
    // released, and a HardwareException there is only logged, so closing carries on.
    AppContext.getInstance().addListener ( new ApplicationListener()
    {
      @Override
      public void onTerminate()
      {
        try
        {
          SensorBridge.releaseOnClose();
        }
        catch ( HardwareException e )
        {
          DebugAssert.error ( "Erreur durant la libeation des ressources des fonctions Capteurs en fermeture de projet.", e );
        }
      }
    });
  }

  /**
   * Listener of the one-shot orientation read: OrientationReader.onExecute stores it here, and
   * readOrientation unregisters it and sets the field back to null in its finally block.
   */
  static SensorEventListener sensorListener;

  /**
   * Each of these three fields is null whenever its listener is not registered: the set methods
   * drop an instance that ends inactive, and releaseAll nulls them after release.
   */
  private static ShakeDetector      shakeDetector        = null;
  private static AccelerometerListener accelerometerListener = null;
  private static OrientationListener orientationListener  = null;

  /**
   * Returns one orientation value truncated to an int, for axis 1, 2 or 4 (values[0], [1] or [2]
   * of the orientation sensor), or 0 when no result was stored. Any exception from the task is
   * rethrown as HardwareException, with the original message as additional information.
   */
  public static final int readOrientation ( int nAxe ) throws HardwareException
  {
    int nRetour = 0;

    SensorManager sensorManager = getOrientationManager();

    SyncTask sync = new OrientationReader(nAxe, sensorManager);
    try
    {
      // Runs OrientationReader.onExecute, which registers an OrientationEventListener; that
      // listener stores the first reading with setResult and calls finish on the task, and the
      // result is read below once execute returns.
      sync.runAndWait();
    }
    catch ( Exception e )
    {
      HardwareException he = new HardwareException ( ResourceMessages.getErrorMessage ( "#ERR_ORIENTATION_APPAREIL" ), e.getMessage() );
      throw he;
    }
    finally
    {
      // Runs on success and failure alike, so the listener does not stay registered after the
      // call; sensorListener is still null only if the task failed before creating it.
      if ( sensorListener != null )
      {
        // Une fois les données d'orientation récupérées, il faut libérer le service appelé grace à la méthode unregisterListener()
        sensorManager.unregisterListener ( sensorListener,
                                           sensorManager.getDefaultSensor ( Sensor.TYPE_ORIENTATION ));
        sensorListener = null;
      }
    }

    Integer integer = ( Integer ) sync.getResult();
    if ( integer != null )
    {
      nRetour = integer;
    }

    return nRetour;
  }

  /**
   * Starts, reconfigures or stops accelerometer callbacks. axes is a bit mask of 0x01, 0x02 and
   * 0x04, sensorDelay a code mapped by AccelerometerListener.setSensorDelay, and tolerance the
   * minimum change that triggers a call. A non-empty callback text attaches a new WDCallback; an
   * empty one leaves pCallback null, which unregisters an existing listener.
   */
  public static final void setAccelerometer ( WDProcedure callback, int axes, int sensorDelay, double tolerance ) throws HardwareException
  {
    WDCallback pCallback = null;

    SensorManager sensorManager = getAccelerometerManager();

    /** Test de l'adresse de la fonction de callBack, la fonction callBack est à associer. */
    String strFctCB = callback.toString();

    if ( !strFctCB.equals ( "" ))
    {
      /** Acquisition du listener pour les évènements d'accéléromètre. */
      if ( accelerometerListener == null )
      {
        accelerometerListener = new AccelerometerListener();
      }
      // Settings are applied to an already existing listener too, but the delay only reaches the
      // SensorManager on a fresh registration, because updateRegistration on an active listener
      // just resets its reference values.
      accelerometerListener.setAxes ( axes );
      accelerometerListener.setSensorDelay ( sensorDelay );
      accelerometerListener.setTolerance ( tolerance );

      pCallback = WDCallback.create ( callback, -1, true );
    }

    /** Mise à jour de l'état de l'écoute des évènements. */
    if ( accelerometerListener != null )
    {
      // When the text was empty and no listener existed, this block is skipped and nothing
      // happens. With an existing listener, a null callback makes updateRegistration unregister
      // it, isActive then returns false, and the field is cleared.
      if ( accelerometerListener.callback != null )
      {
        accelerometerListener.callback.release();
      }
      accelerometerListener.setCallback ( pCallback );
      accelerometerListener.updateRegistration ( sensorManager );
      if ( !accelerometerListener.isActive() )
      {
        accelerometerListener = null;
      }
    }
  }

  /**
   * Same flow as setAccelerometer, for the orientation sensor; tolerance is an int here and is
   * compared against the raw float readings.
   */
  public static final void setOrientation ( WDProcedure callback, int axes, int sensorDelay, int tolerance ) throws HardwareException
  {
    WDCallback pCallback = null;

    SensorManager sensorManager = getOrientationManager();

    /** Test de l'adresse de la fonction de callBack, la fonction callBack est à associer. */
    String strFctCB = callback.toString();

    if ( !strFctCB.equals ( "" ))
    {
      /** Acquisition du listener pour les évènements du capteur d'orientation. */
      if ( orientationListener == null )
      {
        orientationListener = new OrientationListener();
      }
      orientationListener.setAxes ( axes );
      orientationListener.setSensorDelay ( sensorDelay );
      orientationListener.setTolerance ( tolerance );

      pCallback = WDCallback.create ( callback, -1, true );
    }

    /** Mise à jour de l'état de l'écoute des évènements du capteurs d'orientation. */
    if ( orientationListener != null )
    {
      // Unlike the accelerometer listener, an orientation listener that is already active keeps
      // its previous reference values on reconfiguration, so tolerance is measured from the last
      // reading that fired the callback.
      if ( orientationListener.callback != null )
      {
        orientationListener.callback.release();
      }
      orientationListener.setCallback ( pCallback );
      orientationListener.updateRegistration ( sensorManager );
      if ( !orientationListener.isActive() )
      {
        orientationListener = null;
      }
    }
  }

  /**
   * Configures shake detection on the accelerometer. threshold is clamped to 0..2000; minDuration
   * is how long strong motion must last before the shake callback, and endDuration how long calm
   * must last before the end callback, both in milliseconds of event time. evtShake chooses which
   * of the two callbacks this call sets; the other keeps its earlier value, and the detector stays
   * registered while either one is non-null.
   */
  public static final void setShake ( WDProcedure callback, int threshold, int minDuration, int endDuration, boolean evtShake ) throws HardwareException
  {
    WDCallback pCallback = null;
    SensorManager sensorManager = getAccelerometerManager();

    /** Test de l'adresse de la fonction de callBack, la fonction callBack est à associer. */
    String strFctCB = callback.toString();

    if ( !strFctCB.equals ( "" ))
    {
      /** Acquisition du listener pour les évènements d'accéléromètre. */
      if ( shakeDetector == null )
      {
        shakeDetector = new ShakeDetector();
      }
      shakeDetector.setMinDuration ( minDuration );
      shakeDetector.setEndDuration ( endDuration );
      shakeDetector.setThreshold ( threshold );

      pCallback = WDCallback.create ( callback, -1, true );
    }

    /* Mise à jour de l'état de l'écoute des évènements du capteurs d'accélération */
    if ( shakeDetector != null )
    {
      if ( evtShake )
      {
        if ( shakeDetector.onShake != null )
        {
          shakeDetector.onShake.release();
        }
        shakeDetector.setOnShake ( pCallback );
      }
      else
      {
        if ( shakeDetector.onShakeEnd != null )
        {
          shakeDetector.onShakeEnd.release();
        }
        shakeDetector.setOnShakeEnd ( pCallback );
      }
      shakeDetector.updateRegistration ( sensorManager );
      if ( !shakeDetector.isActive() )
      {
        shakeDetector = null;
      }
    }
  }

  /* **************************************************************************** */
  private static final class ShakeDetector implements SensorEventListener
  {
    /********Attribut********/
    private boolean          threshold      = false;
    /**
     * The boolean threshold above serves as the registration flag returned by isActive; onShake
     * and onShakeEnd are the two user callbacks, and either one keeps the detector registered.
     */
    private WDCallback       onShake        = null;
    private WDCallback       onShakeEnd     = null;
    /**
     * Strength above which a sample counts as strong motion; setThreshold keeps it within 0..2000.
     */
    private int              threshold2     = 500;
    /**
     * timestamps[0] is when the current strong run (later, the shake) began, and timestamps[1] is
     * when the calm run after a shake began; 0 means not started. Both are in milliseconds.
     */
    private final long[]     timestamps     =
    {
        0, 0
    };
    private int              minDuration    = 100;
    private int              endDuration    = 100;
    /**
     * True from the shake callback until the end callback; it selects which branch a calm sample
     * takes.
     */
    private boolean          shaking        = false;
    /**
     * Previous sample values and, below, its time in milliseconds; -1 and 0 mark that there is no
     * previous sample, so the first event after a reset is compared against these placeholders
     * over the whole time since the timestamp origin.
     */
    private float[]          lastValues     =
    {
        -1, -1, -1
    };
    private long             lastTime       = 0;

    /********Method********/
    public ShakeDetector ()
    {
      super();
    }

    /**
     * Clears the shake state and the previous sample, but not the timestamps or the settings; it
     * is used when an already registered detector is reconfigured.
     */
    private void reset()
    {
      shaking = false;
      lastTime = 0;
      lastValues = new float[]
      {
          -1, -1, -1
      };
    }

    public void setMinDuration ( int duration )
    {
      minDuration = duration;
    }

    /**
     * Registers at SENSOR_DELAY_UI when the first callback is set and unregisters when both are
     * null; if the detector stays registered, the sample history is reset so the next strength is
     * not computed from stale data.
     */
    public void updateRegistration ( SensorManager sensorManager )
    {
      if ( threshold )
      {
        if ( onShake == null && onShakeEnd == null )
        {
          sensorManager.unregisterListener ( this,
                                             sensorManager.getDefaultSensor ( Sensor.TYPE_ACCELEROMETER ));
          threshold = false;
        }
        else
        {
          reset();
        }
      }
      else if ( onShake != null || onShakeEnd != null )
      {
        sensorManager.registerListener ( this,
                                         sensorManager.getDefaultSensor ( Sensor.TYPE_ACCELEROMETER ),
                                         SensorManager.SENSOR_DELAY_UI );
        threshold = true;
      }
    }

    public void setOnShake ( WDCallback cb )
    {
      onShake = cb;
    }

    public final boolean isActive()
    {
      return threshold;
    }

    public void setEndDuration ( int duration )
    {
      endDuration = duration;
    }

    public void setOnShakeEnd ( WDCallback cb )
    {
      onShakeEnd = cb;
    }

    /**
     * Unregisters the detector and releases both callbacks; the registration flag is left as is
     * because releaseAll discards the instance right after.
     */
    public void release() throws HardwareException
    {
      SensorManager sensorManager = getAccelerometerManager();
      if ( sensorManager != null )
      {
        sensorManager.unregisterListener ( this,
                                           sensorManager.getDefaultSensor ( Sensor.TYPE_ACCELEROMETER ));
        if ( onShake != null )
        {
          onShake.release();
          onShake = null;
        }
        if ( onShakeEnd != null )
        {
          onShakeEnd.release();
          onShakeEnd = null;
        }
      }
    }

    /**
     * Example: 2500 becomes 2000 and -5 becomes 0.
     */
    public void setThreshold ( int nValue )
    {
      threshold2 = Math.max ( 0, Math.min ( 2000, nValue ));
    }

    @Override
    public void onAccuracyChanged ( Sensor sensor, int accuracy )
    {
    }

    @Override
    public void onSensorChanged ( SensorEvent event )
    {
      if ( event.sensor.getType() == Sensor.TYPE_ACCELEROMETER )
      {
        // Event time is in nanoseconds; dividing by 1000000 gives milliseconds, the unit used by
        // minDuration and endDuration.
        long timestamp = event.timestamp / 1000000;
        long elapsedTime = timestamp - lastTime;
        // Strength is the change in the sum of the three axes, divided by the elapsed milliseconds
        // and scaled by 10000. Example: sums of 9.8 then 12.8, 20 ms apart, give 3 / 20 * 10000 =
        // 1500, which is above the default 500.
        float strength = ( event.values[0] + event.values[1] + event.values[2] ) - lastValues[0] - lastValues[1] - lastValues[2];
        strength = Math.abs ( strength ) / elapsedTime * 10000;
        if ( strength > threshold2 )
        {
          // The first strong sample of a run starts the timer; the timer keeps that start while
          // samples stay strong.
          if ( timestamps[0] == 0 )
          {
            /** Secousse, début de détection. */
            timestamps[0] = timestamp;
          }
          // The shake fires once per shake, after strong samples have spanned at least
          // minDuration. Example: with 100 ms and a sample every 20 ms, the sixth strong sample,
          // 100 ms after the first, fires it.
          if ( !shaking &&
               ( timestamp - timestamps[0] ) >= minDuration )
          {
            // The timer restarts at the shake time, so the duration passed to the end callback
            // runs from the shake callback, not from the first strong sample.
            timestamps[0] = timestamp;
            WDCallback cbShake = onShake;
            if ( cbShake != null )
            {
              cbShake.execute();
            }
            shaking = true;
          }
          // Any strong sample cancels a calm run in progress, so the end needs uninterrupted calm.
          timestamps[1] = 0;
        }
        else
        {
          if ( shaking )
          {
            if ( timestamps[1] == 0 )
            {
              timestamps[1] = timestamp;
            }
            // Calm time since the first calm sample; the end fires once it reaches endDuration.
            long secouseEnd = timestamp - timestamps[1];
            if ( secouseEnd >= endDuration )
            {
              WDCallback cbShake = onShakeEnd;
              if ( cbShake != null )
              {
                // Only as many parameters are built as the callback declares; the first, when
                // present, is the shake duration in milliseconds, from the shake callback up to
                // this sample.
                int count = cbShake.getParameterCount();
                WDObjet[] param = new WDObjet[count];
                if ( count >= 1 )
                {
                  param[0] = WDCallback.createLong ( timestamp - timestamps[0] );
                }
                cbShake.execute ( param );
              }
              // Back to idle with both timers cleared, so a new shake needs a fresh run of strong
              // samples.
              shaking = false;
              timestamps[0] = 0;
              timestamps[1] = 0;
            }
          }
          else
          {
            // A calm sample before any shake breaks the strong run, so minDuration must be reached
            // without interruption.
            timestamps[0] = 0;
          }
        }

        // The previous sample and its time are updated for every accelerometer event, not only
        // when a callback fires.
        lastValues[0] = event.values[0];
        lastValues[1] = event.values[1];
        lastValues[2] = event.values[2];

        lastTime = timestamp;
      }
    }
  }

  /* **************************************************************************** */
  private static final class AccelerometerListener implements SensorEventListener
  {
    /**
     * Attributs
     */
    private boolean     active      = false;
    private WDCallback  callback    = null;
    private int         sensorDelay = SensorManager.SENSOR_DELAY_GAME;
    /**
     * Bit mask of reported axes: 0x01 maps to values[2], 0x02 to values[1] and 0x04 to values[0];
     * the default 0x07 reports all three.
     */
    private int         axes        = 0x07;
    /**
     * Values of the last sample that fired the callback; with the -1 placeholders, the first
     * sample counts as a change whenever a selected axis differs from -1 by more than the
     * tolerance.
     */
    private float[]     lastValues  =
    {
        -1, -1, -1
    };
    private double      tolerance   = 0;

    /**
     * Constructeur
     */
    public AccelerometerListener ()
    {
      super();
    }

    /**
     * Methods
     */
    public void setTolerance ( double tol )
    {
      tolerance = tol;
    }

    public void setAxes ( int axes )
    {
      this.axes = axes;
    }

    /**
     * Registers with the configured delay when a callback is first set and unregisters when it is
     * cleared; while registered with a callback, only the reference values are reset, so the next
     * change is reported again.
     */
    public void updateRegistration ( SensorManager sensorManager )
    {
      if ( active )
      {
        if ( callback == null )
        {
          sensorManager.unregisterListener ( this,
                                             sensorManager.getDefaultSensor ( Sensor.TYPE_ACCELEROMETER ));
          active = false;
        }
        else
        {
          // On demande à réinitialiser les valeurs de base
          lastValues = new float[]
          {
              -1, -1, -1
          };
        }
      }
      else if ( callback != null )
      {
        sensorManager.registerListener ( this,
                                         sensorManager.getDefaultSensor ( Sensor.TYPE_ACCELEROMETER ),
                                         sensorDelay );
        active = true;
      }
    }

    public void setCallback ( WDCallback callback )
    {
      this.callback = callback;
    }

    public final boolean isActive()
    {
      return active;
    }

    public void release() throws HardwareException
    {
      SensorManager sensorManager = getAccelerometerManager();
      if ( sensorManager != null )
      {
        sensorManager.unregisterListener ( this,
                                           sensorManager.getDefaultSensor ( Sensor.TYPE_ACCELEROMETER ));
        if ( callback != null )
        {
          callback.release();
          callback = null;
        }
      }
    }

    /**
     * Conversion du délai demandé en délai du SensorManager.
     * @param nfDelay
     */
    public void setSensorDelay ( int nfDelay )
    {
      // Maps the caller's code: 2 to SENSOR_DELAY_FASTEST, 3 to SENSOR_DELAY_GAME, and any other
      // value, including 0 or 1, to SENSOR_DELAY_NORMAL.
      switch ( nfDelay )
      {
        case 2:
          nfDelay = SensorManager.SENSOR_DELAY_FASTEST;
          break;
        case 3:
          nfDelay = SensorManager.SENSOR_DELAY_GAME;
          break;

        default:
          nfDelay = SensorManager.SENSOR_DELAY_NORMAL;
          break;
      }

      sensorDelay = nfDelay;
    }

    @Override
    public void onAccuracyChanged ( Sensor sensor, int accuracy )
    {
    }

    @Override
    public void onSensorChanged ( SensorEvent event )
    {
      if ( event.sensor.getType() == Sensor.TYPE_ACCELEROMETER )
      {
        WDCallback traiteur = callback;
        if ( traiteur != null )
        {
          int nbParam = traiteur.getParameterCount();

          // The array length follows the callback's declared parameters, so a callback with fewer
          // than three parameters receives only the first ones; axes that are masked out are
          // passed as 0.
          WDReel[] param = new WDReel[nbParam];

          boolean changed = false;

          if (( axes & 0x01 ) == 0x01 )
          {
            if ( nbParam >= 1 )
            {
              param[0] = WDCallback.createReal ( event.values[2] );
            }
            // A plain assignment is enough here because this is the first axis tested; the later
            // axes only ever set changed to true.
            changed = Math.abs ( lastValues[2] - event.values[2] ) > tolerance;
          }
          else if ( nbParam >= 1 )
          {
            param[0] = WDCallback.createReal ( 0 );
          }

          if (( axes & 0x02 ) == 0x02 )
          {
            if ( nbParam >= 2 )
            {
              param[1] = WDCallback.createReal ( event.values[1] );
            }
            if ( Math.abs ( lastValues[1] - event.values[1] ) > tolerance )
            {
              changed = true;
            }
          }
          else if ( nbParam >= 2 )
          {
            param[1] = WDCallback.createReal ( 0 );
          }

          if (( axes & 0x04 ) == 0x04 )
          {
            if ( nbParam >= 3 )
            {
              param[2] = WDCallback.createReal ( event.values[0] );
            }
            if ( Math.abs ( lastValues[0] - event.values[0] ) > tolerance )
            {
              changed = true;
            }
          }
          else if ( nbParam >= 3 )
          {
            param[2] = WDCallback.createReal ( 0 );
          }

          // The callback fires when at least one selected axis has moved by more than tolerance
          // since the last firing. The reference values are updated only at that point, so slow
          // drift adds up: with tolerance 0.5 and a steady change of 0.1 per sample, about the
          // sixth sample after a firing reaches 0.6 and fires.
          if ( changed )
          {
            callback.execute ( param );
            lastValues[0] = event.values[0];
            lastValues[1] = event.values[1];
            lastValues[2] = event.values[2];
          }
        }
      }
    }
  }

  /* **************************************************************************** */
  private static final class OrientationListener implements SensorEventListener
  {
    private boolean    active;
    private WDCallback callback;
    private int        sensorDelay = SensorManager.SENSOR_DELAY_GAME;
    private int        axes        = 0x07;
    /**
     * Integer tolerance compared against float readings; 0 means any change in a selected axis
     * fires the callback.
     */
    private int        tolerance   = 0;

    /**
     * The Float.MAX_VALUE placeholders exceed any int tolerance, so the first event after creation
     * fires whenever at least one axis is selected; the array is never reset afterwards.
     */
    private final float[] lastValues =
    {
        Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE
    };

    public OrientationListener ()
    {
      super();
      active = false;
      callback = null;
    }

    public void setAxes ( int axes )
    {
      this.axes = axes;
    }

    /**
     * Registers on the first callback and unregisters on a null one; when already registered with
     * a callback nothing happens here, so new axes or a new tolerance apply from the next event,
     * against the old reference values.
     */
    public void updateRegistration ( SensorManager sensorManager )
    {
      if ( active )
      {
        if ( callback == null )
        {
          sensorManager.unregisterListener ( this,
                                             sensorManager.getDefaultSensor ( Sensor.TYPE_ORIENTATION ));
          active = false;
        }
      }
      else if ( callback != null )
      {
        sensorManager.registerListener ( this,
                                         sensorManager.getDefaultSensor ( Sensor.TYPE_ORIENTATION ),
                                         sensorDelay );
        active = true;
      }
    }

    public void setCallback ( WDCallback callback )
    {
      this.callback = callback;
    }

    public final boolean isActive()
    {
      return active;
    }

    public void release() throws HardwareException
    {
      SensorManager sensorManager = getOrientationManager();
      if ( sensorManager != null )
      {
        sensorManager.unregisterListener ( this,
                                           sensorManager.getDefaultSensor ( Sensor.TYPE_ORIENTATION ));
        if ( callback != null )
        {
          callback.release();
          callback = null;
        }
      }
    }

    /**
     * Conversion du délai demandé en délai du SensorManager.
     * @param nfDelay
     */
    public void setSensorDelay ( int nfDelay )
    {
      switch ( nfDelay )
      {
        case 2:
          nfDelay = SensorManager.SENSOR_DELAY_FASTEST;
          break;
        case 3:
          nfDelay = SensorManager.SENSOR_DELAY_GAME;
          break;

        default:
          nfDelay = SensorManager.SENSOR_DELAY_NORMAL;
          break;
      }

      sensorDelay = nfDelay;
    }

    public void setTolerance ( int pxTreshold )
    {
      tolerance = pxTreshold;
    }

    @Override
    public void onAccuracyChanged ( Sensor sensor, int accuracy )
    {
    }

    @Override
    public void onSensorChanged ( SensorEvent event )
    {
      if ( event.sensor.getType() == Sensor.TYPE_ORIENTATION )
      {
        WDCallback traiteur = callback;
        if ( traiteur != null )
        {
          int nbParam = traiteur.getParameterCount();

          // Readings reach the callback as integers truncated toward zero, so 359.7 becomes 359
          // and -12.9 becomes -12; the axis bits map straight across: 0x01 to values[0], 0x02 to
          // values[1] and 0x04 to values[2].
          WDEntier4[] param = new WDEntier4[nbParam];

          boolean changed = false;

          if (( axes & 0x01 ) == 0x01 )
          {
            if ( nbParam >= 1 )
            {
              param[0] = WDCallback.createInteger ( ( int )event.values[0] );
            }
            changed = Math.abs ( lastValues[0] - event.values[0] ) > tolerance;
          }
          else if ( nbParam >= 1 )
          {
            param[0] = WDCallback.createInteger ( 0 );
          }

          if (( axes & 0x02 ) == 0x02 )
          {
            if ( nbParam >= 2 )
            {
              param[1] = WDCallback.createInteger ( ( int )event.values[1] );
            }
            if ( Math.abs ( lastValues[1] - event.values[1] ) > tolerance )
            {
              changed = true;
            }
          }
          else if ( nbParam >= 2 )
          {
            param[1] = WDCallback.createInteger ( 0 );
          }

          if (( axes & 0x04 ) == 0x04 )
          {
            if ( nbParam >= 3 )
            {
              param[2] = WDCallback.createInteger ( ( int )event.values[2] );
            }
            if ( Math.abs ( lastValues[2] - event.values[2] ) > tolerance )
            {
              changed = true;
            }
          }
          else if ( nbParam >= 3 )
          {
            param[2] = WDCallback.createInteger ( 0 );
          }

          // Same firing rule as the accelerometer listener: the reference values move only when
          // the callback fires.
          if ( changed )
          {
            callback.execute ( param );
            lastValues[0] = event.values[0];
            lastValues[1] = event.values[1];
            lastValues[2] = event.values[2];
          }
        }
      }
    }
  }

  /*****************************************************************************/
  private static final void releaseOnClose() throws HardwareException
  {
    releaseAll();
  }

  /**
   * Releases each existing listener and clears its field, so a later set call creates a new one.
   */
  public static final void releaseAll() throws HardwareException
  {
    if ( shakeDetector != null )
    {
      shakeDetector.release();
      shakeDetector = null;
    }
    if ( accelerometerListener != null )
    {
      accelerometerListener.release();
      accelerometerListener = null;
    }
    if ( orientationListener != null )
    {
      orientationListener.release();
      orientationListener = null;
    }
  }

  /**
   * Both lookups get the sensor service from the application context and check that a default
   * sensor of the needed type exists, throwing HardwareException with a resource message
   * otherwise; the release methods use them too, so releasing can throw the same exception.
   */
  private static SensorManager getAccelerometerManager () throws HardwareException
  {
    AppContext contexte = AppContext.getInstance();

    /* Recherche de capteur d'accéléromètre */
    SensorManager sensorManager = ( SensorManager )contexte.getSystemService ( Context.SENSOR_SERVICE );
    if ( sensorManager.getDefaultSensor ( Sensor.TYPE_ACCELEROMETER ) == null )
    {
      throw new HardwareException ( ResourceMessages.getErrorMessage ( "#ACCELEROMETRE_NON_DISPO" ));
    }
    return sensorManager;
  }

  private static SensorManager getOrientationManager() throws HardwareException
  {
    AppContext contexte = AppContext.getInstance();
    SensorManager sensorManager = ( SensorManager )contexte.getSystemService ( Context.SENSOR_SERVICE );

    if ( sensorManager.getDefaultSensor ( Sensor.TYPE_ORIENTATION ) == null )
    {
      throw new HardwareException ( ResourceMessages.getErrorMessage ( "#CAPTEUR_ORIENTATION_NON_DISPO" ));
    }

    return sensorManager;
  }
}
