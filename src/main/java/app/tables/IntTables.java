/*
 * Holds fixed integer-to-integer lookup tables, each built once in the static initializer and
 * paired with an inverse table that maps every value back to its key. The static block builds each
 * forward table with MapBuilder.of from ValuePair or PairFactory pairs, then passes it to
 * invertMap to fill the matching LinkedHashMap field. Forward tables are typed Object, so every
 * use casts them to Map, while the inverses are typed LinkedHashMap. findMapping reads the main
 * table and turns a missing key into 0.
 */
package app.tables;

import collections.CollectionSizes;
import collections.MapBuilder;
import pairs.PairFactory;
import tuples.ValuePair;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds only static members; all of them are assigned during class initialization, so any code
 * that reads a table sees it fully built.
 */
public abstract class IntTables {
    public static final Object nullC = null;
    public static final Object nullL = null;
    public static final Object nullM = null;
    public static final Object nullN = null;
    public static final Object sixIdentity;
    public static final LinkedHashMap sixIdentityInverse;
    public static final Object smallIdentity;
    public static final LinkedHashMap smallIdentityInverse;
    /**
     * Main forward table, read by findMapping; its keys run from 0 to 83 with gaps, and no value
     * in it is 0.
     */
    public static final Object mainMap;
    public static final LinkedHashMap mainInverse;
    public static final Object group4Map;
    public static final LinkedHashMap group4Inverse;
    public static final Object fiveMap;
    public static final LinkedHashMap fiveInverse;
    public static final Object threeMap;
    public static final LinkedHashMap threeInverse;
    public static final Object tenMap;
    public static final LinkedHashMap tenInverse;
    public static final Object fourMap;
    public static final LinkedHashMap fourInverse;
    public static final Object fourMapB;
    public static final LinkedHashMap fourMapBInverse;
    public static final Object mixedMap;
    public static final LinkedHashMap mixedInverse;
    public static final Object twoMap;
    public static final LinkedHashMap twoInverse;
    public static final Object threeMapF;
    public static final LinkedHashMap threeMapFInverse;
    public static final Object sixMap;
    public static final LinkedHashMap sixInverse;
    public static final Object fourMapF;
    public static final LinkedHashMap fourMapFInverse;
    public static final LinkedHashMap zeroToFiveInverse;
    public static final Object sevenMap;
    public static final LinkedHashMap sevenInverse;
    public static final Object bigMap;
    public static final LinkedHashMap bigInverse;
    public static final Object fiveFMap;
    public static final LinkedHashMap fiveFInverse;
    public static final Object threePairs;
    public static final LinkedHashMap zeroToEightInverse;
    public static final LinkedHashMap threePairsInverse;

    /** Builds the value-to-key inverse of the given integer map. */
    public static final LinkedHashMap invertMap(Map map) {
        // Uses the entry set so that each key and its value are read together in one pass.
        Iterable entries = map.entrySet();
        // Sizes the result from the entry count of the source map, so that the map can be filled
        // without resizing as it grows.
        int capacity = MapBuilder.capacityFor(CollectionSizes.sizeOf(entries));
        // Never goes below 16, so an empty or very small source still gets a capacity of 16; an
        // empty source yields an empty inverse.
        LinkedHashMap result = new LinkedHashMap(capacity < 16 ? 16 : capacity);
        for (Map.Entry entry : (Iterable<Map.Entry>) entries) {
            // Both sides must be Number instances, or the cast throws; a null key or value throws
            // when it is unboxed. The key is taken as an int and boxed again on put, so the
            // inverse always holds Integer keys and values.
            int key = ((Number) entry.getKey()).intValue();
            // If two keys share one value, the key iterated later overwrites the earlier one, and
            // the inverse ends up with fewer entries than the source.
            result.put(((Number) entry.getValue()).intValue(), key);
        }
        return result;
    }

    /** Looks the key up in the main table, returning 0 when it is absent. */
    public static final int findMapping(int key) {
        // Boxes the argument so it matches the Integer keys; the cast means a stored value that is
        // not an Integer throws here rather than returning.
        Integer it = (Integer) ((Map) mainMap).get(Integer.valueOf(key));
        // Because no value in mainMap is 0, a result of 0 always means the key is absent. For
        // example, 2 gives 1, 0 gives 58, and 1, which is not a key, gives 0.
        return it != null ? it : 0;
    }

    static {
        // Each inverse is built straight after its forward table, because invertMap reads the map
        // it is given and the forward field must already be assigned.
        sixIdentity = MapBuilder.of(new ValuePair(5, 5), new ValuePair(1, 1), new ValuePair(2, 2),
                new ValuePair(3, 3), new ValuePair(4, 4), new ValuePair(6, 6));
        sixIdentityInverse = invertMap((Map) sixIdentity);
        smallIdentity = MapBuilder.of(new ValuePair(1, 1), new ValuePair(2, 2), new ValuePair(3, 3),
                new ValuePair(4, 4));
        smallIdentityInverse = invertMap((Map) smallIdentity);
        // Most keys here map to their rank in ascending order (2→1, 4→2, 5→3). The exceptions
        // 0→58, 25→60, 54→61 and 69→59 take values above that run.
        mainMap = MapBuilder.of(new ValuePair(0, 58), new ValuePair(2, 1), new ValuePair(4, 2),
                new ValuePair(5, 3), new ValuePair(8, 4), new ValuePair(9, 5), new ValuePair(10, 6),
                new ValuePair(11, 7), new ValuePair(13, 8), new ValuePair(14, 9), new ValuePair(16, 10),
                new ValuePair(25, 60), new ValuePair(26, 11), new ValuePair(27, 12), new ValuePair(28, 13),
                new ValuePair(29, 14), new ValuePair(31, 15), new ValuePair(32, 16), new ValuePair(33, 17),
                new ValuePair(34, 18), new ValuePair(35, 19), new ValuePair(36, 20), new ValuePair(37, 21),
                new ValuePair(38, 22), new ValuePair(39, 23), new ValuePair(44, 24), new ValuePair(46, 25),
                new ValuePair(47, 26), new ValuePair(48, 27), new ValuePair(50, 28), new ValuePair(51, 29),
                new ValuePair(52, 30), new ValuePair(53, 31), new ValuePair(54, 61), new ValuePair(55, 32),
                new ValuePair(56, 33), new ValuePair(57, 34), new ValuePair(58, 35), new ValuePair(59, 36),
                new ValuePair(60, 37), new ValuePair(61, 38), new ValuePair(62, 39), new ValuePair(63, 40),
                new ValuePair(64, 41), new ValuePair(65, 42), new ValuePair(66, 43), new ValuePair(68, 44),
                new ValuePair(69, 59), new ValuePair(70, 45), new ValuePair(71, 46), new ValuePair(72, 47),
                new ValuePair(73, 48), new ValuePair(74, 49), new ValuePair(75, 50), new ValuePair(76, 51),
                new ValuePair(78, 52), new ValuePair(79, 53), new ValuePair(80, 54), new ValuePair(81, 55),
                new ValuePair(82, 56), new ValuePair(83, 57));
        // The inverse of mainMap turns each value back into its key; for example, 58 returns to 0
        // and 1 returns to 2.
        mainInverse = invertMap((Map) mainMap);
        group4Map = MapBuilder.of(new ValuePair(1, 1), new ValuePair(2, 2), new ValuePair(3, 3),
                new ValuePair(4, 4));
        group4Inverse = invertMap((Map) group4Map);
        fiveMap = MapBuilder.of(new ValuePair(1, 1), new ValuePair(2, 2), new ValuePair(3, 3),
                new ValuePair(4, 4), new ValuePair(5, 5));
        fiveInverse = invertMap((Map) fiveMap);
        threeMap = MapBuilder.of(new ValuePair(1, 1), new ValuePair(2, 2), new ValuePair(3, 3));
        threeInverse = invertMap((Map) threeMap);
        tenMap = MapBuilder.of(new ValuePair(1, 1), new ValuePair(2, 2), new ValuePair(3, 3),
                new ValuePair(4, 4), new ValuePair(5, 5), new ValuePair(6, 6), new ValuePair(7, 7),
                new ValuePair(8, 8), new ValuePair(9, 9), new ValuePair(10, 10));
        tenInverse = invertMap((Map) tenMap);
        fourMap = MapBuilder.of(new ValuePair(1, 1), new ValuePair(2, 2), new ValuePair(3, 3),
                new ValuePair(4, 4));
        fourInverse = invertMap((Map) fourMap);
        // Unlike the other small identity tables, this one includes 0, so fourMapBInverse maps 0
        // to 0.
        fourMapB = MapBuilder.of(new ValuePair(1, 1), new ValuePair(2, 2), new ValuePair(3, 3),
                new ValuePair(0, 0));
        fourMapBInverse = invertMap((Map) fourMapB);
        mixedMap = MapBuilder.of(new ValuePair(1, 1), new ValuePair(2, 2), PairFactory.of(3, 3));
        mixedInverse = invertMap((Map) mixedMap);
        twoMap = MapBuilder.of(PairFactory.of(1, 1), PairFactory.of(2, 2));
        twoInverse = invertMap((Map) twoMap);
        threeMapF = MapBuilder.of(PairFactory.of(1, 1), PairFactory.of(2, 2), PairFactory.of(3, 3));
        threeMapFInverse = invertMap((Map) threeMapF);
        sixMap = MapBuilder.of(PairFactory.of(1, 1), PairFactory.of(2, 2), PairFactory.of(3, 3),
                PairFactory.of(4, 4), PairFactory.of(5, 5), PairFactory.of(6, 6));
        sixInverse = invertMap((Map) sixMap);
        fourMapF = MapBuilder.of(PairFactory.of(1, 1), PairFactory.of(2, 2), PairFactory.of(3, 3),
                PairFactory.of(4, 4));
        fourMapFInverse = invertMap((Map) fourMapF);
        // The source map is passed straight to invertMap and kept in no field, so only the inverse
        // of 0..5 can be reached.
        zeroToFiveInverse = invertMap(MapBuilder.of(PairFactory.of(0, 0), PairFactory.of(1, 1),
                PairFactory.of(2, 2), PairFactory.of(3, 3), PairFactory.of(4, 4), PairFactory.of(5, 5)));
        sevenMap = MapBuilder.of(PairFactory.of(1, 1), PairFactory.of(2, 2), PairFactory.of(3, 3),
                PairFactory.of(4, 4), PairFactory.of(5, 5), PairFactory.of(6, 6), PairFactory.of(7, 7));
        sevenInverse = invertMap((Map) sevenMap);
        // Keys run from 1 to 67 and map to values in a mixed order. For example, 4→1 and 6→2, so
        // bigInverse maps 1 back to 4 and 2 back to 6.
        bigMap = MapBuilder.of(PairFactory.of(1, 26), PairFactory.of(2, 27), PairFactory.of(3, 28),
                PairFactory.of(4, 1), PairFactory.of(5, 29), PairFactory.of(6, 2), PairFactory.of(7, 3),
                PairFactory.of(8, 4), PairFactory.of(9, 30), PairFactory.of(10, 31), PairFactory.of(11, 32),
                PairFactory.of(12, 33), PairFactory.of(13, 5), PairFactory.of(14, 6), PairFactory.of(15, 7),
                PairFactory.of(16, 8), PairFactory.of(17, 34), PairFactory.of(18, 9), PairFactory.of(19, 10),
                PairFactory.of(20, 11), PairFactory.of(21, 12), PairFactory.of(22, 13), PairFactory.of(23, 35),
                PairFactory.of(24, 62), PairFactory.of(25, 36), PairFactory.of(26, 37), PairFactory.of(27, 38),
                PairFactory.of(28, 39), PairFactory.of(29, 40), PairFactory.of(30, 41), PairFactory.of(31, 42),
                PairFactory.of(32, 43), PairFactory.of(33, 44), PairFactory.of(34, 45), PairFactory.of(35, 46),
                PairFactory.of(36, 47), PairFactory.of(37, 48), PairFactory.of(38, 64), PairFactory.of(39, 67),
                PairFactory.of(40, 14), PairFactory.of(41, 49), PairFactory.of(42, 50), PairFactory.of(43, 51),
                PairFactory.of(44, 66), PairFactory.of(45, 15), PairFactory.of(46, 16), PairFactory.of(47, 17),
                PairFactory.of(48, 52), PairFactory.of(49, 53), PairFactory.of(50, 54), PairFactory.of(51, 55),
                PairFactory.of(52, 18), PairFactory.of(53, 19), PairFactory.of(54, 20), PairFactory.of(55, 57),
                PairFactory.of(56, 58), PairFactory.of(57, 59), PairFactory.of(58, 56), PairFactory.of(59, 60),
                PairFactory.of(60, 21), PairFactory.of(61, 61), PairFactory.of(62, 22), PairFactory.of(63, 23),
                PairFactory.of(64, 24), PairFactory.of(65, 63), PairFactory.of(66, 25), PairFactory.of(67, 65));
        bigInverse = invertMap((Map) bigMap);
        // Pairs are listed out of key order, and most keys map to the next number (2→3, 3→4, 4→5,
        // 5→6), while 1 maps to 1. fiveFInverse therefore maps 3 back to 2 and 1 back to 1.
        fiveFMap = MapBuilder.of(PairFactory.of(2, 3), PairFactory.of(1, 1), PairFactory.of(4, 5),
                PairFactory.of(3, 4), PairFactory.of(5, 6));
        fiveFInverse = invertMap((Map) fiveFMap);
        threePairs = MapBuilder.of(PairFactory.of(1, 1), PairFactory.of(2, 2), PairFactory.of(3, 3));
        invertMap(MapBuilder.of(PairFactory.of(1, 1), PairFactory.of(2, 2), PairFactory.of(3, 3),
                PairFactory.of(4, 4), PairFactory.of(5, 5), PairFactory.of(6, 6), PairFactory.of(7, 7),
                PairFactory.of(8, 8), PairFactory.of(9, 9), PairFactory.of(10, 10), PairFactory.of(11, 11),
                PairFactory.of(12, 12), PairFactory.of(13, 13), PairFactory.of(14, 14)));
        Map shuffledIdentity = MapBuilder.of(PairFactory.of(2, 2), PairFactory.of(7, 7), PairFactory.of(6, 6),
                PairFactory.of(9, 9), PairFactory.of(10, 10), PairFactory.of(11, 11), PairFactory.of(3, 3),
                PairFactory.of(8, 8), PairFactory.of(4, 4), PairFactory.of(1, 1), PairFactory.of(12, 12),
                PairFactory.of(5, 5));
        // As with zeroToFiveInverse, only the inverse is stored here. It covers 0 through 8, each
        // mapping to itself.
        zeroToEightInverse = invertMap(MapBuilder.of(PairFactory.of(0, 0), PairFactory.of(1, 1),
                PairFactory.of(2, 2), PairFactory.of(3, 3), PairFactory.of(4, 4), PairFactory.of(5, 5),
                PairFactory.of(6, 6), PairFactory.of(7, 7), PairFactory.of(8, 8)));
        invertMap(shuffledIdentity);
        // threePairs was assigned earlier in the block, so its inverse can be built here at the
        // end without depending on the steps in between.
        threePairsInverse = invertMap((Map) threePairs);
    }
}
