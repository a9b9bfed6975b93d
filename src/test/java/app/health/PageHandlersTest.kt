/*
 * Exercises MainActivity's WebView handlers on a fresh activity per test: link routing and the
 * page-finished hook, downloads, camera and microphone requests, geolocation prompts and the file
 * chooser. Permission dialogs are answered by replaying the pending request intent with chosen
 * results.
 */
package app.health

import android.Manifest.permission.*
import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.ClipData
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.Uri
import android.webkit.PermissionRequest
import android.webkit.PermissionRequest.RESOURCE_AUDIO_CAPTURE as AUDIO
import android.webkit.PermissionRequest.RESOURCE_VIDEO_CAPTURE as VIDEO
import android.webkit.WebResourceRequest
import com.vallezo.app.MainActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PageHandlersTest {
    private val app = RuntimeEnvironment.getApplication()
    private val page = "https://exampleapp.example"
    private lateinit var a: MainActivity

    @Before
    fun start() {
        a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private val web get() = shadowOf(a.webView)

    /**
     * Takes the next started activity off Robolectric's list; null when none was started.
     */
    private fun opened() = shadowOf(a).nextStartedActivity?.dataString

    /** Answers the runtime permission dialog with [grants]. */
    private fun answer(vararg grants: Int) = shadowOf(a).nextStartedActivityForResult.intent.let {
        // Replays the pending request intent as RESULT_OK with the grant results under
        // EXTRA_REQUEST_PERMISSIONS_RESULTS, as the system dialog would.
        shadowOf(a).receiveResult(it, RESULT_OK, Intent(it).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, grants))
    }

    /**
     * Returns true when the client handles the URL itself instead of letting the WebView load it.
     */
    private fun navigate(url: String) = web.webViewClient.shouldOverrideUrlLoading(a.webView, object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    })

    @Test
    fun linksLoadInPlaceOrOpenOutside() {
        assertTrue(navigate("exampleapp://app/plans"))
        assertEquals("$page/app/plans", web.lastLoadedUrl)
        // A checkout portal path, an outside checkout host, an apk path and another host each go
        // to an outside activity.
        for (url in listOf("$page/checkout-portal/1", "https://checkout.stripe.com/c/pay", "$page/get/app.apk?v=2", "https://other.example/")) {
            assertTrue(navigate(url))
            assertEquals(url, opened())
        }
        // A subdomain of the page's host stays in the WebView and starts nothing.
        assertFalse(navigate("https://m.exampleapp.example/page"))
        assertNull(opened())
        a.swipeRefresh.isRefreshing = true
        // Finishing a load records the URL as trustedUrl and stops the refresh spinner.
        web.webViewClient.onPageFinished(a.webView, "$page/app")
        assertEquals("$page/app", a.trustedUrl)
        assertFalse(a.swipeRefresh.isRefreshing)
        // From here startActivity fails when no activity matches, so the link yields a toast
        // instead.
        shadowOf(app).checkActivities(true)
        assertTrue(navigate("https://other.example/"))
        assertEquals("No app found to open this link", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun downloadsOpenOutside() {
        web.downloadListener.onDownloadStart("$page/r.pdf", "ua", "", "application/pdf", 1)
        assertEquals("$page/r.pdf", opened())
    }

    private class Media(origin: String, private vararg val res: String) : PermissionRequest() {
        var answer: Any? = null
        private val uri = Uri.parse(origin)
        override fun getOrigin() = uri
        override fun getResources() = arrayOf(*res)
        override fun grant(r: Array<String>) { answer = r.toList() }
        override fun deny() { answer = "denied" }
    }

    private fun media(origin: String, vararg res: String) = Media(origin, *res).also { web.webChromeClient.onPermissionRequest(it) }

    @Test
    fun cameraAndMicrophoneGoThroughRuntimePermissions() {
        // A foreign origin is denied at once.
        assertEquals("denied", media("https://evil.example", VIDEO).answer)
        val both = media(page, VIDEO, AUDIO)
        // Video maps to CAMERA and audio to RECORD_AUDIO, in the request's order.
        assertArrayEquals(arrayOf(CAMERA, RECORD_AUDIO), shadowOf(a).lastRequestedPermission.requestedPermissions)
        answer(PERMISSION_GRANTED, PERMISSION_DENIED)
        // Camera granted and microphone denied: only video is granted.
        assertEquals(listOf(VIDEO), both.answer)
        val audio = media(page, AUDIO)
        answer(PERMISSION_DENIED)
        assertEquals("denied", audio.answer)
        // The expected toast is the camera message, even for this audio request.
        assertEquals("Camera permission needed for Real-Time Form Coaching", ShadowToast.getTextOfLatestToast())
        shadowOf(app).grantPermissions(CAMERA, RECORD_AUDIO)
        // With both permissions held, the request is granted without a dialog.
        assertEquals(listOf(VIDEO, AUDIO), media(page, VIDEO, AUDIO).answer)
    }

    @Test
    fun geolocationGoesThroughRuntimePermissions() {
        val answers = mutableListOf<Boolean>()
        fun prompt(origin: String) = web.webChromeClient.onGeolocationPermissionsShowPrompt(origin) { _, allow, _ -> answers += allow }
        prompt("https://evil.example")
        prompt(page)
        assertArrayEquals(arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), shadowOf(a).lastRequestedPermission.requestedPermissions)
        answer(PERMISSION_DENIED, PERMISSION_DENIED)
        assertEquals("Location permission is needed to record runs and walks", ShadowToast.getTextOfLatestToast())
        prompt(page)
        answer(PERMISSION_DENIED, PERMISSION_GRANTED)
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION)
        prompt(page)
        // The foreign origin gives false; both denied gives false with a toast; coarse alone gives
        // true; then, with coarse held, true at once.
        assertEquals(listOf(false, false, true, true), answers)
    }

    @Test
    fun fileChooserHandsThePicksBack() {
        val got = mutableListOf<List<Uri>?>()
        fun choose() = web.webChromeClient.onShowFileChooser(a.webView, { got += it?.toList() }, null)
        fun pick(code: Int, data: Intent) {
            choose()
            shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, code, data)
        }
        // Opening a chooser while one is pending answers the earlier callback with null, which
        // gives the first entry.
        choose()
        val one = Uri.parse("content://f/1")
        val two = Uri.parse("content://f/2")
        pick(RESULT_OK, Intent().setData(one))
        pick(RESULT_OK, Intent().apply { clipData = ClipData.newRawUri("", one).apply { addItem(ClipData.Item(two)) } })
        pick(RESULT_OK, Intent())
        pick(RESULT_CANCELED, Intent().setData(one))
        // OK with data gives one URI, OK with clip data gives each item, and OK with neither or a
        // cancel gives null.
        assertEquals(listOf(null, listOf(one), listOf(one, two), null, null), got)
    }
}
