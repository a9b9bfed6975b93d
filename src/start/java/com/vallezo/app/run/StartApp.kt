package com.vallezo.app.run

import org.junit.runner.JUnitCore
import kotlin.system.exitProcess

/**
 * Starts the app under Robolectric, its host here. Arguments: an optional deep link, then
 * `tokens=A,B` (what the daily-metrics stand-in knows), `steps=N[,N…]` (the step counter's
 * readings, one a sync, the last repeating), `hcSteps=`, `hcSleep=`, `hcRestingHr=` (Health
 * Connect's figures for today), and the page's bridge calls in order, e.g.
 * `setSession=TOKEN syncSteps requestStatus`.
 */
object StartApp {
    @JvmStatic
    fun main(args: Array<String>) {
        // The run happens in Robolectric's sandbox, which loads its own copy of the classes.
        System.setProperty(AppRun.ARGS, args.joinToString("\n"))
        // Run as a JUnit test so RobolectricTestRunner sets up the sandbox and the Android
        // environment.
        val result = JUnitCore.runClasses(AppRun::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        // Exit code 1 when the run failed; the traces have already gone to standard error.
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}
