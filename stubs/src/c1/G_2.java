// Stand-in for WorkManager's worker wrapper as the coroutine piece c1.B runs it (internal to
// WorkManager): it runs the work it was given and returns its result.
package c1;

import java.util.concurrent.Callable;

public final class G_2 {
  private final Callable<Object> work;

  public G_2(Callable<Object> work) {
    this.work = work;
  }

  public static Object a(G_2 wrapper) throws Exception {
    return wrapper.work.call();
  }
}
