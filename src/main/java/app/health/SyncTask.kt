package app.health

import androidx.lifecycle.lifecycleScope
import com.vallezo.app.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SyncTask(private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    /**
     * The status is built only after the sync attempt returns, so the page sees its outcome even
     * when the sync threw.
     */
    suspend fun run() {
        // Sync steps silently on launch; failures are ignored.
        try { StepSync.syncSteps(activity) } catch (e: Exception) {}

        // Push the current status to the web view.
        activity.lifecycleScope.launch(block = StatusWebViewUpdate(activity))
    }
}
