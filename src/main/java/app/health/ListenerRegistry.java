/*
 * Back-press callback whose behaviour is set by type: type 0 holds a MainActivity and steps back
 * through its WebView history, while type 1 holds an H, starts disabled and does nothing on back.
 */
package app.health;

import W.H;

import androidx.activity.OnBackPressedCallback;

import com.vallezo.app.MainActivity;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerRegistry extends OnBackPressedCallback {
  public int type;
  public Object payload;
  public kotlin.jvm.internal.FunctionReference callback;
  public final CopyOnWriteArrayList listeners;
  public boolean enabled;

  public ListenerRegistry(boolean enabled) {
    super(enabled);
    this.enabled = enabled;
    this.listeners = new CopyOnWriteArrayList();
  }

  public ListenerRegistry(MainActivity instance) {
    this(true);
    this.type = 0;
    this.payload = instance;
  }

  public ListenerRegistry(H h) {
    this(false);
    this.type = 1;
    this.payload = h;
  }

  /** Type 0: back in the page's history when it has one, else the activity's usual back. */
  @Override
  public void handleOnBackPressed() {
    if (type != 0) {
      return;
    }
    MainActivity activity = (MainActivity) payload;
    if (activity.webView.canGoBack()) {
      activity.webView.goBack();
    } else {
      // Disabling itself before re-dispatching stops the dispatcher from calling this callback
      // again in a loop; re-enabling afterwards lets the next press reach the WebView.
      setEnabled(false);
      activity.getOnBackPressedDispatcher().onBackPressed();
      setEnabled(true);
    }
  }
}
