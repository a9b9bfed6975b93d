/*
 * Closeable target for statement parameters by position; bindText takes the value before the
 * index.
 */
package app.db;

import java.io.Closeable;

public interface ParamBinder extends Closeable {
  void bindLong(int index, long value);
  void bindBlob(int index, byte[] value);
  void bindNull(int index);
  void bindText(String value, int index);
  void bindDouble(int index, double value);
}
