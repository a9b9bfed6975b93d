// Stand-in for WorkManager's start-stop token (internal to WorkManager): the id of the work it starts.
package c1;

public final class k_2 {
  public final k1.j a;

  public k_2(k1.j a) {
    this.a = a;
  }
}
