// Stand-in for WorkManager's stop helper (internal to WorkManager): the processor it stops work on.
package d1;

public final class d_2 {
  public final c1.e b;

  public d_2(c1.e b) {
    this.b = b;
  }
}
