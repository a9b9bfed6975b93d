// Stand-in for WorkManager's constraint tracker (internal to WorkManager): its current state.
package i1;

public final class e {
  public Object e;
}
