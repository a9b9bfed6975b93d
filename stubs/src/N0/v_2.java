// Stand-in for WorkManager's serial executor (internal to WorkManager): runs its tasks one at a time
// on another executor.
package N0;

import app.background.DispatchRunnable;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class v_2 implements Executor {
  private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
  private final Executor executor;
  private Runnable active;

  public v_2(Executor executor) {
    this.executor = executor;
  }

  @Override
  public synchronized void execute(Runnable command) {
    tasks.add(new DispatchRunnable(this, 7, command));
    if (active == null) {
      a();
    }
  }

  /** Starts the next task, if any. */
  public synchronized void a() {
    active = tasks.poll();
    if (active != null) {
      executor.execute(active);
    }
  }
}
