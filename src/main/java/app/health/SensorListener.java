/*
 * One-shot sensor reader: on the first event it unregisters itself and resumes the waiting
 * continuation with that event's first value.
 */
package app.health;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CancellableContinuation;

public final class SensorListener implements SensorEventListener {
  public final CancellableContinuation consumer;
  public final SensorManager sensorManager;

  public SensorListener(SensorManager sensorManager, CancellableContinuation consumer) {
    super();
    this.sensorManager = sensorManager;
    this.consumer = consumer;
  }

  @Override // android.hardware.SensorEventListener
  public final void onAccuracyChanged(Sensor sensor, int accuracy) {}

  @Override // android.hardware.SensorEventListener
  public final void onSensorChanged(SensorEvent sensorEvent) {
    Intrinsics.checkNotNullParameter(sensorEvent, "event");
    // Unregistering before resuming keeps later events from trying to resume the same continuation
    // a second time.
    this.sensorManager.unregisterListener(this);
    // Hand over the first reading only while the consumer's state still accepts it.
    if (consumer.isActive()) {
      consumer.resumeWith(sensorEvent.values[0]);
    }
  }
}
