// Stand-in for WorkManager's cancel helper (internal to WorkManager).
package g0;

import androidx.work.impl.WorkManagerImpl;

import java.util.UUID;

public final class a_2 {
  /** Cancels the work with this id. */
  public static void a(WorkManagerImpl workManager, String id) {
    workManager.cancelWorkById(UUID.fromString(id));
  }
}
