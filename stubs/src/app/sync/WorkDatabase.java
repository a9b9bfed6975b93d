// Stand-in for the shrunk face of WorkManager's database (the real androidx.work.impl.WorkDatabase
// has other member names): it runs its queries on the real WorkManager database.
package app.sync;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.work.impl.WorkManagerImpl;

public final class WorkDatabase {
  private final androidx.work.impl.WorkDatabase database;

  public WorkDatabase(WorkManagerImpl workManager) {
    this.database = workManager.getWorkDatabase();
  }

  /** The work spec DAO. */
  public k1.q_2 u() {
    return new k1.q_2(this);
  }

  /** Checks that no suspending transaction is open on this thread. */
  public void b() {
    database.assertNotSuspendingTransaction();
  }

  public Cursor m(SupportSQLiteQuery query) {
    return database.query(query, null);
  }
}
