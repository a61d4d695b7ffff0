package common

import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Runtime permissions: whether they are granted, and asking for them with one answer callback.
 */
object PermissionHelper {

    fun hasPermissions(context: Context, vararg permissions: String): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /**
     * Asks for the permissions and reports the user's answer: onGranted when all are granted;
     * otherwise onRetry(deniedCount) when the system may still ask again for a denied one, else
     * onDenied(deniedCount, denied). Call it before the activity starts (from onCreate), as
     * activity results must be registered by then.
     */
    fun requestPermissions(
        activity: ComponentActivity,
        permissions: Array<String>,
        onGranted: () -> Unit,
        onDenied: (Int, List<String>) -> Unit,
        onRetry: (Int) -> Unit
    ) {
        activity.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            val denied = permissions.filter { result[it] != true }
            when {
                denied.isEmpty() -> onGranted()
                denied.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) } -> onRetry(denied.size)
                else -> onDenied(denied.size, denied)
            }
        }.launch(permissions)
    }
}
