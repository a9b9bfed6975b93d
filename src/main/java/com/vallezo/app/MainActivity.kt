package com.vallezo.app

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.health.connect.client.PermissionController
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.work.WorkManager
import app.health.DownloadHandler
import app.health.HealthConnectHelper
import app.health.MainActivityCallback
import app.health.PermissionRequester
import app.health.StatusWebViewUpdate
import app.health.SyncTask
import app.health.WebChromeHandler
import app.health.WebViewHandler
import app.health.ListenerRegistry
import kotlinx.coroutines.launch
import org.json.JSONObject
import ui.compat.SystemBarsInsetsListener

/**
 * WebView shell for the web app. Native-only capabilities are exposed to the
 * page through the AndroidNative bridge, gated to the trusted host.
 */
class MainActivity : ComponentActivity() {

    lateinit var webView: WebView
    lateinit var swipeRefresh: SwipeRefreshLayout
    @JvmField var pendingPermissionRequest: PermissionRequest? = null
    /**
     * Pending file-chooser callback.
     */
    @JvmField var fileChooserCallback: ValueCallback<Array<Uri>>? = null
    @JvmField var pendingGeolocation: Pair<String, GeolocationPermissions.Callback>? = null
    /**
     * Checked by the JavaScript bridge against the trusted host.
     */
    @Volatile @JvmField
    var trustedUrl: String? = null

    @JvmField val mediaPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(),
            MainActivityCallback(this, 0))

    @JvmField val locationPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(),
            MainActivityCallback(this, 1))

    // ACTIVITY_RECOGNITION (step sensor).
    val activityRecognitionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(),
            MainActivityCallback(this, 2))

    // Custom-scheme links map onto the web app; https links are kept only for the trusted host.
    fun resolveDeepLink(uri: Uri?): String? {
        if (uri != null) {
            val s = uri.toString()
            // This check runs before the host check, so every custom-scheme link is rewritten by
            // toWebUrl, whatever its content.
            if (s.startsWith("exampleapp://")) {
                return toWebUrl(s)
            }
            // Requires both a trusted host and the https scheme. An http link to the trusted host
            // falls through to null.
            if (isTrustedHost(uri.host) && uri.scheme == "https") {
                return s
            }
        }
        return null
    }

    fun launchSync() {
        lifecycleScope.launch(block = SyncTask(this))
    }

    // Health Connect permission request.
    val healthConnectLauncher = registerForActivityResult(PermissionController.createRequestPermissionResultContract("com.google.android.apps.healthdata"),
            MainActivityCallback(this, 3))

    @JvmField val fileChooserLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MainActivityCallback(this, 4)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        webView = findViewById(R.id.webView)
        swipeRefresh = findViewById(R.id.swipeRefresh)

        // Window-insets listener on the top-level container.
        ViewCompat.setOnApplyWindowInsetsListener(swipeRefresh, SystemBarsInsetsListener())

        with(webView.settings) {
            javaScriptEnabled = true
            domStorageEnabled = true   // localStorage
            databaseEnabled = true
            mediaPlaybackRequiresUserGesture = false
            allowFileAccess = false
            allowContentAccess = false
            setGeolocationEnabled(true)
            cacheMode = WebSettings.LOAD_DEFAULT
            // The web app can detect the native shell from this suffix. The version must match
            // getAppVersion.
            userAgentString = "$userAgentString ExampleAppAndroid/1.2.1"
        }
        // Accept cookies, including third-party ones.
        CookieManager.getInstance().apply {
            setAcceptCookie(true)
            setAcceptThirdPartyCookies(webView, true)
        }

        webView.webChromeClient = WebChromeHandler(this)

        webView.webViewClient = WebViewHandler(this)

        webView.setDownloadListener(DownloadHandler(this))

        // All pages get the bridge, so each method must check trusted() itself.
        webView.addJavascriptInterface(NativeBridge(), "AndroidNative")

        onBackPressedDispatcher.addCallback(this, ListenerRegistry(this))

        // Pull-to-refresh re-runs the session/status sync.
        swipeRefresh.setColorSchemeResources(R.color.tf_web_theme_color)
        // The spinner is cleared right away, and does not wait for the asynchronous sync to
        // finish.
        swipeRefresh.setOnRefreshListener {
            refreshSession()
            swipeRefresh.isRefreshing = false
        }

        // When there is no deep link, or it is rejected, the configured web_app_url loads instead.
        val deep = resolveDeepLink(intent?.data) ?: getString(R.string.web_app_url)
        webView.loadUrl(deep)

        // Only when a session token is stored.
        if (getSharedPreferences("tf_session", Context.MODE_PRIVATE)
                .getString("token", null) != null
        ) {
            StepSyncScheduler.schedule(this)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // Links that are not resolvable are ignored, and the current page stays loaded.
        intent.data?.let { uri -> resolveDeepLink(uri)?.let { webView.loadUrl(it) } }
    }

    /**
     * Runs the sync again whenever the app returns to the foreground with a stored session.
     */
    override fun onResume() {
        super.onResume()
        if (getSharedPreferences("tf_session", Context.MODE_PRIVATE).getString("token", null) != null) {
            launchSync()
        }
    }

    /**
     * With a stored session calls StepSyncScheduler.schedule, then runs the sync again.
     */
    fun refreshSession() {
        // Unlike onResume, launchSync runs here even without a stored token.
        if (getSharedPreferences("tf_session", Context.MODE_PRIVATE).getString("token", null) != null) {
            StepSyncScheduler.schedule(this)
        }
        launchSync()
    }

    /**
     * True only for the exact trusted host or a sub-domain of it.
     */
    fun isTrustedHost(host: String?): Boolean {
        val trusted = getString(R.string.web_host)
        // Matching "." plus the host keeps lookalikes such as "evilexample.example" from passing
        // as a subdomain of "example.example".
        return host != null && (host == trusted || host.endsWith(".$trusted"))
    }

    /**
     * Opens [url] in an external app; shows a toast when nothing can handle it.
     */
    fun openExternalUrl(url: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (_: Exception) {
            // Any Exception from startActivity shows this toast, and not only a missing handler.
            Toast.makeText(this, "No app found to open this link", Toast.LENGTH_SHORT).show()
        }
    }

    /** The ACTIVITY_RECOGNITION answer goes on to the Health Connect flow. */
    fun onPermissionResult() = startHealthConnectFlow()

    /** The Health Connect permission answer re-runs the session sync. */
    fun onHealthPermissionsResult() = refreshSession()

    /**
     * Starts the Health Connect flow when Health Connect is available, otherwise refreshes the session.
     */
    fun startHealthConnectFlow() {
        // Any status other than "available" falls back to refreshSession instead of asking for
        // permissions.
        if (HealthConnectHelper.availabilityStatus(this) == "available") {
            lifecycleScope.launch(block = PermissionRequester(this))
        } else {
            refreshSession()
        }
    }

inner class NativeBridge {

        /**
         * A null trustedUrl, or a URL without a host, gives a null host, which isTrustedHost
         * rejects. Every bridge method except getAppVersion and triggerHapticFeedback returns
         * early on that.
         */
        private fun trusted(): Boolean =
            this@MainActivity.isTrustedHost(trustedUrl?.let { Uri.parse(it).host })

        /** Persist the session token forwarded from the page and re-sync native state. */
        @JavascriptInterface
        fun setSession(token: String) {
            if (!trusted()) return
            // Reject blank or overlong tokens.
            if (token.isBlank() || token.length > 4096) return
            // The previous token is read before the write. This lets an unchanged token skip the
            // sync below.
            val prev = getSharedPreferences("tf_session", Context.MODE_PRIVATE).getString("token", null)
            getSharedPreferences("tf_session", Context.MODE_PRIVATE)
                .edit()
                .putString("token", token)
                .apply()
            // Scheduling runs on every accepted token, even an unchanged one. Only launchSync depends
            // on the change.
            StepSyncScheduler.schedule(this@MainActivity)
            // Sync only when the token changed.
            if (prev != token) {
                // JavaScript bridge calls arrive off the main thread, so lifecycleScope work is
                // posted to the UI thread.
                runOnUiThread { launchSync() }
            }
        }

        /** Clear the stored session and cancel the background step sync. */
        @JavascriptInterface
        fun clearSession() {
            if (!trusted()) return
            getSharedPreferences("tf_session", Context.MODE_PRIVATE)
                .edit()
                .remove("token")
                .apply()
            // The name "tf-step-sync" must match the name the background step sync is enqueued
            // under. Otherwise the cancel does nothing.
            WorkManager.getInstance(this@MainActivity).cancelUniqueWork("tf-step-sync")
        }

        /** Ask the native layer to update its status for the page. */
        @JavascriptInterface
        fun requestStatus() {
            if (!trusted()) return
            runOnUiThread { lifecycleScope.launch(block = StatusWebViewUpdate(this@MainActivity)) }
        }

        /** Ask the native layer to request the step-sensor permission (ACTIVITY_RECOGNITION). */
        @JavascriptInterface
        fun requestStepPermission() {
            if (!trusted()) return
            runOnUiThread {
                // Below API 29, ACTIVITY_RECOGNITION needs no runtime grant, so the code goes
                // straight to the Health Connect flow.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                    ContextCompat.checkSelfPermission(this@MainActivity, Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED
                ) {
                    activityRecognitionLauncher.launch(Manifest.permission.ACTIVITY_RECOGNITION)
                } else {
                    startHealthConnectFlow()
                }
            }
        }

        /** Open Health Connect in the Play Store, falling back to the web store page. */
        @JavascriptInterface
        fun installHealthConnect() {
            if (!trusted()) return
            runOnUiThread {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.google.android.apps.healthdata")))
                } catch (_: Exception) {
                    openExternalUrl("https://play.google.com/store/apps/details?id=com.google.android.apps.healthdata")
                }
            }
        }

        /** Keep the screen on while [enabled]. */
        @JavascriptInterface
        fun keepScreenOn(enabled: Boolean) {
            if (!trusted()) return
            runOnUiThread {
                if (enabled) {
                    this@MainActivity
                        .window
                        .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                } else {
                    this@MainActivity
                        .window
                        .clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
            }
        }

        /** Report the installed app version (versionName + versionCode) to the web app. */
        @JavascriptInterface
        fun getAppVersion(): String {
            // These values are fixed and must be kept in step with buildStatusJson and the user
            // agent suffix. This method has no trusted-host check.
            return JSONObject()
                .put("versionName", "1.2.1")
                .put("versionCode", 4)
                .toString()
        }

        @JavascriptInterface
        fun triggerHapticFeedback(pattern: String) {
            // This method has no trusted-host check. It returns silently when no Vibrator service
            // is available.
            val vibrator = getSystemService(VIBRATOR_SERVICE) as? Vibrator ?: return
            // 50 ms one-shot at default amplitude; the pattern is not used.
            vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))
        }

        /** Ask the native layer to sync steps now. */
        @JavascriptInterface
        fun syncSteps() {
            if (!trusted()) return
            runOnUiThread { launchSync() }
        }
    }

    companion object {
        // Builds the JSON status payload for the web app.
        @JvmStatic
        suspend fun buildStatusJson(context: MainActivity): JSONObject {
            val availability = HealthConnectHelper.availabilityStatus(context)
            val granted = HealthConnectHelper.fetchGrantedPermissions(context)

            return JSONObject()
                // App + auth.
                .put("appVersion", "1.2.1")
                .put("versionCode", 4)
                .put("signedIn",
                    context.getSharedPreferences("tf_session", Context.MODE_PRIVATE)
                        .getString("token", null) != null
                )
                // Step sensor (hardware) + ACTIVITY_RECOGNITION runtime permission (API 29+).
                .put("stepSensor",
                    (context.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
                        .getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null
                )
                .put("stepPermission",
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        ContextCompat.checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED
                    else true
                )
                // Health Connect availability and number of granted permissions.
                .put("healthConnect", availability)
                .put("healthConnectGranted",
                    HealthConnectHelper.permissions.intersect(granted).size
                )
                .put("todaySteps",
                    context.getSharedPreferences("tf_sync", Context.MODE_PRIVATE).getInt("last_steps", -1)
                )
                .put("lastSync",
                    context.getSharedPreferences("tf_sync", Context.MODE_PRIVATE).getLong("last_run", 0L)
                )
                .put("lastResult",
                    context.getSharedPreferences("tf_sync", Context.MODE_PRIVATE).getString("last_result", null) ?: ""
                )
        }

        // Maps a custom-scheme deep link onto the hosted web app.
        @JvmStatic
        fun toWebUrl(target: String): String {
            val clean = target.removePrefix("exampleapp://")
            // Billing return link → web app with billing=success plus the link's query.
            if (clean.startsWith("billing-success")) {
                val qs = clean.removePrefix("billing-success").removePrefix("?")
                return if (qs.isNotEmpty()) {
                    "https://exampleapp.example/app?billing=success&$qs"
                } else {
                    "https://exampleapp.example/app?billing=success"
                }
            }
            return when {
                clean.startsWith("app") -> "https://exampleapp.example/$clean"
                clean.startsWith("/") -> "https://exampleapp.example$clean"
                else -> "https://exampleapp.example/app?$clean"
            }
        }
    }
}
