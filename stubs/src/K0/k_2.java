// Stand-in for the profile installer's handler helper (internal to androidx.profileinstaller).
package K0;

import android.os.Handler;
import android.os.Looper;

public final class k_2 {
  public static Handler a(Looper looper) {
    return Handler.createAsync(looper);
  }
}
