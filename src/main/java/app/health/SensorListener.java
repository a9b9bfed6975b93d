package app.health;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import f2.i;

import n2.i0_2;

/**
 * Delivers one sensor reading to a waiting consumer and then stops listening.
 */
public final class SensorListener implements SensorEventListener {
  public final n2.f_2 consumer;
  public final SensorManager sensorManager;

  public SensorListener(SensorManager sensorManager, n2.f_2 consumer) {
    super();
    this.sensorManager = sensorManager;
    this.consumer = consumer;
  }

  @Override // android.hardware.SensorEventListener
  public final void onAccuracyChanged(Sensor sensor, int accuracy) {}

  @Override // android.hardware.SensorEventListener
  public final void onSensorChanged(SensorEvent sensorEvent) {
    i.e(sensorEvent, "event");
    // Unregisters on the first event so that only a single reading is ever delivered.
    this.sensorManager.unregisterListener(this);
    n2.f_2 consumer = this.consumer;
    // Hand over the first reading only while the consumer's state still accepts it.
    if (n2.f_2.m.get(consumer) instanceof i0_2) {
      consumer.m(sensorEvent.values[0]);
    }
  }
}
