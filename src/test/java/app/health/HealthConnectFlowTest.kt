/*
 * Drives MainActivity, with HealthConnectStandIn installed, through the page's step-permission
 * request. When some Health Connect permissions are missing, the activity asks for all of
 * HealthConnectHelper.permissions and waits, and the answer then triggers a sync and a status
 * push. When all are held, the sync runs at once without a request.
 */
package app.health

import android.Manifest
import android.content.Context
import com.vallezo.app.MainActivity
import com.vallezo.app.run.Device
import health.HealthConnectStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HealthConnectFlowTest {
    private val app = RuntimeEnvironment.getApplication()
    private val standIn = HealthConnectStandIn.install(app)
    /**
     * The order of this array fixes which permissions the slice 0..2 grants below.
     */
    private val all = HealthConnectHelper.permissions.toTypedArray()

    @After
    fun removeStandIn() = HealthConnectStandIn.uninstall()

    /** Starts the app on its page, which asks for the step permission (already held). */
    private fun askForSteps(): MainActivity {
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        val activity = Robolectric.buildActivity(MainActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        val web = shadowOf(activity.webView)
        web.webViewClient.onPageFinished(activity.webView, web.lastLoadedUrl)
        (web.getJavascriptInterface("AndroidNative") as MainActivity.NativeBridge).requestStepPermission()
        // With no readings, each step-counter listener is left to time out.
        Device.settle(activity, ArrayDeque())
        return activity
    }

    private fun lastResult() =
        app.getSharedPreferences("tf_sync", Context.MODE_PRIVATE).getString("last_result", null)

    @Test
    fun missingPermissionsAreRequestedAndTheAnswerRefreshes() {
        // Only steps is held, so the other permissions are missing.
        standIn.grant(HealthConnectHelper.stepsPermission)
        val activity = askForSteps()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.intent.action)
        assertEquals(HealthConnectHelper.permissions,
            request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!.toSet())
        // Nothing is saved until the request is answered.
        assertNull(lastResult())

        // The user allows all but background reading.
        standIn.grant(*all.sliceArray(0..2))
        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED, matching the three grants just
        // made.
        activity.onRequestPermissionsResult(request.requestCode, all, intArrayOf(0, 0, 0, -1))
        Device.settle(activity, ArrayDeque())
        // The answer leads to a sync that saves this message.
        assertEquals("Sign in to sync steps", lastResult())
        assertTrue(shadowOf(activity.webView).lastEvaluatedJavascript
            .contains("\"healthConnect\":\"available\",\"healthConnectGranted\":3,"))
    }

    @Test
    fun allGrantedRefreshesAtOnce() {
        standIn.grant(*all)
        val activity = askForSteps()
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        assertEquals("Sign in to sync steps", lastResult())
    }
}
