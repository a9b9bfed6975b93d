package app.db;

import java.io.Closeable;

/**
 * Gives access to the database and is closed through Closeable.
 */
public interface OpenHelper extends Closeable {
  S0.c_2 getDatabase();

  void setWriteAheadLoggingEnabled(boolean enabled);
}
