package c1

import b1.x_2
import kotlin.math.min
import kotlinx.coroutines.delay

class m_2(
    private val l: Throwable?,
    private val m: Long,
) {
    suspend operator fun invoke(): Boolean {
        // Logs l, which may be null, before backing off. The method then always returns true.
        x_2.d().c(o_2.a, "Cannot check for unfinished work", l)

        // Worked example: m = 2 gives 60000 ms, unless o_2.b is smaller. The product can overflow
        // for very large m.
        val stopTime = min(m * 30000L, o_2.b)
        // Wait longer with each attempt, capped at o_2.b, before checking again
        delay(stopTime)
        return true
    }
}
