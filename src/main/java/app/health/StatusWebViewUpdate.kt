/*
 * Coroutine body that sends MainActivity's status JSON to the page's onStatus handler via
 * evaluateJavascript, discarding the script's result.
 */
package app.health

import com.vallezo.app.MainActivity
import kotlinx.coroutines.CoroutineScope

/** Pushes the current status to the web view. */
internal class StatusWebViewUpdate(private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val payload = MainActivity.buildStatusJson(activity).toString()
        // The && chain skips the call until the page defines the handler.
        activity.webView.evaluateJavascript(
            "window.tuttiNative && window.tuttiNative.onStatus && window.tuttiNative.onStatus($payload)",
            null
        )
    }
}
