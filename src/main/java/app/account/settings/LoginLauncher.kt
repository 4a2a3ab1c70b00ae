package app.account.settings

import android.content.Context
import app.login.launchLogin

class LoginLauncher(val loop: ShareClickLoop) : suspend (Context) -> Unit {
    override suspend fun invoke(context: Context) {
        val activity = loop.fragment.activity
        var sessionMain = loop.fragment.navigator()
        var userId = loop.fragment.viewModel.userId
        var userNickName = loop.fragment.viewModel.userName
        var vm = loop.fragment.viewModel
        launchLogin(activity, sessionMain, userId, userNickName, vm)
    }
}
