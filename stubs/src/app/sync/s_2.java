// Stand-in for WorkManager's implementation class under its shrunk name: it hands on to the real
// WorkManager of the app.
package app.sync;

import androidx.work.WorkManager;

public final class s_2 {
  public final WorkManager a;

  public s_2(WorkManager a) {
    this.a = a;
  }
}
