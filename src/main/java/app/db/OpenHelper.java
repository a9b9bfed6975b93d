/*
 * Closeable owner of a SupportSQLiteDatabase that can switch write-ahead logging on or off.
 */
package app.db;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.io.Closeable;

public interface OpenHelper extends Closeable {
  SupportSQLiteDatabase getDatabase();

  void setWriteAheadLoggingEnabled(boolean enabled);
}
