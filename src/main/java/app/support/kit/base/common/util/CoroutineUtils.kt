package app.support.kit.base.common.util

import android.Manifest
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import java.security.MessageDigest
import kotlin.coroutines.CoroutineContext

/** Small helpers shared by the app's pages. */
object CoroutineUtils {

    fun <E> actor(
        scope: CoroutineScope,
        context: CoroutineContext,
        capacity: Int,
        block: suspend ActorScope<E>.() -> Unit
    ): SendChannel<E> = scope.actor(context, capacity, block = block)

    suspend fun delay(millis: Long) = kotlinx.coroutines.delay(millis)

    /** The location permissions the app needs to work. */
    fun requiredPermissions(): List<String> =
        listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    fun hasPermissions(context: Context): Boolean = requiredPermissions().all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    /** Address of the user agreement page. */
    fun userAgreementContent(context: Context): String = "https://searcher.example/cms/xy"

    /** Address of the privacy policy page. */
    fun privacyPolicyContent(context: Context): String = "https://searcher.example/cms/ys"

    fun processName(context: Context): String? {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return manager.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
    }

    fun isMainProcess(context: Context): Boolean =
        processName(context).let { it == null || it == context.packageName }

    /** SHA-1 of the app's signing certificate, as colon-separated hex pairs. */
    @Suppress("DEPRECATION")
    fun appSignature(context: Context): String {
        val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
        val digest = MessageDigest.getInstance("SHA1").digest(info.signatures!![0].toByteArray())
        return digest.joinToString(":") { "%02X".format(it) }
    }
}
