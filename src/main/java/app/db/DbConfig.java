/*
 * Holds the settings passed to OpenHelperFactory.create: the context, the database name, the
 * open-helper callback and two flags, in memory and allow data loss.
 */
package app.db;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

import kotlin.jvm.internal.Intrinsics;

public final class DbConfig {
  public final Context context;
  public final String name;
  public final SupportSQLiteOpenHelper.Callback callback;
  public final boolean inMemory;
  public final boolean allowDataLoss;

  public DbConfig(Context context, String name, SupportSQLiteOpenHelper.Callback callback, boolean inMemory, boolean allowDataLoss) {
    // Only callback is checked; a null context or name passes through unchecked.
    Intrinsics.checkNotNullParameter(callback, "callback");
    this.context = context;
    this.name = name;
    this.callback = callback;
    this.inMemory = inMemory;
    this.allowDataLoss = allowDataLoss;
  }
}
