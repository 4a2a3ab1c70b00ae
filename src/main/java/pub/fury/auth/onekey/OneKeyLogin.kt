package pub.fury.auth.onekey

import android.content.Context
import android.util.Log
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener

/** One-key phone login: the SDK's helper and the listener of its token results. */
object OneKeyLogin : TokenResultListener {
    lateinit var context: Context
    lateinit var authHelper: PhoneNumberAuthHelper

    override fun onTokenSuccess(result: String?) {
        Log.d("ONE_KEY", "token -> $result")
    }

    override fun onTokenFailed(result: String?) {
        Log.d("ONE_KEY", "token failed -> $result")
    }
}
