package collections;

import java.util.LinkedHashMap;

import tuples.ValuePair;

/**
 * Builds maps from pairs, keeping the order the pairs are given in.
 */
public final class MapBuilder {
  /** A map of the pairs in their order; a later pair with the same key replaces the earlier value. */
  @SafeVarargs
  public static LinkedHashMap<Object, Object> of(ValuePair<?, ?>... pairs) {
    // Presized so the given pairs never make the map rehash.
    LinkedHashMap<Object, Object> map = new LinkedHashMap<>(capacityFor(pairs.length));
    for (ValuePair<?, ?> pair : pairs) {
      map.put(pair.first, pair.second);
    }
    return map;
  }

  /** The hash-map capacity that holds the given number of entries without growing. */
  public static int capacityFor(int expectedSize) {
    // Small sizes get one spare slot: 0 gives 1, 2 gives 3.
    if (expectedSize < 3) {
      return expectedSize + 1;
    }
    if (expectedSize < (1 << 30)) {
      // Inverts the 0.75 load factor: 12 entries give 12 / 0.75 + 1 = 17.
      return (int) (expectedSize / 0.75f + 1.0f);
    }
    // At 2^30 and above, MAX_VALUE is returned instead.
    return Integer.MAX_VALUE;
  }
}
