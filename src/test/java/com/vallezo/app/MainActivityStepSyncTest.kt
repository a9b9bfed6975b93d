/*
 * Drives MainActivity's "AndroidNative" JavaScript bridge the way a web page would. It checks the
 * saved session token, the unique "tf-step-sync" work, the "tf_sync" preferences, and the status
 * the activity hands the page by evaluating JavaScript. WorkManager runs on a synchronous
 * executor, so enqueued and cancelled work shows at once, and uploads go to a local
 * DailyMetricsServer. Calls from a page on another host must leave everything unchanged.
 * Device.settle is handed the counter readings each step of a test expects.
 */
package com.vallezo.app

import android.Manifest
import android.content.Context
import androidx.work.Configuration
import androidx.work.ListenableWorker.Result
import androidx.work.WorkInfo.State
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import com.vallezo.app.run.Device
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.DailyMetricsServer
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class MainActivityStepSyncTest {
    private val app = RuntimeEnvironment.getApplication()
    private val session get() = app.getSharedPreferences("tf_session", Context.MODE_PRIVATE)
    private val sync get() = app.getSharedPreferences("tf_sync", Context.MODE_PRIVATE)
    private lateinit var server: DailyMetricsServer
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        server = DailyMetricsServer.start(0, "tok1")
        System.setProperty("daily.metrics.url", server.url())
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("daily.metrics.url")
    }

    /** Starts the app and plays the page [url] loading; gives the page's bridge. */
    private fun open(url: String = "https://exampleapp.example/app"): MainActivity.NativeBridge {
        // Each call builds a new activity and moves the field to it. Bridges taken earlier still
        // belong to their own activity.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val web = shadowOf(activity.webView)
        // Robolectric loads no pages, so the client callbacks are played by hand to make the
        // activity treat url as the current page.
        web.webViewClient.onPageStarted(activity.webView, url, null)
        web.webViewClient.onPageFinished(activity.webView, url)
        return web.getJavascriptInterface("AndroidNative") as MainActivity.NativeBridge
    }

    private fun settle(vararg readings: Float) = Device.settle(activity, ArrayDeque(readings.toList()))

    private fun work() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("tf-step-sync").get().map { it.state }

    /** The status the page was last handed through window.tuttiNative.onStatus. */
    private fun status(): JSONObject {
        // The activity reports status by evaluating one guarded call, which does nothing on a page
        // without window.tuttiNative.onStatus. The test checks that prefix, then parses the JSON
        // argument after dropping the closing parenthesis.
        val js = shadowOf(activity.webView).lastEvaluatedJavascript
        val call = "window.tuttiNative && window.tuttiNative.onStatus && window.tuttiNative.onStatus("
        assertEquals(call, js.take(call.length))
        return JSONObject(js.removePrefix(call).removeSuffix(")"))
    }

    @Test
    fun sessionIsKeptAndScheduledFromTheTrustedPageOnly() {
        // This host begins with the app's host name but belongs to another domain, so a plain
        // prefix match would accept it.
        val stranger = open("https://exampleapp.example.evil.example/app")
        stranger.setSession("tok1")
        stranger.requestStatus()
        stranger.syncSteps()
        settle()
        assertNull(session.getString("token", null))
        assertEquals(emptyList<State>(), work())
        assertNull(shadowOf(activity.webView).lastEvaluatedJavascript)
        assertNull(sync.getString("last_result", null))

        val bridge = open()
        // 4096 characters is the longest token kept. A blank token and one of 4097 characters are
        // both dropped.
        val longest = "t".repeat(4096)
        bridge.setSession(" ")
        bridge.setSession(longest + "t")
        assertNull(session.getString("token", null))
        bridge.setSession(longest)
        settle()
        assertEquals(longest, session.getString("token", null))
        assertEquals(listOf(State.ENQUEUED), work())
        // No step counter is set up here, so the sync started by saving the token ends with this
        // message.
        assertEquals("No step source allowed yet", status().getString("lastResult"))
        // The same token again schedules but does not sync.
        sync.edit().clear().commit()
        bridge.setSession(longest)
        settle()
        assertNull(sync.getString("last_result", null))

        // Clearing from the other host's bridge leaves the token in place. Clearing from the app's
        // page removes it and cancels the work.
        stranger.clearSession()
        assertEquals(longest, session.getString("token", null))
        bridge.clearSession()
        assertNull(session.getString("token", null))
        assertEquals(listOf(State.CANCELLED), work())
    }

    @Test
    fun pageSyncUploadsTodaysStepsOnceAndTellsThePage() {
        Device.addStepCounter()
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        val bridge = open()
        bridge.setSession("tok1")
        // The sync started by setSession takes 1000 as its baseline, so the page's sync at 1234
        // uploads 1234 − 1000 = 234.
        settle(1000f)
        bridge.syncSteps()
        settle(1234f)
        val today = LocalDate.now().toString()
        assertEquals(mapOf("day" to "\"$today\"", "source" to "\"phone\"", "steps" to "234"), server.stored("tok1", today))
        assertEquals("Synced", sync.getString("last_result", null))
        val status = status()
        assertEquals(listOf(true, 234, "Synced"), listOf(status["signedIn"], status["todaySteps"], status["lastResult"]))

        // The same reading again adds nothing, so nothing new is sent and the result becomes "Up
        // to date".
        bridge.syncSteps()
        settle(1234f)
        assertEquals("Up to date", sync.getString("last_result", null))
    }

    @Test
    fun requestStatusHandsThePageTheSavedSync() {
        // No token is saved, so signedIn is false, while todaySteps and lastResult come from the
        // saved sync.
        sync.edit().putString("last_result", "Synced").putInt("last_steps", 42).commit()
        open().requestStatus()
        settle()
        val status = status()
        assertEquals(listOf(false, 42, "Synced"), listOf(status["signedIn"], status["todaySteps"], status["lastResult"]))
    }

    @Test
    fun workerSucceedsAfterASyncAndRetriesWhenTheSyncThrows() {
        // The worker is built directly and doWork is called on it, without WorkManager scheduling.
        val worker = { runBlocking { TestListenableWorkerBuilder<StepSyncWorker>(app).build().doWork() } }
        assertEquals(Result.success(), worker())
        assertEquals("Sign in to sync steps", sync.getString("last_result", null))
        // A token stored as a number makes the sync throw.
        session.edit().putInt("token", 1).commit()
        // getString throws ClassCastException for a value saved as an int, and the worker answers
        // that with retry rather than failure.
        assertEquals(Result.retry(), worker())
    }
}
