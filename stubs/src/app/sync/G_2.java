// Stand-in for WorkManager's worker wrapper (internal to WorkManager): the work spec it runs.
package app.sync;

import androidx.work.impl.model.WorkSpec;

public final class G_2 {
  public final WorkSpec a_3;

  public G_2(WorkSpec a_3) {
    this.a_3 = a_3;
  }
}
