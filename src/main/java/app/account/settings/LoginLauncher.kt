/*
 * Starts login using the activity, navigator, user id and user name taken from the given
 * ShareClickLoop's fragment and view model; the context argument is not used.
 */
package app.account.settings

import android.content.Context
import app.login.launchLogin

class LoginLauncher(val loop: ShareClickLoop) : suspend (Context) -> Unit {
    override suspend fun invoke(context: Context) {
        val activity = loop.fragment.activity
        val navigator = loop.fragment.navigator()
        val userId = loop.fragment.viewModel.userId
        val userNickName = loop.fragment.viewModel.userName
        val vm = loop.fragment.viewModel
        launchLogin(activity, navigator, userId, userNickName, vm)
    }
}
