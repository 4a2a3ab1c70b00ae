/*
 * Reads clicks from an actor channel in turn. A logged-in user gets the location check screen
 * pushed, but only if a navigator exists. For a logged-out user, two calls go to
 * fragment.launchWithContext: one starts login and one navigates to the login interceptor route.
 * Each click is followed by a 500 ms pause.
 */
package app.account.settings

import android.view.View
import app.location.check.CheckLocationFragment
import app.login.launchLogin
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.delay

class LoginGateLoop(val view: View, val restoreClickable: Boolean, val fragment: UserCenterFragment) :
    suspend (ActorScope<View>) -> Unit {
    override suspend fun invoke(scope: ActorScope<View>) {
        for (i in scope.channel) {
            if (fragment.viewModel.isLoggedIn()) {
                val navigator = fragment.navigator()
                if (navigator != null) {
                    navigator.push(CheckLocationFragment())
                }
            }
            else {
                val vm = fragment.viewModel
                fragment.launchWithContext { launchLogin(fragment.activity, fragment.navigator(), vm.userId, vm.userName, vm) }
                fragment.launchWithContext(LoginInterceptorCall())
            }
            delay(500)
            // the view takes clicks again once the debounce delay has passed
            if(restoreClickable){
                view.isClickable = true
            }
        }
    }
}
