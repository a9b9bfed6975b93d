// Stand-in for WorkManager's work launcher (internal to WorkManager): the processor it starts work on.
package k1;

public final class e {
  public final Object g;

  public e(Object g) {
    this.g = g;
  }
}
