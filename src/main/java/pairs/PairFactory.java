/*
 * Builds a ValuePair from two values, first then second.
 */
package pairs;

import tuples.ValuePair;

/**
 * Makes pairs.
 */
public final class PairFactory {
  public static <A, B> ValuePair<A, B> of(A first, B second) {
    return new ValuePair<>(first, second);
  }
}
