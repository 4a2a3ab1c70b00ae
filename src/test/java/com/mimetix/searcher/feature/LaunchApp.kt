/*
 * launch waits for each screen in turn and screenshots it, and for a dialog it has answer capture
 * the dialog's own window before pressing the chosen button. save renders any view into an
 * ARGB_8888 bitmap and writes it as a PNG under the screenshots directory, printing the file's
 * path.
 */
package com.mimetix.searcher.feature

import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.Button
import androidx.fragment.app.DialogFragment
import app.client.core.common.policy.PolicyDialog
import app.home.HomeFragment
import app.permission.PermissionRequestDialog
import com.mimetix.searcher.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as a device would: the server stand-in, then MainActivity, stepping its looper
 * through start-up and saving a screenshot of each screen to target/screenshots. Where start-up
 * asks the person (agreement, permissions) it answers yes, as a person going on would.
 *   mvn test -Dtest=LaunchApp          (a plain `mvn test` skips it: its name lacks *Test)
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LaunchApp {
    @Test
    fun launch() = AppRun().use { run ->
        run.launch()
        run.until("agreement") { run.shown<PolicyDialog>() != null }
        save(run.activity.window.decorView, "1-splash.png")
        answer(run.shown<PolicyDialog>()!!, R.id.agree, "2-agreement.png")
        // The permission dialog may not come, so either it or home ends the wait, and the ?.let
        // below is skipped without it.
        run.until("permission dialog or home") { run.shown<PermissionRequestDialog>() != null || run.page is HomeFragment }
        run.shown<PermissionRequestDialog>()?.let { dialog ->
            answer(dialog, R.id.open, "3-permission.png")
            run.idle(100)
            // Robolectric records the request but gives no reply, so the test grants the
            // permissions to the application and delivers the all-granted result itself.
            val request = shadowOf(run.activity).lastRequestedPermission
            shadowOf(run.activity.application).grantPermissions(*request.requestedPermissions)
            run.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        }
        run.until("home page") { run.page is HomeFragment }
        run.idle(1000)
        save(run.activity.window.decorView, "4-home.png")
    }

    private fun answer(dialog: DialogFragment, buttonId: Int, name: String) {
        // A dialog draws in its own window, so its decor view is the one captured; the activity's
        // decor view would show only what lies behind it.
        save(dialog.dialog!!.window!!.decorView, name)
        dialog.requireView().findViewById<Button>(buttonId).performClick()
    }

    private fun save(view: View, name: String) {
        // The view must already be laid out: a width or height of 0 makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val dir = File(System.getProperty("screenshots.dir", "target/screenshots")).apply { mkdirs() }
        // PNG is lossless, so the quality of 100 is ignored.
        File(dir, name).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: " + File(dir, name).absolutePath)
    }
}
