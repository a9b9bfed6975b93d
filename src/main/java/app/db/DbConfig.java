package app.db;

import android.content.Context;

import f2.i;

/**
 * Holds the settings handed to an OpenHelperFactory; the callback must not be null, while context
 * and name may be.
 */
public final class DbConfig {
  public final Context context;
  public final String name;
  public final D.d_2 callback;
  public final boolean inMemory;
  public final boolean allowDataLoss;

  public DbConfig(Context context, String name, D.d_2 callback, boolean inMemory, boolean allowDataLoss) {
    i.e(callback, "callback");
    this.context = context;
    this.name = name;
    this.callback = callback;
    this.inMemory = inMemory;
    this.allowDataLoss = allowDataLoss;
  }
}
