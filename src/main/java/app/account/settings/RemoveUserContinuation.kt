package app.account.settings

import android.content.Context
import app.Toaster
import com.mimetix.searcher.R
import com.mimetix.searcher.feature.MainActivity
import core.result.ActionResult.SuccessResult
import kotlinx.coroutines.delay
import pub.fury.net.withToken

internal class RemoveUserContinuation(private val fragment: AccountSettingFragment) {

    suspend fun removeUser(context: Context) {
        val result = withToken { sid: String ->
            AccountService.getInstance().removeUser(sid)
        }
        // Only a SuccessResult goes on to the steps below. Any other result returns here with no
        // tip, logout or navigation.
        when (result) {
            is SuccessResult -> {
            }
            else -> return
        }
        Toaster.show(context.getString(R.string.more_teabox_tips_14))
        (fragment.activity as? MainActivity)?.setLogout()
        delay(100)
        // If navigator() is null, no login screen opens.
        fragment.navigator()?.push(MobileLoginFragment.newInstance(false))
    }
}
