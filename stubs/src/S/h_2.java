// Stand-in for emoji2's metadata loader (internal to androidx.emoji2).
package S;

public interface h_2 {
  void a(k_2 callback);
}
