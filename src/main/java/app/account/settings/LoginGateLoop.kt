package app.account.settings

import android.view.View
import app.location.check.CheckLocationFragment
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.delay

class LoginGateLoop(val view: View, val restoreClickable: Boolean, val fragment: UserCenterFragment) :
    suspend (ActorScope<View>) -> Unit {
    override suspend fun invoke(scope: ActorScope<View>) {
        for (i in scope.channel) {
            if (UserCenterFragment.viewModelOf(fragment).isLoggedIn()) {
                val chatSession = fragment.chatSession()
                if (chatSession != null) {
                    chatSession.openChat(CheckLocationFragment())
                }
            }
            else {
                fragment.launchInScope(LoadUserInfoCoroutine(this))
                fragment.launchInScope(LoginInterceptCoroutine())
            }
            delay(500)
            // the view takes clicks again once the debounce delay has passed
            if(restoreClickable){
                view.isClickable = true
            }
        }
    }
}
