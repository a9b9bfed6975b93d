// Stand-in for the Health Connect SDK service (internal to the Health Connect client): its context.
package B0;

import android.content.Context;

public final class d_2 {
  public final Context c;

  public d_2(Context c) {
    this.c = c;
  }
}
