package ui.compat;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Window-insets listener that pads the top-level view by the system bars' insets.
 */
public final class SystemBarsInsetsListener implements OnApplyWindowInsetsListener {
  @Override
  public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
    Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
    // Replaces any padding the view had; the insets are returned unchanged, not consumed.
    view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
    return insets;
  }
}
