// Stand-in for Room's pooled query (internal to Room): SQL with positional string arguments.
package N0;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

public final class r_2 implements SupportSQLiteQuery {
  private final String sql;
  private final String[] args;

  private r_2(String sql, int argCount) {
    this.sql = sql;
    this.args = new String[argCount];
  }

  public static r_2 a(String sql, int argCount) {
    return new r_2(sql, argCount);
  }

  /** Binds a string to the 1-based index. */
  public void h(String value, int index) {
    args[index - 1] = value;
  }

  /** Releases the arguments. */
  public void b() {
    java.util.Arrays.fill(args, null);
  }

  @Override
  public String getSql() {
    return sql;
  }

  @Override
  public int getArgCount() {
    return args.length;
  }

  @Override
  public void bindTo(SupportSQLiteProgram program) {
    for (int index = 0; index < args.length; index++) {
      if (args[index] == null) {
        program.bindNull(index + 1);
      } else {
        program.bindString(index + 1, args[index]);
      }
    }
  }
}
