// Stand-in for emoji2's load callback (internal to androidx.emoji2): told when loading fails.
package a;

public interface a_2 {
  void Q(Throwable error);
}
