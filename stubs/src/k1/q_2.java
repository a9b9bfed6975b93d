// Stand-in for WorkManager's work spec DAO (internal to WorkManager): the database it reads.
package k1;

public final class q_2 {
  public final app.sync.WorkDatabase a_3;

  public q_2(app.sync.WorkDatabase a_3) {
    this.a_3 = a_3;
  }
}
