package app.health

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.os.Build
import android.hardware.SensorManager
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject
import java.time.LocalDate
import kotlin.coroutines.resume

object StepSync {
    private val LOCK = Any()

    @JvmStatic
    fun saveResult(context: Context, message: String, steps: Int?) {
        context.getSharedPreferences("tf_sync", Context.MODE_PRIVATE).edit()
            .putString("last_result", message)
            .putLong("last_run", System.currentTimeMillis())
            .also { if (steps != null) it.putInt("last_steps", steps) }
            .apply()
    }

    /** Reads today's steps, sleep and resting heart rate, uploads them and returns a status message. */
    suspend fun syncSteps(context: Context): String {
        val session = context.getSharedPreferences("tf_session", Context.MODE_PRIVATE)
        val token = session.getString("token", null)
            ?: return "Sign in to sync steps".also { saveResult(context, it, null) }

        // Raw step counter from the phone's sensor (needs the Activity Recognition permission
        // on API 29+). Waits at most 8 s for a reading.
        val phoneSteps: Float? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION)
                != PackageManager.PERMISSION_GRANTED
        ) {
            null
        } else {
            val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
            val sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
            if (sensor == null) null else withTimeoutOrNull(8_000L) {
                suspendCancellableCoroutine { cont ->
                    val listener = object : SensorEventListener {
                        override fun onSensorChanged(event: SensorEvent) {
                            // Only the first event is needed, so the listener removes itself to
                            // keep the sensor from reporting in the background.
                            sensorManager.unregisterListener(this)
                            // The guard prevents a second resume when another event arrives before
                            // unregistering takes effect.
                            if (cont.isActive) cont.resume(event.values[0])
                        }

                        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
                    }
                    sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL)
                    // On the 8 s timeout the coroutine is cancelled and this removes the listener;
                    // phoneSteps is then null.
                    cont.invokeOnCancellation { sensorManager.unregisterListener(listener) }
                }
            }
        }

        // Fold a new sensor reading into today's stored phone step count.
        phoneSteps?.let { raw ->
            synchronized(LOCK) {
                val prefs = context.getSharedPreferences("tf_steps", Context.MODE_PRIVATE)
                val today = LocalDate.now().toString()
                val lastRaw = prefs.getFloat("last_raw", -1f)
                // With no stored day this defaults to today, so a first run never creates a
                // pending day.
                var storedDay = prefs.getString("day", today) ?: today
                var todaysSteps = prefs.getInt("steps", 0)
                val delta = when {
                    lastRaw < 0f -> 0f
                    raw >= lastRaw -> raw - lastRaw
                    else -> raw // counter went backwards; count from this reading
                }
                val editor = prefs.edit()
                // New calendar day: stash the previous day's steps for a deferred flush and start fresh.
                if (storedDay != today) {
                    // Only one pending day is kept; a second day change before the flush
                    // overwrites it with the newer day's count.
                    editor.putString("pending_day", storedDay).putInt("pending_steps", todaysSteps)
                    storedDay = today
                    todaysSteps = 0
                }
                // Deltas above 60,000 are dropped but last_raw still advances, so one implausible
                // jump is skipped rather than counted; the first reading only sets the baseline.
                if (delta in 0f..60_000f) todaysSteps += delta.toInt()
                editor.putFloat("last_raw", raw).putString("day", storedDay).putInt("steps", todaysSteps).apply()
            }
        }

        // Today's phone steps, known once the sensor has reported at least once.
        val phoneToday: Int? =
            if (context.getSharedPreferences("tf_steps", Context.MODE_PRIVATE).getFloat("last_raw", -1f) >= 0f) {
                buildToday(context).steps
            } else {
                null
            }

        // Steps, sleep and resting heart rate from Health Connect.
        val summary = HealthConnectHelper.readDailySummary(context)
        val hcToday: Int? = summary?.steps?.toInt()

        // If neither source is available/allowed yet, send nothing.
        if (phoneToday == null && summary == null) {
            return "No step source allowed yet".also { saveResult(context, it, null) }
        }

        // Today's total is the higher of the two readings; zero counts as no reading.
        val chosen: Int? = listOfNotNull(phoneToday, hcToday).maxOrNull()?.takeIf { it > 0 }

        // Still send when only sleep or resting heart rate is known.
        if (chosen == null && summary?.sleepHours == null && summary?.restingHr == null) {
            return "Connected - no steps recorded yet today".also { saveResult(context, it, 0) }
        }

        // Attribute the data to the source with the higher step count.
        val source = if (hcToday != null && (phoneToday == null || hcToday >= phoneToday)) {
            "health_connect"
        } else {
            "phone"
        }

        val today = buildToday(context)
        val body = JSONObject().put("day", today.day).put("source", source)
            .also { if (chosen != null) it.put("steps", chosen) }
        summary?.sleepHours?.let { body.put("sleep_hours", it.toDouble()) }
        summary?.restingHr?.let { body.put("resting_hr", it.toLong()) }

        // Skip the upload if the same body was sent successfully within the last hour.
        val syncPrefs = context.getSharedPreferences("tf_sync", Context.MODE_PRIVATE)
        // The signature contains the steps value, so any change in steps, sleep or heart rate
        // forces an upload even within the hour.
        val signature = body.toString()
        // With no sent_at stored this compares against 0, which is never fresh.
        val fresh = System.currentTimeMillis() - syncPrefs.getLong("sent_at", 0L) < 60 * 60_000L
        if (signature == syncPrefs.getString("sent_body", null) && fresh) {
            return "Up to date".also { saveResult(context, it, chosen) }
        }

        val status = post(token, body)

        if (status == 401) {
            // The token is dropped only on 401, so later syncs stop at the sign-in message until a
            // new token is stored.
            session.edit().remove("token").apply()
            return "Signed out - open the app to sign in again".also { saveResult(context, it, chosen) }
        }
        if (status !in 200..299) {
            // The sent signature is not recorded and the pending day is not flushed, so both are
            // retried on the next sync.
            return "Will retry (server answered $status)".also { saveResult(context, it, chosen) }
        }

        // Mark this reading as uploaded so an unchanged sync within the hour isn't re-sent.
        syncPrefs.edit().putString("sent_body", signature)
            .putLong("sent_at", System.currentTimeMillis())
            .apply()

        // Flush the previous day's phone steps in their own call so they land on that day, never today.
        val prefs = context.getSharedPreferences("tf_steps", Context.MODE_PRIVATE)
        val pendingDay = prefs.getString("pending_day", null)
        val pending = if (pendingDay != null)
            DayRecord(pendingDay, prefs.getInt("pending_steps", 0)) else null
        // The flush runs only after today's upload succeeded, and its result does not change the
        // returned message.
        if (pending != null) {
            val flush = JSONObject().put("day", pending.day).put("steps", pending.steps).put("source", "phone")
            // Clear the pending day once the server took it (2xx) or rejected it (400);
            // otherwise keep it for the next sync so the steps aren't lost.
            val code = post(token, flush)
            // Any other code, including 401 or a server error, leaves the pending day stored for a
            // later attempt.
            if (code in 200..299 || code == 400) {
                prefs.edit().remove("pending_day").remove("pending_steps").apply()
            }
        }
        return "Synced".also { saveResult(context, it, chosen) }
    }

    /** Today's date with the stored phone step count, or 0 steps if the stored count is from another day. */
    private fun buildToday(context: Context): DayRecord {
        val prefs = context.getSharedPreferences("tf_steps", Context.MODE_PRIVATE)
        val today = LocalDate.now().toString()
        // The stored day changes only when a sensor reading arrives, so without one today shows 0
        // instead of yesterday's count.
        return if (prefs.getString("day", null) == today) {
            DayRecord(today, prefs.getInt("steps", 0))
        } else {
            DayRecord(today, 0)
        }
    }

    /** Uploads one day's metrics and returns the HTTP status code. */
    private suspend fun post(token: String, body: JSONObject): Int = withContext(Dispatchers.IO) {
        // The server sees the token with a Bearer prefix.
        DailyMetricsUpload(token, body).upload()
    }
}
