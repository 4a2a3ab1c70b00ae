package app.me.click

import android.view.View
import app.share.ShareHelper
import com.mobile.auth.R
import e.j.a.b.c.q.b

suspend fun shareClick(
    scope: x.a.o2.g,
    view: View,
    default: Boolean,
    fragment: ProfileFragment
) {
    // Clicks are processed in order; each one finishes, including the 500 ms pause, before the
    // next.
    for (clicked in scope.v()) {
        if (ProfileFragment.viewModelOf(fragment).isLoggedIn()) {
            // These strings are looked up by numeric resource ids; the comment above each names
            // its resource.
            ShareHelper.share(
                fragment.getString(R.string.app_name),
                // R.string.share_desc
                fragment.getString(2131886504),
                // R.string.share_link
                fragment.getString(2131886505)
            )
        } else {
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
        // When default is false, the view is left unclickable.
        if (default) {
            view.setClickable(true)
        }
    }
}
