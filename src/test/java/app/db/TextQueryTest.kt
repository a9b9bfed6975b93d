/*
 * Checks TextQuery's SQL, text form and span check, and DbConfig's refusal of a null callback.
 */
package app.db

import S.u_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class TextQueryTest {
    @Test
    fun sqlAndTextForm() {
        assertEquals("SELECT 1", TextQuery("SELECT 1").sql)
        // With 2, toString wraps the SQL in angle brackets; with 1 it stays Object's default form.
        assertEquals("<SELECT 1>", TextQuery("SELECT 1", 2).toString())
        assertTrue(TextQuery("SELECT 1", 1).toString().startsWith("app.db.TextQuery@"))
    }

    @Test
    fun spanCheckMarksOnlyAnExactMatch() {
        val query = TextQuery("ab")
        val metadata = u_2().apply { c = 0b11011 }
        // Span 0..2 of xaby is xa and span 1..3 is ab; the expected results are true with c still
        // 27, then false with c at 7.
        assertTrue(query.b("xaby", 0, 2, metadata))
        assertEquals(0b11011, metadata.c)
        assertFalse(query.b("xaby", 1, 3, metadata))
        assertEquals(0b111, metadata.c)
    }

    @Test
    fun dbConfigRefusesNullCallback() {
        assertThrows(NullPointerException::class.java) { DbConfig(null, "db", null, false, false) }
    }
}
