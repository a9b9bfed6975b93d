package app.health;

import W.H;

import com.vallezo.app.MainActivity;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listener list built on CopyOnWriteArrayList so it can be iterated while listeners are added or
 * removed; type 0 wraps a MainActivity, type 1 a W.H.
 */
public final class ListenerRegistry {
  public int type;
  public Object payload;
  public f2.h_2 callback;
  public final CopyOnWriteArrayList listeners;
  public boolean enabled;

  public ListenerRegistry(boolean enabled) {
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
}
