package app.me.click

import android.view.View
import app.account.settings.AccountSettingFragment
import app.login.launchLogin
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.delay

suspend fun avatarClick(
    scope: ActorScope<View>,
    view: View,
    default: Boolean,
    fragment: ProfileFragment
) {
    for (clicked in scope.channel) {
        if (fragment.mainViewModel.isLoggedIn()) {
            // When logged in but navigator() is null, the click does nothing.
            fragment.navigator()?.let {
                it.push(
                    AccountSettingFragment()
                )
            }
        } else {
            // When logged out, this block is handed to the page's launcher.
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
