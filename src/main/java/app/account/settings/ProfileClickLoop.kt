/*
 * Reads clicks from an actor channel and opens the profile screen under three conditions: the user
 * is logged in, user info has loaded and a navigator exists. A logged-out user gets a toast
 * instead. Each click ends with a 500 ms pause.
 */
package app.account.settings

import android.view.View
import app.Toaster
import app.me.click.ProfileFragment
import com.mimetix.searcher.R
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.delay

class ProfileClickLoop(val view: View, val restoreClickable: Boolean, val fragment: UserCenterFragment) :
    suspend (ActorScope<View>) -> Unit {
    override suspend fun invoke(scope: ActorScope<View>) {
        for (i in scope.channel) {
            if (fragment.viewModel.isLoggedIn()) {
                // With the user logged in but no user info yet, the click does nothing, not even a
                // toast.
                val userInfo = fragment.viewModel.userInfo.value
                if (userInfo != null) {
                    val navigator = fragment.navigator()
                    if (navigator != null) {
                        navigator.push(ProfileFragment())
                    }
                }
            }
            else {
                Toaster.show(R.string.text_pls_login_first)
            }
            delay(500)
            // the view takes clicks again once the debounce delay has passed
            if(restoreClickable){
                view.isClickable = true
            }
        }
    }
}
