// Stand-in for emoji2's emoji metadata (internal to androidx.emoji2): its flag bits.
package S;

public final class u_2 {
  public int c;
}
