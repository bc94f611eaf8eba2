/*
 * Detects shakes from accelerometer readings and notifies registered ShakeListener objects. start
 * registers at game rate and throws UnsupportedOperationException when there is no sensor service
 * or accelerometer, or registration fails; stop unregisters. Readings that arrive at least 100 ms
 * apart are compared with the last sampled values, and listeners run whenever the scaled change
 * exceeds threshold.
 */
package com.mobvista.sdk.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.FloatMath;

import java.util.ArrayList;

public final class ShakeDetector implements SensorEventListener {

    Context          context;
    SensorManager    sensorManager;
    /**
     * Compared against the change magnitude divided by elapsed milliseconds and multiplied by
     * 10000.
     */
    public  int         threshold = 1000;
    long             lastTime;
    float            lastX;
    float            lastY;
    float            lastZ;

    ArrayList<ShakeListener> listeners;

    public ShakeDetector(Context context) {
      this.context = context;
      this.sensorManager   = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
      this.listeners = new ArrayList();
    }

    public void start() {
      if(sensorManager == null) {
        throw new UnsupportedOperationException();

      }

      Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
      if(sensor == null) {
        throw new UnsupportedOperationException();
      } else {
        boolean accelSupported = sensorManager.registerListener(this, sensor,  SensorManager.SENSOR_DELAY_GAME);
        if(!accelSupported) {

          throw new UnsupportedOperationException();
        }
      }

    }

    public void addListener(ShakeListener shakeListener) {
      // Duplicates, judged by equals, are ignored, so a listener is notified once per shake.
      if(!listeners.contains(shakeListener)) {
        listeners.add(shakeListener);
      }
    }

    public void stop() {
      if(sensorManager != null) {
        sensorManager.unregisterListener(this);
      }
    }


  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }

  public void onSensorChanged(SensorEvent event) {
    long current = System.currentTimeMillis();
    long timeDiff = current - lastTime;
    // Readings under 100 ms apart are dropped without updating lastTime or the stored axes.
    if (timeDiff < 100) {
         return;
    }
    lastTime = current;

    float x = event.values[0];
    float y = event.values[1];
    float z = event.values[2];

    float dX = x - lastX;
    float dY = y - lastY;
    float dZ = z - lastZ;
    lastX = x;
    lastY = y;
    lastZ = z;

    // A change of length 12 over 100 ms gives 12 / 100 * 10000 = 1200, which exceeds 1000 and
    // counts as a shake. The first reading, with lastTime 0, divides by a huge interval and stays
    // far below the threshold.
    float distance = FloatMath.sqrt(dX * dX + dY * dY + dZ * dZ) / timeDiff * 10000;

    if (distance > threshold) {
      for (ShakeListener listener : listeners) {
        listener.onShake();
      }
    }
  }

}
