// Stand-in for WorkManager's cancel and work-id helpers (internal to WorkManager).
package g0;

import androidx.work.impl.model.WorkSpec;

import java.util.UUID;

public final class a_2 {
  /** Cancels the work with this id. */
  public static void a(app.sync.s_2 workManager, String id) {
    workManager.a.cancelWorkById(UUID.fromString(id));
  }

  /** The work id of a work spec. */
  public static k1.j e(WorkSpec spec) {
    return new k1.j(spec.id, spec.getGeneration());
  }
}
