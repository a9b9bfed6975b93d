package app.background

import N0.v_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class DispatchRunnableTest {
    @Test
    fun executorIsNotifiedEvenWhenTheCommandThrows() {
        val queue = ArrayDeque<Runnable>()
        val executor = v_2 { queue.add(it) }
        executor.execute { throw IllegalStateException() }
        executor.execute {}
        executor.execute {}
        assertThrows(IllegalStateException::class.java) { queue.removeFirst().run() }
        assertEquals(1, queue.size)
        assertThrows(IllegalStateException::class.java) { DispatchRunnable(Runnable { throw IllegalStateException() }, 3, executor).run() }
        assertEquals(2, queue.size)
    }
}
