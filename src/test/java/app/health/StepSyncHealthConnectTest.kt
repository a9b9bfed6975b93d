/*
 * Checks that a step sync uploads the larger of the phone's saved count and Health Connect's step
 * total for today, together with sleep hours and resting heart rate. Health Connect is served by
 * HealthConnectStandIn with every permission in HealthConnectHelper granted, and the sync posts to
 * a local DailyMetricsServer named through the "daily.metrics.url" property. What the server
 * stored for the token and day is compared as raw JSON text.
 */
package app.health

import android.content.Context
import health.HealthConnectStandIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.DailyMetricsServer
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class StepSyncHealthConnectTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = DailyMetricsServer.start(0, "tok1")
    private val today = LocalDate.now()
    /**
     * Records are placed against the start of today in the device zone, so the steps fall inside
     * today and the sleep session ends exactly as today begins.
     */
    private val midnight = today.atStartOfDay(ZoneId.systemDefault()).toInstant()

    @After
    fun stop() {
        server.stop()
        HealthConnectStandIn.uninstall()
    }

    private fun sync() = runBlocking { StepSync.syncSteps(app) }

    @Test
    fun syncTakesTheHigherStepsAndSendsSleepAndRestingHeartRate() {
        System.setProperty("daily.metrics.url", server.url())
        app.getSharedPreferences("tf_session", Context.MODE_PRIVATE).edit().putString("token", "tok1").apply()
        // The phone counted 5000 steps today.
        app.getSharedPreferences("tf_steps", Context.MODE_PRIVATE).edit()
            .putString("day", today.toString()).putInt("steps", 5000).putFloat("last_raw", 100f).apply()
        val standIn = HealthConnectStandIn.install(app).grant(*HealthConnectHelper.permissions.toTypedArray())
            .steps(midnight, midnight.plusSeconds(60), 4000)
            .sleep(midnight.minus(Duration.ofMinutes(450)), midnight)
            .restingHeartRate(midnight, 58)

        // The phone's 5000 beats Health Connect's 4000, so the phone's count and source are sent.
        // The sleep session runs 450 minutes, which is 7.5 hours.
        assertEquals("Synced", sync())
        val sent = mapOf("day" to "\"$today\"", "source" to "\"phone\"", "steps" to "5000",
            "sleep_hours" to "7.5", "resting_hr" to "58")
        assertEquals(sent, server.stored("tok1", today.toString()))

        // A second record lifts the Health Connect total to 4000 + 2000 = 6000, above the phone's
        // 5000. The same day is sent again, and only the source and the steps change.
        standIn.steps(midnight, midnight.plusSeconds(60), 2000)
        assertEquals("Synced", sync())
        assertEquals(sent + mapOf("source" to "\"health_connect\"", "steps" to "6000"), server.stored("tok1", today.toString()))
    }
}
