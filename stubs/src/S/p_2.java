// Stand-in for emoji2's font-request loader (internal to androidx.emoji2): its lock, its executor and
// the callback that a load reports to. It loads no font.
package S;

import java.util.concurrent.Executor;

public final class p_2 implements h_2 {
  public final Object j = new Object();
  public Executor l;
  public k_2 callback;

  @Override
  public void a(k_2 callback) {
    synchronized (j) {
      this.callback = callback;
    }
  }
}
