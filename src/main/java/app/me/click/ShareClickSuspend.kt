/*
 * Handles share taps for a ProfileFragment, taking them one at a time from an actor channel. A
 * logged-in user gets a share built from three string resources. Otherwise login is started
 * through the fragment's launchWithContext. After each click the handler waits, then re-enables
 * the view only when default is true.
 */
package app.me.click

import android.view.View
import app.share.ShareHelper
import app.login.launchLogin
import com.mimetix.searcher.R
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.delay

suspend fun shareClick(
    scope: ActorScope<View>,
    view: View,
    default: Boolean,
    fragment: ProfileFragment
) {
    // The loop ends only when the actor's channel closes, and queued clicks are handled in turn.
    for (clicked in scope.channel) {
        if (fragment.mainViewModel.isLoggedIn()) {
            ShareHelper.share(
                fragment.getString(R.string.app_name),
                fragment.getString(R.string.share_desc),
                fragment.getString(R.string.share_link)
            )
        } else {
            fragment.launchWithContext {
                launchLogin(
                    fragment.activity,
                    fragment.navigator(),
                    fragment.mainViewModel.userId,
                    fragment.mainViewModel.userName,
                    fragment.mainViewModel
                )
            }
        }
        // Debounce: the view is made clickable again 500 ms after the click was handled
        delay(500L)
        if (default) {
            view.setClickable(true)
        }
    }
}
