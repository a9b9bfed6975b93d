package app.health;

import android.hardware.SensorManager;

import S1.i;

/**
 * Unregisters the sensor listener when the waiting call finishes or is cancelled; the cause is not
 * used.
 */
public final class SensorCleanup implements e2.l_2 {
  public final SensorListener listener;
  public final SensorManager sensorManager;

  public SensorCleanup(SensorManager sensorManager, SensorListener listener) {
    super();
    this.sensorManager = sensorManager;
    this.listener = listener;
  }

  @Override // e2.l_2
  public final Object e(Object obj) {
    Throwable cause = (Throwable) obj;
    this.sensorManager.unregisterListener(this.listener);
    return i.a;
  }
}
