// Stand-in for emoji2's font loader (internal to androidx.emoji2): its context.
package C1;

public final class d_2 {
  public final Object h;

  public d_2(Object h) {
    this.h = h;
  }
}
