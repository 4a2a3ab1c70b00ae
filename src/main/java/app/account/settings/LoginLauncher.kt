package app.account.settings

import android.content.Context

class LoginLauncher(val loop: ShareClickLoop) : suspend (Context) -> Unit {
    override suspend fun invoke(context: Context) {
        val activity = loop.fragment.activity
        var sessionMain = loop.fragment.chatSession()
        var userId = UserCenterFragment.viewModelOf(loop.fragment).userId
        var userNickName = loop.fragment.mainViewModel.userNickName
        var vm = loop.fragment.mainViewModel
        launchLogin(activity, sessionMain, userId, userNickName, vm)
    }
}
