package app.me.click

import android.view.View
import app.payment.vip.VipRepository
import base.result.ApiResult.ErrorResult
import base.result.ApiResult.SuccessResult
import e.j.a.b.c.q.b

suspend fun vipOpenClick(
    scope: x.a.o2.g,
    view: View,
    default: Boolean,
    fragment: ProfileFragment
) {
    // Clicks are handled one at a time, so a new click waits until the previous handling and its
    // 500 ms pause finish.
    for (clicked in scope.v()) {
        val code = ProfileFragment.viewModelOf(fragment).vipCode
        // A null vipCode skips the purchase, but the view is still re-enabled below.
        code?.let {
            if (!fragment.viewModel.isLoggedIn()) {
                b.o2(
                    fragment.activity,
                    fragment.chatSession,
                    fragment.viewModel.userId,
                    fragment.viewModel.nickname,
                    fragment.viewModel
                )
            } else {
                VipRepository.buy(
                    fragment.chatSession,
                    code
                ).also {
                    when (it) {
                        is SuccessResult -> {

                            // The view model is refreshed after both success and error results;
                            // any other result skips it.
                            ProfileFragment.viewModelOf(fragment).refresh()

                            b.z3(it.data)
                        }

                        is ErrorResult -> {

                            ProfileFragment.viewModelOf(fragment).refresh()

                            b.y3("开通成功")
                        }
                        else -> Unit
                    }
                }
            }
        }
        // Debounce: the view is made clickable again 500 ms after the click was handled
        b.O0(500L)
        if (default) {
            view.setClickable(true)
        }
    }
}
