/*
 * Pins the values IntTables.findMapping gives for five inputs, and checks lookups in the inverse
 * maps, including a key that gives null and fiveFInverse listing its keys in source order.
 */
package app.tables

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class IntTablesTest {
    @Test
    fun findMappingHitsAndMisses() {
        assertEquals(listOf(58, 61, 2, 0, 0), listOf(0, 54, 4, 1, 84).map { IntTables.findMapping(it) })
    }

    @Test
    fun inverseTablesMapValuesBackInSourceOrder() {
        assertEquals(24, IntTables.bigInverse[62])
        assertEquals(2, IntTables.fiveFInverse[3])
        assertNull(IntTables.fiveFInverse[2])
        assertEquals(listOf(3, 1, 5, 4, 6), IntTables.fiveFInverse.keys.toList())
        assertEquals(0, IntTables.fourMapBInverse[0])
    }
}
