package app.me.click

import android.view.View
import e.j.a.b.c.q.b

suspend fun avatarClick(
    scope: x.a.o2.g,
    view: View,
    default: Boolean,
    fragment: ProfileFragment
) {
    for (clicked in scope.v()) {
        if (ProfileFragment.viewModelOf(fragment).isLoggedIn()) {
            // When logged in but chatSession is null, the click does nothing.
            fragment.chatSession?.let {
                b.x2(
                    it,
                    RemoteChatListener()
                )
            }
        } else {
            // When logged out, this block is handed to loginThen.
            fragment.loginThen {
                b.o2(
                    fragment.activity,
                    fragment.chatSession,
                    ProfileFragment.viewModelOf(fragment).userId,
                    fragment.viewModel.nickname,
                    fragment.viewModel
                )
            }
        }
        // Debounce: the view is made clickable again 500 ms after the click was handled
        b.O0(500L)
        if (default) {
            view.setClickable(true)
        }
    }
}
