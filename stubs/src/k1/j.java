// Stand-in for WorkManager's work id (a work spec id and its generation; internal to WorkManager).
package k1;

public final class j {
  public final String a;
  public final int b;

  public j(String a, int b) {
    this.a = a;
    this.b = b;
  }
}
