/*
 * Handles click events from an actor channel one at a time. For each click it checks two things:
 * whether a member phone is known, and whether the user is logged in. If both hold, it queries VIP
 * status and refreshes the view model. If a phone is known but the user is logged out, it starts
 * login instead. After every click it waits 500 ms before reading the next one. Clicks sent during
 * that wait queue in the channel rather than running at the same time.
 */
package app.account.settings

import android.view.View
import app.Toaster
import app.login.launchLogin
import app.payment.vip.VipRepository
import core.result.ActionResult
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.delay

class ButtonActionLoop(val view: View, val restoreClickable: Boolean, val fragment: UserCenterFragment) :
    suspend (ActorScope<View>) -> Unit {
    override suspend fun invoke(scope: ActorScope<View>) {
        // Each received element only triggers the work; its value is never read.
        for (i in scope.channel) {
            val memberPhone = fragment.viewModel.memberPhone
            if (memberPhone != null) {
                val vm = fragment.viewModel
                if (vm.isLoggedIn()) {
                    val navigator = fragment.navigator()
                    val vipState = VipRepository.queryVip(navigator, memberPhone)
                    // Both outcomes refresh the view model before anything is shown to the user.
                    when (vipState) {
                        is ActionResult.SuccessResult -> {
                            val state = vipState.data
                            fragment.viewModel.refresh()
                            state.showVip()
                        }
                        is ActionResult.ErrorResult -> {
                            fragment.viewModel.refresh()
                            Toaster.show("")
                        }
                    }
                }
                else {
                    val navigator = fragment.navigator()
                    val userId = vm.userId
                    val userNickName = vm.userName
                    launchLogin(fragment.activity, navigator, userId, userNickName, vm)
                }
            }
            delay(500)
            // the view takes clicks again once the debounce delay has passed
            if (restoreClickable) {
                view.isClickable = true
            }
        }
    }
}
