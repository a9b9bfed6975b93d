/*
 * Opens the health permission request through the activity's launcher when any required permission
 * is missing. Otherwise, or if launching throws, it refreshes the activity's session.
 */
package app.health

import com.vallezo.app.MainActivity
import kotlinx.coroutines.CoroutineScope

internal class PermissionRequester(private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
    /**
     * This lets the object be passed as a suspend function of a scope; the scope goes unused.
     */
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        val granted = HealthConnectHelper.fetchGrantedPermissions(activity)
        val missing = HealthConnectHelper.permissions.let { required ->
            if (granted.isEmpty()) required.toMutableList()
            else required.filter { it !in granted }.toMutableList()
        }
        
        if (missing.isNotEmpty()) {
            try {
                activity.healthConnectLauncher.launch(HealthConnectHelper.permissions)
            } catch (e: Exception) {
                activity.refreshSession()
            }
        } else {
            activity.refreshSession()
        }
    }
}
