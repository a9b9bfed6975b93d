/*
 * Reads today's step total, sleep hours and latest resting heart rate from Health Connect, and
 * lists the read permissions this needs. Both suspend functions first check availabilityStatus and
 * return an empty result when the provider is not available; otherwise they ask the client for the
 * granted permissions. readDailySummary queries only the record types whose permission is granted,
 * leaving the others null, and turns any failure other than cancellation into null.
 */
package app.health

import android.content.Context
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.RestingHeartRateRecord
import androidx.health.connect.client.records.SleepSessionRecord
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.request.AggregateRequest
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.time.TimeRangeFilter
import kotlinx.coroutines.CancellationException
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

object HealthConnectHelper {

    val stepsPermission: String =
        HealthPermission.getReadPermission(StepsRecord::class)
    val sessionPermission: String =
        HealthPermission.getReadPermission(SleepSessionRecord::class)
    val heartRatePermission: String =
        HealthPermission.getReadPermission(RestingHeartRateRecord::class)

    /**
     * This is the full set to request: the three record read permissions plus background reading.
     * PermissionRequester compares the granted permissions against it.
     */
    val permissions: Set<String> = setOf(
        stepsPermission,
        sessionPermission,
        heartRatePermission,
        "android.permission.health.READ_HEALTH_DATA_IN_BACKGROUND"
    )

    /**
     * Maps the SDK status for the given provider package to a short string; any status other than
     * the two named ones counts as unavailable.
     */
    fun availabilityStatus(ctx: Context): String = when (
        HealthConnectClient.getSdkStatus(ctx, "com.google.android.apps.healthdata")
    ) {
        HealthConnectClient.SDK_AVAILABLE -> "available"
        HealthConnectClient.SDK_UNAVAILABLE_PROVIDER_UPDATE_REQUIRED -> "update_required"
        else -> "unavailable"
    }

    suspend fun fetchGrantedPermissions(context: Context): Set<String> {
        // Returns an empty set instead of calling the client when Health Connect is not available,
        // and also when any call throws; a cancellation is passed on.
        if (availabilityStatus(context) != "available") return emptySet()
        return try {
            val client = HealthConnectClient.getOrCreate(context)
            client.permissionController.getGrantedPermissions()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            emptySet()
        }
    }

    suspend fun readDailySummary(context: Context): TodayRecord? {
        if (availabilityStatus(context) != "available") return null
        return try {
            val client = HealthConnectClient.getOrCreate(context)
            val granted = client.permissionController.getGrantedPermissions()
            // With no grants at all there is no summary; with only some grants, each missing
            // metric comes back as null.
            if (granted.isEmpty()) return null

            val zone = ZoneId.systemDefault()
            // Today runs from local midnight in the device zone up to now, so every query covers a
            // partial day.
            val todayStart = LocalDate.now().atStartOfDay(zone).toInstant()
            val todayEnd = Instant.now()

            val steps = if (granted.contains(stepsPermission)) {
                val aggregate = client.aggregate(
                    AggregateRequest(
                        setOf(StepsRecord.COUNT_TOTAL),
                        TimeRangeFilter.between(todayStart, todayEnd),
                        setOf()
                    )
                )
                // This is null when no steps were recorded in the range.
                aggregate[StepsRecord.COUNT_TOTAL]
            } else null

            // Sessions are read from 14h before midnight onward; only those
            // that ended today are counted.
            val sleepHours = if (granted.contains(sessionPermission)) {
                // Each kept session counts for its full length, so a session from 23:00 to 07:00
                // adds 480 minutes even though only 420 of them fall today.
                val sleepWindowStart = todayStart.minus(Duration.ofHours(14))
                val records = client.readRecords(
                    ReadRecordsRequest(
                        SleepSessionRecord::class,
                        TimeRangeFilter.between(sleepWindowStart, todayEnd)
                    )
                )
                val todaysSessions = records.records
                    .filter { !it.endTime.isBefore(todayStart) }
                val totalMinutes = todaysSessions.sumOf {
                    Duration.between(it.startTime, it.endTime).toMinutes()
                }
                // Minutes to hours, rounded to one decimal.
                if (totalMinutes > 0) Math.round(totalMinutes / 6.0) / 10.0 else null
            } else null

            // The reading with the latest time wins; null when there are none today.
            val hrLatest = if (granted.contains(heartRatePermission)) {
                val records = client.readRecords(
                    ReadRecordsRequest(
                        RestingHeartRateRecord::class,
                        TimeRangeFilter.between(todayStart, todayEnd)
                    )
                )
                // If two readings share the latest time, maxByOrNull keeps the first one it meets.
                records.records
                    .maxByOrNull { it.time }
                    ?.beatsPerMinute
            } else null

            TodayRecord(steps, sleepHours, hrLatest)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
    }
}
