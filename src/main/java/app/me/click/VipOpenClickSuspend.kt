/*
 * Handles VIP-purchase taps for a ProfileFragment, taking them one at a time from an actor
 * channel. With no vipCode a click does nothing beyond the delay. A logged-out user is sent to
 * login. A logged-in user buys with the code, after which the view model is refreshed and a toast
 * reports the outcome.
 */
package app.me.click

import android.view.View
import app.payment.vip.VipRepository
import app.Toaster
import app.login.launchLogin
import core.result.ActionResult.ErrorResult
import core.result.ActionResult.SuccessResult
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.delay

suspend fun vipOpenClick(
    scope: ActorScope<View>,
    view: View,
    default: Boolean,
    fragment: ProfileFragment
) {
    for (clicked in scope.channel) {
        val code = fragment.mainViewModel.vipCode
        // A null vipCode skips both login and purchase for this click.
        code?.let {
            if (!fragment.mainViewModel.isLoggedIn()) {
                // Unlike the share handler, login is called directly in this coroutine instead of
                // through launchWithContext.
                launchLogin(
                    fragment.activity,
                    fragment.navigator(),
                    fragment.mainViewModel.userId,
                    fragment.mainViewModel.userName,
                    fragment.mainViewModel
                )
            } else {
                VipRepository.buy(
                    fragment.navigator(),
                    code
                ).also {
                    // Results other than success or error cause neither a refresh nor a toast.
                    when (it) {
                        is SuccessResult -> {

                            fragment.mainViewModel.refresh()

                            Toaster.show("开通成功")
                        }

                        is ErrorResult -> {

                            fragment.mainViewModel.refresh()

                            Toaster.showError(it.error)
                        }
                        else -> Unit
                    }
                }
            }
        }
        // Debounce: the view is made clickable again 500 ms after the click was handled
        delay(500L)
        if (default) {
            view.setClickable(true)
        }
    }
}
