package app.health

import com.vallezo.app.MainActivity

internal class PermissionRequester(private val activity: MainActivity) {
    suspend fun run() {
        val granted = HealthConnectHelper.fetchGrantedPermissions(activity)
        // When nothing is granted or the check failed, every permission is treated as missing.
        val missing = HealthConnectHelper.permissions.let { required ->
            if (granted.isEmpty()) required.toMutableList()
            else required.filter { it !in granted }.toMutableList()
        }
        
        if (missing.isNotEmpty()) {
            try {
                // The full set is requested, not just the missing ones. If launching fails, the
                // session is refreshed anyway.
                activity.healthConnectLauncher.e0(HealthConnectHelper.permissions)
            } catch (e: Exception) {
                activity.refreshSession()
            }
        } else {
            activity.refreshSession()
        }
    }
}
