package app.account.settings

import android.view.View
import app.payment.vip.VipRepository
import core.result.ActionResult
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.delay

class ButtonActionLoop(val view: View, val restoreClickable: Boolean, val fragment: UserCenterFragment) :
    suspend (ActorScope<View>) -> Unit {
    override suspend fun invoke(scope: ActorScope<View>) {
        for (i in scope.channel) {
            val memberPhone = UserCenterFragment.viewModelOf(fragment).memberPhone
            if (memberPhone != null) {
                val vm = fragment.mainViewModel
                if (vm.isLoggedIn()) {
                    val chatSession = fragment.chatSession()
                    val assetVip = VipRepository.queryVip(chatSession, memberPhone)
                    when (assetVip) {
                        is ActionResult.SuccessResult -> {
                            val unit = assetVip.data
                            UserCenterFragment.viewModelOf(fragment).refreshVip()
                            unit.showVip()
                        }
                        is ActionResult.ErrorResult -> {
                            UserCenterFragment.viewModelOf(fragment).refreshVip()
                            showToastMessage("")
                        }
                    }
                }
                else {
                    val sessionMain = fragment.chatSession()
                    val userId = vm.userId
                    val userNickName = vm.userNickName
                    loadChatSession(fragment.activity, sessionMain, userId, userNickName, vm)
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
