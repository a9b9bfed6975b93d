// Stand-in for the future of androidx.concurrent (internal there): the future it wraps.
package r;

import java.util.concurrent.Future;

public final class k_2 {
  public final Future<Boolean> h;

  public k_2(Future<Boolean> h) {
    this.h = h;
  }
}
