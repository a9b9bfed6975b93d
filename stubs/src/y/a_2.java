// Stand-in for a library registry (internal to its library): the set it keeps.
package y;

import java.util.HashSet;

public final class a_2 {
  public final HashSet<Object> g = new HashSet<>();
}
