/*
 * Drives StepSync.syncSteps against a local DailyMetricsServer, feeding the phone's step counter
 * through Robolectric's sensor shadow and reading saved counts from the "tf_steps" preferences.
 * Each test starts its own server and points the sync at it with the "daily.metrics.url" property,
 * which is cleared after the test.
 */
package app.health

import android.Manifest
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import com.vallezo.app.run.Device
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import server.DailyMetricsServer
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class StepSyncTest {
    private val app = RuntimeEnvironment.getApplication()
    private val steps get() = app.getSharedPreferences("tf_steps", Context.MODE_PRIVATE)
    private val today = LocalDate.now().toString()
    private lateinit var server: DailyMetricsServer

    @Before
    fun setUp() {
        server = DailyMetricsServer.start(0, "tok1")
        System.setProperty("daily.metrics.url", server.url())
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("daily.metrics.url")
    }

    private fun signIn(token: String) =
        app.getSharedPreferences("tf_session", Context.MODE_PRIVATE).edit().putString("token", token).commit()

    /** Runs a sync; the phone's step counter, when there is one, answers it with [reading]. */
    private fun sync(reading: Float? = null): String = runBlocking {
        // The sync runs on the IO dispatcher, so this thread stays free to deliver the sensor
        // event the sync waits for.
        val result = async(Dispatchers.IO) { StepSync.syncSteps(app) }
        if (reading != null) {
            val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
            // Waits until the sync has registered its listener. The isActive check ends the wait
            // if the sync finishes without registering one.
            while (sensors.listeners.isEmpty() && result.isActive) Thread.sleep(5)
            val counter = app.getSystemService(SensorManager::class.java).getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, floatArrayOf(reading)).build())
        }
        result.await()
    }

    private fun stored(day: String, steps: Int) =
        assertEquals(mapOf("day" to "\"$day\"", "source" to "\"phone\"", "steps" to "$steps"), server.stored("tok1", day))

    @Test
    fun readingsAreFoldedIntoTodaysCount() {
        Device.addStepCounter()
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        signIn("tok1")
        // The first reading, 1000, only sets the baseline, so nothing is counted. The reading of
        // 1500 then adds 500.
        assertEquals("Connected - no steps recorded yet today", sync(1000f))
        assertEquals("Synced", sync(1500f))
        stored(today, 500)
        // The counter went backwards (a reboot): it counts from the new reading.
        assertEquals("Synced", sync(200f))
        // 200 is below the last reading of 1500, so all 200 are added: 500 + 200 = 700.
        stored(today, 700)
        // A jump over 60,000 is skipped, and counting goes on from there.
        assertEquals("Up to date", sync(60_201f))
        // The jump of 60,201 − 200 = 60,001 was dropped, but 60,201 became the new baseline, so
        // 60,301 adds 100 (800). The next jump of exactly 60,000 is still counted, giving 60,800.
        assertEquals("Synced", sync(60_301f))
        stored(today, 800)
        assertEquals("Synced", sync(120_301f))
        stored(today, 60_800)
    }

    @Test
    fun anEarlierDayWaitsForAGoodUploadThenGoesAlone() {
        Device.addStepCounter()
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        signIn("tok1")
        // Saved state from an earlier day, with a baseline of 1000 and 4000 steps.
        steps.edit().putString("day", "2026-01-05").putFloat("last_raw", 1000f).putInt("steps", 4000).commit()
        System.setProperty("daily.metrics.url", server.url().replace("daily-metrics", "elsewhere"))
        // The changed path makes the server answer 404, so the upload fails and is left to be
        // retried.
        assertEquals("Will retry (server answered 404)", sync(1100f))
        // The earlier day's 4000 is kept as pending. Today starts from the old baseline: 1100 −
        // 1000 = 100.
        assertEquals(listOf("2026-01-05", 4000, 100), listOf(steps.getString("pending_day", null), steps.getInt("pending_steps", 0), steps.getInt("steps", 0)))

        System.setProperty("daily.metrics.url", server.url())
        // The same reading again adds 0. Today's 100 and the pending day's 4000 are stored as
        // separate days, and the pending entry is cleared.
        assertEquals("Synced", sync(1100f))
        stored(today, 100)
        stored("2026-01-05", 4000)
        assertNull(steps.getString("pending_day", null))
    }

    @Test
    fun messagesWithoutTokenOrSourceAndOnA401() {
        // No token has been saved yet, so the sync returns without needing a counter reading.
        assertEquals("Sign in to sync steps", sync())
        signIn("tok1")
        // This test adds no step counter and grants no activity-recognition permission.
        assertEquals("No step source allowed yet", sync())
        // A count saved for today gives the sync something to send, under a token the server was
        // not started with. The server's 401 clears the stored token, and the message is saved as
        // last_result in "tf_sync".
        steps.edit().putString("day", today).putFloat("last_raw", 1000f).putInt("steps", 300).commit()
        signIn("stranger")
        assertEquals("Signed out - open the app to sign in again", sync())
        assertNull(app.getSharedPreferences("tf_session", Context.MODE_PRIVATE).getString("token", null))
        assertEquals("Signed out - open the app to sign in again",
            app.getSharedPreferences("tf_sync", Context.MODE_PRIVATE).getString("last_result", null))
    }
}
