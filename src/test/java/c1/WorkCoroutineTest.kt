/*
 * Runs calls under runTest's virtual clock, where delays move currentTime without real waiting.
 * The m_2 calls must return true and move the clock by exactly 60,000 ms and then by o_2.b more,
 * and invoking B(G_2 { "done" }) must yield "done".
 */
package c1

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.currentTime
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WorkCoroutineTest {
    @Test
    fun backOffWaitsLongerEachAttemptUpToTheCapAndReturnsTrue() = runTest {
        assertTrue(m_2(null, 2)())
        assertEquals(60_000L, currentTime)
        assertTrue(m_2(IllegalStateException(), 1_000)())
        assertEquals(60_000L + o_2.b, currentTime)
    }

    @Test
    fun invokeHandsOnToTheWorkerWrapper() {
        assertEquals("done", runBlocking { B(G_2 { "done" })() })
    }
}
