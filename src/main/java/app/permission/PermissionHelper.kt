/*
 * Requests only the permissions not already held. When the system suggests a rationale for any of
 * them, the message is shown first. The owning fragment must forward its permission results to
 * onRequestPermissionsResult, where they are matched by requestCode.
 */
package app.permission

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.Toaster

/**
 * Asks [fragment]'s user for [permissions]; [onGranted] runs when all are granted, [onDenied] when
 * a request comes back short. The fragment hands its results to [onRequestPermissionsResult].
 */
class PermissionHelper(
    private val fragment: Fragment,
    private val context: Context,
    private val message: String,
    private val permissions: List<String>,
    private val onGranted: () -> Any?,
    private val onDenied: () -> Any?,
    private val requestCode: Int = 1
) {
    fun request() {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            // Answered on the next turn of the main loop, as a request's result would be.
            Handler(Looper.getMainLooper()).post { onGranted() }
            return
        }
        // The message is shown at most once per request, however many permissions want a
        // rationale.
        if (missing.any { fragment.shouldShowRequestPermissionRationale(it) }) {
            Toaster.show(message)
        }
        fragment.requestPermissions(missing.toTypedArray(), requestCode)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Results for other request codes are ignored, so several helpers with distinct codes can
        // share one fragment.
        if (requestCode != this.requestCode) return
        // An empty result counts as a denial, and so does a single denied permission among
        // several.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            onGranted()
        } else {
            onDenied()
        }
    }
}
