package L1;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Window-insets listener; kind 3 pads the top-level view by the system bars' insets.
 */
public final class C_2 implements OnApplyWindowInsetsListener {
  public final int kind;

  public C_2(int kind) {
    this.kind = kind;
  }

  @Override
  public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
    Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
    view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
    return insets;
  }
}
