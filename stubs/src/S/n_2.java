// Stand-in for emoji2's span-processing callback (internal to androidx.emoji2).
package S;

public interface n_2 {
  Object a();

  boolean b(CharSequence text, int start, int end, u_2 metadata);
}
