// Stand-in for WorkManager's work processor (internal to WorkManager): the work it runs by id, its
// listeners and its lock. It does not run workers; WorkManager itself does that.
package c1;

import androidx.work.WorkerParameters;
import androidx.work.impl.ExecutionListener;
import androidx.work.impl.StartStopToken;

import app.sync.G_2;

import java.util.ArrayList;
import java.util.HashMap;

public final class e {
  public static final String l = "WM-Processor";
  public final Object k = new Object();
  public final ArrayList<ExecutionListener> j = new ArrayList<>();
  private final HashMap<String, G_2> running = new HashMap<>();

  /** The worker running under this id, or null. */
  public G_2 c(String id) {
    synchronized (k) {
      return running.get(id);
    }
  }

  /** Forgets the worker running under this id. */
  public G_2 b(String id) {
    synchronized (k) {
      return running.remove(id);
    }
  }

  /** Starts the work the token names; false when it already runs. */
  public boolean g(StartStopToken token, WorkerParameters.RuntimeExtras extras) {
    synchronized (k) {
      if (running.containsKey(token.getId().getWorkSpecId())) {
        return false;
      }
      running.put(token.getId().getWorkSpecId(), new G_2(new androidx.work.impl.model.WorkSpec(token.getId().getWorkSpecId(), "")));
      return true;
    }
  }

  /** Stops the work the token names, for the given reason; false when it was not running. */
  public boolean f(StartStopToken token, int reason) {
    return b(token.getId().getWorkSpecId()) != null;
  }
}
