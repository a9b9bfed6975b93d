/*
 * Checks two DispatchRunnable forms. With code 3 the executor still gets its next runnable when
 * the command throws. With code 2 the profile installer's work lands on the main looper five to
 * six seconds ahead.
 */
package app.background

import N0.v_2
import android.os.Looper
import android.os.SystemClock
import androidx.profileinstaller.ProfileInstallerInitializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {
    @Test
    fun executorIsNotifiedEvenWhenTheCommandThrows() {
        val queue = ArrayDeque<Runnable>()
        val executor = v_2 { queue.add(it) }
        executor.execute { throw IllegalStateException() }
        executor.execute {}
        executor.execute {}
        // After the throwing runnable runs, exactly one runnable waits in the queue.
        assertThrows(IllegalStateException::class.java) { queue.removeFirst().run() }
        assertEquals(1, queue.size)
        // The code 3 run throws too, yet the queue grows to two.
        assertThrows(IllegalStateException::class.java) { DispatchRunnable(Runnable { throw IllegalStateException() }, 3, executor).run() }
        assertEquals(2, queue.size)
    }

    @Test
    fun profileIsWrittenFiveToSixSecondsLater() {
        DispatchRunnable(ProfileInstallerInitializer(), 2, RuntimeEnvironment.getApplication()).run()
        // Milliseconds from now to the main looper's next scheduled task.
        val delay = shadowOf(Looper.getMainLooper()).nextScheduledTaskTime.toMillis() - SystemClock.uptimeMillis()
        assertTrue("$delay", delay in 5000..5999)
    }
}
