// Stand-in for emoji2's load callback that hands on to the outer callback and executor (internal to
// androidx.emoji2).
package S;

import java.util.concurrent.ThreadPoolExecutor;

public final class k_2 {
  public final a.a_2 a;
  public final ThreadPoolExecutor b;

  public k_2(a.a_2 a, ThreadPoolExecutor b) {
    this.a = a;
    this.b = b;
  }
}
