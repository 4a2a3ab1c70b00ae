/*
 * Turns the SDK's token callbacks into a suspend call: requestToken parks a CompletableDeferred in
 * pending, asks authHelper for a token and suspends until a callback completes it. authHelper is
 * lateinit, so it must be assigned before the first request.
 */
package pub.fury.auth.onekey

import android.content.Context
import android.util.Log
import com.google.gson.JsonObject
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import core.base.common.util.JsonProvider
import core.result.ActionResult
import core.result.ServerException
import kotlinx.coroutines.CompletableDeferred
import lib.foundation.auth.mobile.model.QuickLoginInfo

/** One-key phone login: the SDK's helper and the listener of its token results. */
object OneKeyLogin : TokenResultListener {
    lateinit var context: Context
    lateinit var authHelper: PhoneNumberAuthHelper
    private var pending: CompletableDeferred<ActionResult<QuickLoginInfo>>? = null

    /** Asks the SDK for a login token and waits for its answer. */
    suspend fun requestToken(context: Context, timeout: Int): ActionResult<QuickLoginInfo> {
        val result = CompletableDeferred<ActionResult<QuickLoginInfo>>()
        // A newer request replaces pending, so the callbacks only ever complete the latest caller.
        pending = result
        authHelper.getLoginToken(context, timeout)
        return result.await()
    }

    override fun onTokenSuccess(result: String?) {
        Log.d("ONE_KEY", "token -> $result")
        val json = JsonProvider.gson().fromJson(result, JsonObject::class.java)
        // A missing session becomes null.
        pending?.complete(ActionResult.SuccessResult(QuickLoginInfo(json.get("token").asString, json.get("session")?.asString)))
    }

    override fun onTokenFailed(result: String?) {
        Log.d("ONE_KEY", "token failed -> $result")
        val json = runCatching { JsonProvider.gson().fromJson(result, JsonObject::class.java) }.getOrNull()
        // Text that is not JSON still completes the request: "timeout" yields code -1 and the
        // message "timeout".
        pending?.complete(ActionResult.ErrorResult(ServerException(json?.get("code")?.asInt ?: -1, json?.get("msg")?.asString ?: "$result")))
    }
}
