// Stand-in for a font-loading callback (internal to androidx.core): told the loaded typeface.
package D;

import android.graphics.Typeface;

public interface b_2 {
  void h(Typeface typeface);
}
