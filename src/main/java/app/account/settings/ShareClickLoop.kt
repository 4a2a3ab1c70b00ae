/*
 * Reads clicks from an actor channel. A logged-in user opens ShareHelper with the app name,
 * description and link strings. A logged-out user gets LoginLauncher and the login interceptor
 * call, each passed to fragment.launchWithContext.
 */
package app.account.settings

import android.view.View
import app.share.ShareHelper
import com.mimetix.searcher.R
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.delay

class ShareClickLoop(val view: View, val restoreClickable: Boolean, val fragment: UserCenterFragment) :
    suspend (ActorScope<View>) -> Unit {
    override suspend fun invoke(scope: ActorScope<View>) {
        for (i in scope.channel) {
            val vm = fragment.viewModel
            if (vm.isLoggedIn()) {
                ShareHelper.share(
                    fragment.getString(R.string.app_name),
                    fragment.getString(R.string.share_desc),
                    fragment.getString(R.string.share_link)
                )
            }
            else {
                // Passes this loop so LoginLauncher can read the fragment and its view model.
                fragment.launchWithContext(LoginLauncher(this))
                fragment.launchWithContext(LoginInterceptorCall())
            }
            delay(500)
            // the view takes clicks again once the debounce delay has passed
            if (restoreClickable) {
                view.isClickable = true
            }
        }
    }
}
