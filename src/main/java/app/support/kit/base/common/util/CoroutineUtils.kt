/*
 * Gathers helpers that share no state: thin wrappers over the coroutine actor and delay, the
 * location permission check, agreement text with links, one-key login setup, the family invite
 * dialog, process checks and the signing-certificate fingerprint. The login and invite helpers
 * suspend and call the SDK or the server. The rest return at once.
 */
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
import android.text.SpannableString
import android.text.Spanned
import android.util.Log
import app.Toaster
import app.family.join.FamilyRepository
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import pub.fury.net.withToken
import androidx.fragment.app.FragmentActivity
import app.client.core.common.policy.PrivacyPolicySpan
import app.client.core.common.policy.UserAgreementSpan
import app.family.FamilyViewModel
import com.mimetix.searcher.R
import common.core.base.web.page.WebFragment
import core.result.ActionResult
import lib.foundation.auth.mobile.model.QuickLoginInfo
import pub.fury.auth.onekey.OneKeyLogin
import pub.fury.platform.ui.Navigator
import java.security.MessageDigest
import kotlin.coroutines.CoroutineContext

/** Small helpers shared by the app's pages. */
object CoroutineUtils {

    /**
     * Same as calling actor on the scope directly. block is passed by name because the builder has
     * defaulted parameters between capacity and block.
     */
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

    /**
     * True only when both fine and coarse location are granted; a single missing permission makes
     * it false.
     */
    fun hasPermissions(context: Context): Boolean = requiredPermissions().all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    /** [text] with its user agreement and privacy policy phrases as links to their pages. */
    fun agreementText(context: Context, navigator: Navigator?, text: String): CharSequence {
        val spannable = SpannableString(text)
        // open turns an address into a click action that pushes a web page; with a null navigator
        // the click does nothing.
        val open = { url: String -> { navigator?.push(WebFragment.newInstance(url)); Unit } }
        for ((phrase, span) in listOf(
            context.getString(R.string.user_agreement) to UserAgreementSpan(open(userAgreementContent(context))),
            context.getString(R.string.privacy_policy) to PrivacyPolicySpan(open(privacyPolicyContent(context)))
        )) {
            // Only the first occurrence of each phrase becomes a link, and a phrase that does not
            // appear in text is skipped.
            val start = text.indexOf(phrase)
            if (start >= 0) spannable.setSpan(span, start, start + phrase.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }

    /** Gets a one-key login token through the SDK set up with [appId] and [appKey]. */
    suspend fun quickLogin(context: Context, appId: String, appKey: String): ActionResult<QuickLoginInfo> {
        OneKeyLogin.authHelper.setAuthSDKInfo(appKey)
        return OneKeyLogin.requestToken(context, 5000)
    }

    /** Readies one-key login for the login page, where the SDK can do it here. */
    suspend fun prepareLogin(
        activity: FragmentActivity?,
        navigator: Navigator?,
        appId: String,
        appKey: String,
        viewModel: FamilyViewModel
    ) {
        // The availability check is only logged; the function returns nothing either way.
        if (!OneKeyLogin.authHelper.checkEnvAvailable()) Log.i("ONE_KEY", "one-key login is not available here")
    }

    /** Invites someone in the app: shows the code that lets them join the family. */
    suspend fun startInvite(
        activity: FragmentActivity?,
        navigator: Navigator?,
        familyId: Long?,
        familyName: String?,
        viewModel: FamilyViewModel
    ) {
        // The invite code is fetched with the session token first; on failure the error is shown
        // and no dialog appears.
        val result = withToken { token -> FamilyRepository.get().invite(token) }
        if (result is ActionResult.ErrorResult) {
            Toaster.showError(result.error)
            return
        }
        val code = (result as ActionResult.SuccessResult).data.code
        // The code is fetched even when activity is null; then no dialog is shown.
        activity ?: return
        MaterialAlertDialogBuilder(activity)
            .setTitle(familyName ?: activity.getString(R.string.app_name))
            .setMessage(activity.getString(R.string.family_invite_code, code))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /** Address of the user agreement page. */
    fun userAgreementContent(context: Context): String = "https://searcher.example/cms/xy"

    /** Address of the privacy policy page. */
    fun privacyPolicyContent(context: Context): String = "https://searcher.example/cms/ys"

    fun processName(context: Context): String? {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Finds this process by its pid among the running processes. The result is null when the
        // list is unavailable or has no match.
        return manager.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
    }

    /**
     * A process whose name is unknown counts as the main one. Otherwise only the name equal to the
     * package counts: for package p, a process named p:push gives false.
     */
    fun isMainProcess(context: Context): Boolean =
        processName(context).let { it == null || it == context.packageName }

    /** SHA-1 of the app's signing certificate, as colon-separated hex pairs. */
    @Suppress("DEPRECATION")
    fun appSignature(context: Context): String {
        val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
        // Only the first signature is hashed, and SHA-1 gives a 20-byte digest.
        val digest = MessageDigest.getInstance("SHA1").digest(info.signatures!![0].toByteArray())
        // Each byte becomes two upper-case hex digits, negative bytes as their unsigned value (-1
        // as FF), so 20 bytes give 59 characters including the colons.
        return digest.joinToString(":") { "%02X".format(it) }
    }
}
