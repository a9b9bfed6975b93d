// Stand-in for WorkManager's logger under its shrunk name, for an error that may come without a cause
// (androidx.work.Logger takes none that is null): hands on to androidx.work.Logger.
package b1;

import androidx.work.Logger;

public final class x_2 {
  private static final x_2 INSTANCE = new x_2();

  public static x_2 d() {
    return INSTANCE;
  }

  public void c(String tag, String message, Throwable error) {
    if (error == null) {
      Logger.get().error(tag, message);
    } else {
      Logger.get().error(tag, message, error);
    }
  }
}
