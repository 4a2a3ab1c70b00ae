package app.account.settings

import android.content.Context
import com.littlew.findme.feature.MainActivity
import core.base.data.result.ActionResult.ErrorResult

internal class RemoveUserContinuation(private val fragment: AccountSettingFragment) {

    suspend fun removeUser(context: Context) {
        val result = e.j.a.b.c.q.b.L { sid: String ->
            AccountService.getInstance().removeUser(sid)
        }
        // Only an ErrorResult goes on to the steps below. Any other result returns here with no
        // tip, logout or navigation.
        when (result) {
            is ErrorResult -> {
            }
            else -> return
        }
        e.j.a.b.c.q.b.y3(context.getString(R.string.more_teabox_tips_14), false, 2)
        (fragment.activity as? MainActivity)?.setLogout()
        e.j.a.b.c.q.b.O0(100)
        // If chatSession() is null, no login screen opens.
        fragment.chatSession()?.open(MobileLoginFragment.newInstance(false))
    }
}
