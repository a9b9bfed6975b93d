/*
 * Function that unregisters its SensorListener from its SensorManager and returns Unit.
 */
package app.health;

import android.hardware.SensorManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SensorCleanup implements Function1 {
  public final SensorListener listener;
  public final SensorManager sensorManager;

  public SensorCleanup(SensorManager sensorManager, SensorListener listener) {
    super();
    this.sensorManager = sensorManager;
    this.listener = listener;
  }

  @Override // kotlin.jvm.functions.Function1
  public final Object invoke(Object obj) {
    // The argument is ignored, so the same cleanup runs whatever value is passed in.
    this.sensorManager.unregisterListener(this.listener);
    return Unit.INSTANCE;
  }
}
