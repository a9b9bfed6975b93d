/*
 * Checks HealthConnectHelper's availability, granted permissions and daily summary against records
 * placed in HealthConnectStandIn, with and without each read permission.
 */
package app.health

import health.HealthConnectStandIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class HealthConnectHelperTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Start of today in the system zone; the records are placed around it.
     */
    private val midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant()
    private val now = Instant.now()
    /**
     * Steps: 5000 end yesterday, and 1000 + 234 fall today. Sleep sessions end 8 h before
     * midnight, at midnight after 420 min, and at midnight after 25 min. Resting rates are 64 at
     * midnight, 70 halfway to now and 58 now.
     */
    private val standIn = HealthConnectStandIn.install(app)
        .steps(midnight.minus(Duration.ofHours(3)), midnight.minus(Duration.ofHours(2)), 5000)
        .steps(midnight, midnight.plusSeconds(60), 1000)
        .steps(midnight, midnight.plusSeconds(60), 234)
        .sleep(midnight.minus(Duration.ofHours(10)), midnight.minus(Duration.ofHours(8)))
        .sleep(midnight.minus(Duration.ofHours(7)), midnight)
        .sleep(midnight.minus(Duration.ofMinutes(25)), midnight)
        .restingHeartRate(midnight, 64)
        .restingHeartRate(now, 58)
        .restingHeartRate(midnight.plus(Duration.between(midnight, now).dividedBy(2)), 70)

    @After
    fun removeStandIn() = HealthConnectStandIn.uninstall()

    /**
     * runBlocking lets the test call the suspending helper functions.
     */
    private fun granted() = runBlocking { HealthConnectHelper.fetchGrantedPermissions(app) }

    private fun summary() = runBlocking { HealthConnectHelper.readDailySummary(app) }

    @Test
    fun todaysSummaryFromHealthConnect() {
        standIn.grant(*HealthConnectHelper.permissions.toTypedArray())
        assertEquals("available", HealthConnectHelper.availabilityStatus(app))
        assertEquals(HealthConnectHelper.permissions, granted())
        // Steps of today only; sleep of the sessions ending today (420 + 25 min); the latest reading.
        assertEquals(TodayRecord(1234L, 7.4, 58L), summary())
    }

    @Test
    fun eachFieldNeedsItsPermission() {
        assertEquals(emptySet<String>(), granted())
        // With nothing granted the summary is null rather than an empty record.
        assertNull(summary())
        standIn.grant(HealthConnectHelper.sessionPermission, HealthConnectHelper.heartRatePermission)
        assertEquals(setOf(HealthConnectHelper.sessionPermission, HealthConnectHelper.heartRatePermission), granted())
        // Without the steps permission, steps is null while sleep and heart rate come through; 445
        // minutes, about 7.42 h, appear as 7.4.
        assertEquals(TodayRecord(null, 7.4, 58L), summary())
        standIn.grant(HealthConnectHelper.stepsPermission)
        // The expected record holds only steps, so this grant replaces the two earlier ones.
        assertEquals(TodayRecord(1234L, null, null), summary())
    }
}
