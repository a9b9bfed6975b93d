package com.vallezo.app.run

import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import androidx.lifecycle.lifecycleScope
import org.robolectric.RuntimeEnvironment
import com.vallezo.app.MainActivity
import kotlinx.coroutines.Job
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorBuilder
import org.robolectric.shadows.SensorEventBuilder
import java.util.concurrent.TimeUnit

/** The host's part of a run: the phone's step counter and the main looper. */
object Device {
    private val sensorManager: SensorManager
        get() = RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java)

    /** Gives the phone a step counter. */
    fun addStepCounter(): Sensor {
        val sensor = SensorBuilder.newBuilder().setType(Sensor.TYPE_STEP_COUNTER).build()
        shadowOf(sensorManager).addSensor(sensor)
        return sensor
    }

    /**
     * Runs the main looper until the activity's coroutines are done, answering each step-counter
     * listener with the next of [readings] (taken off it; the last one stays), or letting its wait
     * time out when there are none.
     */
    fun settle(activity: MainActivity, readings: ArrayDeque<Float>) {
        val looper = shadowOf(Looper.getMainLooper())
        val job = activity.lifecycleScope.coroutineContext[Job]!!
        // A 20-second wall-clock limit; work still running after it fails the run.
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            looper.idle()
            val shadow = shadowOf(sensorManager)
            // A registered listener means the app is waiting for a reading, so it is answered
            // before the jobs are checked.
            if (shadow.listeners.isNotEmpty()) {
                val sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
                if (readings.isNotEmpty() && sensor != null) {
                    // The last reading is never removed, so every later listener receives it
                    // again.
                    val reading = if (readings.size > 1) readings.removeFirst() else readings.first()
                    shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, floatArrayOf(reading)).build())
                } else {
                    // No reading to give: moving the looper clock 8 s ahead lets the app's own
                    // wait time out.
                    looper.idleFor(8, TimeUnit.SECONDS)
                }
                continue
            }
            // Done only when no listener waits and no child job of the lifecycle scope is still
            // active.
            if (job.children.none { it.isActive }) return
            // Other threads may still post to the looper; the short sleep gives them time before
            // it idles again.
            Thread.sleep(5)
        }
        error("the app's work did not finish")
    }
}
