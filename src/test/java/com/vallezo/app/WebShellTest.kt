/*
 * Covers MainActivity's shell around the WebView: settings and cookies at start, scheduling the
 * step sync when a token is saved, mapping deep links onto web-app URLs, back navigation,
 * pull-to-refresh, the step-permission request, opening the Health Connect store page, and the
 * screen-on, version and haptic bridge calls. open() plays onPageStarted so the activity treats
 * that URL as the current page. bridge() fetches the page's interface, and syncResult() settles
 * with no readings before returning the saved last_result.
 */
package com.vallezo.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Vibrator
import android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
import android.webkit.CookieManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.vallezo.app.run.Device
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebShellTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun view(link: String) = Intent(Intent.ACTION_VIEW, Uri.parse(link))

    /** Starts the app and plays the page [url] starting in the WebView. */
    private fun open(url: String = "https://exampleapp.example/app") =
        Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
            shadowOf(it.webView).webViewClient.onPageStarted(it.webView, url, null)
        }

    private fun bridge(a: MainActivity) =
        shadowOf(a.webView).getJavascriptInterface("AndroidNative") as MainActivity.NativeBridge

    private fun syncResult(a: MainActivity): String? {
        Device.settle(a, ArrayDeque())
        return app.getSharedPreferences("tf_sync", 0).getString("last_result", null)
    }

    @Test
    fun startSetsUpTheWebViewAndSchedulesTheSyncWithAToken() {
        // Starting with a saved token enqueues work, so the test WorkManager must exist before the
        // activity is built.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        app.getSharedPreferences("tf_session", 0).edit().putString("token", "tok").commit()
        val settings = open().webView.settings
        assertTrue(settings.javaScriptEnabled && settings.domStorageEnabled)
        // The default user agent keeps its text and gains a suffix with the app's marker and
        // version name.
        assertTrue(settings.userAgentString.endsWith(" ExampleAppAndroid/1.2.1"))
        assertTrue(CookieManager.getInstance().acceptCookie())
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("tf-step-sync").get().size)
    }

    @Test
    fun deepLinksMapOntoTheWebAppAndOnlyTrustedHttpsIsKept() {
        // This host only ends with the app's domain text, so the start link is ignored and the
        // default web_app_url loads.
        val c = Robolectric.buildActivity(MainActivity::class.java, view("https://evilexampleapp.example/app")).setup()
        val web = shadowOf(c.get().webView)
        assertEquals(app.getString(R.string.web_app_url), web.lastLoadedUrl)
        // Each link arrives through onNewIntent. In the custom scheme, host billing-success maps
        // to /app?billing=success, host app keeps its path and query, an empty host keeps the path
        // from the site root, and another host such as ref=mail becomes the query of /app. HTTPS
        // links on the app's domain or a subdomain load as they are. Plain http and look-alike
        // hosts are refused, so the last accepted page stays.
        for ((link, url) in listOf(
            "exampleapp://billing-success" to "https://exampleapp.example/app?billing=success",
            "exampleapp://app/plans?x=1" to "https://exampleapp.example/app/plans?x=1",
            "exampleapp:///help" to "https://exampleapp.example/help",
            "exampleapp://ref=mail" to "https://exampleapp.example/app?ref=mail",
            "https://exampleapp.example/app/x" to "https://exampleapp.example/app/x",
            "https://m.exampleapp.example/y" to "https://m.exampleapp.example/y",
            // rejected on a new intent: the page stays
            "http://exampleapp.example/app" to "https://m.exampleapp.example/y",
            "https://exampleapp.example.evil.example/" to "https://m.exampleapp.example/y")) {
            c.newIntent(view(link))
            // The link is the assertion message, so a failure names it.
            assertEquals(link, url, web.lastLoadedUrl)
        }
    }

    @Test
    fun backGoesBackInThePageElseLeaves() {
        val a = open()
        val web = shadowOf(a.webView)
        web.setCanGoBack(true)
        // With history, back goes back inside the WebView and the activity stays. Without it, back
        // finishes the activity and goBack is not called again.
        a.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, web.goBackInvocations)
        assertFalse(a.isFinishing)
        web.setCanGoBack(false)
        a.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, web.goBackInvocations)
        assertTrue(a.isFinishing)
    }

    @Test
    fun pullToRefreshRunsTheSyncAndClearsTheSpinner() {
        val a = open()
        // The spinner is set by hand so the test can check that onRefresh turns it off.
        a.swipeRefresh.isRefreshing = true
        // A pull fires this listener from its end animation, which runs only when drawn (Robolectric draws nothing).
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(a.swipeRefresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertFalse(a.swipeRefresh.isRefreshing)
        // With no token, the sync started by the refresh ends with this message.
        assertEquals("Sign in to sync steps", syncResult(a))
    }

    @Test
    fun stepPermissionIsAskedThenTheHealthConnectFlowRefreshesTheSession() {
        val a = open()
        bridge(a).requestStepPermission()
        assertArrayEquals(arrayOf(Manifest.permission.ACTIVITY_RECOGNITION), shadowOf(a).lastRequestedPermission.requestedPermissions)
        // No sync runs until the permission answer comes back, so last_result is still empty.
        assertNull(syncResult(a))
        // Robolectric shows the permission request as an activity started for a result. Answering
        // it with a grant makes the activity run a sync.
        val dialog = shadowOf(a).nextStartedActivityForResult.intent
        shadowOf(a).receiveResult(dialog, Activity.RESULT_OK,
            Intent(dialog).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(PackageManager.PERMISSION_GRANTED)))
        assertEquals("Sign in to sync steps", syncResult(a))
    }

    @Test
    fun installHealthConnectOpensTheMarketElseTheWebStore() {
        val a = open()
        // With activity checks off, the market link is started as it is. With checks on, only the
        // web store link has a resolver, so the second call falls back to it.
        bridge(a).installHealthConnect()
        assertEquals("market://details?id=com.google.android.apps.healthdata", shadowOf(a).nextStartedActivity.dataString)
        val store = "https://play.google.com/store/apps/details?id=com.google.android.apps.healthdata"
        shadowOf(app.packageManager).addResolveInfoForIntent(view(store),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "b"; name = "b.B" } })
        shadowOf(app).checkActivities(true)
        bridge(a).installHealthConnect()
        assertEquals(store, shadowOf(a).nextStartedActivity.dataString)
    }

    @Test
    fun keepScreenOnAppVersionAndHaptics() {
        // On another host's page, keepScreenOn is ignored, while the version and haptic calls
        // still answer.
        val a = open("https://evil.example/")
        val b = bridge(a)
        // Kotlin's infix and binds tighter than !=, so this compares the masked bit with zero.
        fun screenOn() = a.window.attributes.flags and FLAG_KEEP_SCREEN_ON != 0
        b.keepScreenOn(true)
        assertFalse(screenOn())
        assertEquals("""{"versionName":"1.2.1","versionCode":4}""", b.getAppVersion())
        b.triggerHapticFeedback("")
        // An empty argument still gives a 50 ms vibration.
        assertEquals(50, shadowOf(app.getSystemService(Vibrator::class.java)).milliseconds)
        // Once the app's own page has started, keepScreenOn sets the flag and then clears it.
        shadowOf(a.webView).webViewClient.onPageStarted(a.webView, "https://exampleapp.example/app", null)
        b.keepScreenOn(true)
        assertTrue(screenOn())
        b.keepScreenOn(false)
        assertFalse(screenOn())
    }
}
