package app.health

import androidx.lifecycle.lifecycleScope
import com.vallezo.app.MainActivity
import kotlinx.coroutines.launch

internal class StartupTask(private val activity: MainActivity) {
    suspend fun run() {
        // Sync steps silently on launch; failures are ignored.
        try { StepSync.syncSteps(activity) } catch (e: Exception) {}

        // Push the current status to the web view.
        activity.lifecycleScope.launch {
            // The payload is JSON, so it is inlined as a JavaScript object literal; the guards
            // skip the call when the page has not defined the handler.
            val payload = MainActivity.buildStatusJson(activity).toString()
            activity.webView.evaluateJavascript(
                "window.tuttiNative && window.tuttiNative.onStatus && window.tuttiNative.onStatus($payload)",
                null
            )
        }
    }
}
