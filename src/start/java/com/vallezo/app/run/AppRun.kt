/*
 * Runs one app start under Robolectric from the newline-joined app.args property, which holds an
 * optional deep link, host settings (server tokens, step readings, Health Connect figures) and
 * bridge calls. After starting the content providers and MainActivity and simulating the page
 * load, it invokes each call on the AndroidNative bridge by reflection, running Device.settle
 * after each, and prints results, new page scripts and the saved sync outcome.
 */
package com.vallezo.app.run

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.startup.InitializationProvider
import app.health.HealthConnectHelper
import health.HealthConnectStandIn
import org.robolectric.RuntimeEnvironment
import com.vallezo.app.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.DailyMetricsServer
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId

/** One start of the app, as Android runs it, driven by the arguments StartApp was given. */
@RunWith(RobolectricTestRunner::class)
class AppRun {
    @Test
    fun run() {
        val args = System.getProperty(ARGS, "").split("\n").filter { it.isNotEmpty() }
        // Only the first argument containing :// counts as the deep link; it is kept out of both
        // lists below.
        val deepLink = args.firstOrNull { it.contains("://") }
        // A key before = that is listed in SETTINGS makes a setting, so steps=10,25 becomes steps
        // mapped to 10,25; a repeated key keeps its last value.
        val settings = args.filter { it != deepLink && it.substringBefore("=") in SETTINGS }
            .associate { it.substringBefore("=") to it.substringAfter("=") }
        val calls = args.filter { it != deepLink && it.substringBefore("=") !in SETTINGS }

        val app = RuntimeEnvironment.getApplication()
        // tokens=A,B passes A and B; a missing or empty tokens setting passes none, since the
        // empty pieces are filtered out.
        val server = DailyMetricsServer.start(0, *settings["tokens"].orEmpty().split(",").filter { it.isNotEmpty() }.toTypedArray())
        System.setProperty("daily.metrics.url", server.url())
        // steps=10,25 gives the readings 10.0 then 25.0; a value that is not a number throws here.
        val readings = ArrayDeque(settings["steps"]?.split(",")?.map { it.toFloat() }.orEmpty())
        if (readings.isNotEmpty()) {
            Device.addStepCounter()
            shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        }
        val figures = settings.filterKeys { it.startsWith("hc") }
        if (figures.isNotEmpty()) healthConnect(app, figures)

        // As Android does: the manifest's providers first, then the launcher activity or the link.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.vallezo.app.androidx-startup")
        // A deep link opens as a VIEW intent limited to this package; otherwise the launcher
        // intent must exist, or !! throws.
        val intent = if (deepLink != null) {
            Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)).setPackage(app.packageName)
        } else {
            app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val web = shadowOf(activity.webView)
        println("loaded: ${web.lastLoadedUrl}")

        // The page loads, then makes its bridge calls.
        web.webViewClient.onPageStarted(activity.webView, web.lastLoadedUrl, null)
        web.webViewClient.onPageFinished(activity.webView, web.lastLoadedUrl)
        Device.settle(activity, readings)
        val bridge = web.getJavascriptInterface("AndroidNative")
        for (call in calls) {
            val name = call.substringBefore("=")
            // Methods are matched by name only, the first one found wins, and an unknown name
            // throws NoSuchElementException.
            val method = bridge.javaClass.methods.first { it.name == name }
            val before = web.lastEvaluatedJavascript
            // Only the first parameter is filled, from the text after =, so each call takes zero
            // or one argument.
            val result = if (method.parameterCount == 0) method.invoke(bridge) else method.invoke(bridge, convert(call.substringAfter("="), method.parameterTypes[0]))
            Device.settle(activity, readings)
            println("$call -> ${result ?: "done"}")
            if (web.lastEvaluatedJavascript !== before) println("page script: ${web.lastEvaluatedJavascript}")
        }
        // The sync outcome the app saved; null and -1 are printed when nothing was saved.
        val sync = app.getSharedPreferences("tf_sync", Context.MODE_PRIVATE)
        println("saved sync result: ${sync.getString("last_result", null)} (steps ${sync.getInt("last_steps", -1)})")
        server.stop()
        if (figures.isNotEmpty()) HealthConnectStandIn.uninstall()
    }

    /** Health Connect on the device, holding today's figures given, each with its read permission granted. */
    private fun healthConnect(app: Context, figures: Map<String, String>) {
        val today = LocalDate.now()
        val standIn = HealthConnectStandIn.install(app)
        figures["hcSteps"]?.let { standIn.steps(today.atStartOfDay(ZoneId.systemDefault()).toInstant(), Instant.now(), it.toLong()) }
        figures["hcSleep"]?.let { session ->
            // "23:00-06:30": a session ending today at the second time.
            val (from, to) = session.split("-").map { LocalTime.parse(it) }
            // For 23:00-06:30 the start is later than the end, so the start falls yesterday at
            // 23:00 and the end today at 06:30; 01:00-06:30 lies wholly in today.
            val start = (if (from > to) today.minusDays(1) else today).atTime(from)
            standIn.sleep(start.atZone(ZoneId.systemDefault()).toInstant(), today.atTime(to).atZone(ZoneId.systemDefault()).toInstant())
        }
        figures["hcRestingHr"]?.let { standIn.restingHeartRate(Instant.now(), it.toLong()) }
        // Only the permissions of the figures given are granted.
        standIn.grant(*figures.keys.mapNotNull { HC_PERMISSIONS[it] }.toTypedArray())
    }

    /**
     * Boolean parameters get true only for the text true, ignoring case; a parameter of any other
     * type receives the text unchanged.
     */
    private fun convert(value: String, type: Class<*>): Any =
        if (type == Boolean::class.javaPrimitiveType) value.toBoolean() else value

    companion object {
        const val ARGS = "app.args"
        private val SETTINGS = setOf("tokens", "steps", "hcSteps", "hcSleep", "hcRestingHr")
        private val HC_PERMISSIONS = mapOf("hcSteps" to HealthConnectHelper.stepsPermission,
            "hcSleep" to HealthConnectHelper.sessionPermission, "hcRestingHr" to HealthConnectHelper.heartRatePermission)
    }
}
