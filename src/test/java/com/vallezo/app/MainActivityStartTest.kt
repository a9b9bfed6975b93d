/*
 * Checks the first URL MainActivity's WebView loads, depending on the intent that starts it. The
 * launcher intent loads the web_app_url string resource. A billing-success link in the app's
 * custom scheme becomes the web app URL with billing=success and keeps the link's own query.
 */
package com.vallezo.app

import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityStartTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * setup() takes the activity through create, start and resume before the shadow reports the
     * last loaded URL.
     */
    private fun start(intent: Intent): String? =
        shadowOf(Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().webView).lastLoadedUrl

    @Test
    fun launcherStartLoadsTheWebApp() {
        assertEquals(app.getString(R.string.web_app_url), start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!))
    }

    @Test
    fun billingLinkStartLoadsTheBillingPage() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://billing-success?plan=pro"))
        assertEquals("https://exampleapp.example/app?billing=success&plan=pro", start(link))
    }
}
