/*
 * Runnable that performs one MainActivity action chosen by kind, so a bridge call can be posted as
 * a task.
 */
package app.health;

import com.vallezo.app.MainActivity;

public final class NativeBridgeTask implements Runnable {
  public final int kind;
  public final MainActivity activity;

  public NativeBridgeTask(MainActivity activity, int kind) {
    this.kind = kind;
    this.activity = activity;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0:
        // Each bridge case builds a fresh NativeBridge inner instance; kind 3 calls launchSync
        // directly, and any kind other than 0 to 3 requests status.
        activity.new NativeBridge().installHealthConnect();
        break;
      case 1:
        activity.new NativeBridge().requestStepPermission();
        break;
      case 2:
        activity.new NativeBridge().syncSteps();
        break;
      case 3:
        activity.launchSync();
        break;
      default:
        activity.new NativeBridge().requestStatus();
        break;
    }
  }
}
