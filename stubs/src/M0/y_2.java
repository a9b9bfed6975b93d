// Stand-in for emoji2's font config (internal to androidx.emoji2): the loader it holds.
package M0;

public final class y_2 {
  public final Object b;

  public y_2(Object b) {
    this.b = b;
  }
}
