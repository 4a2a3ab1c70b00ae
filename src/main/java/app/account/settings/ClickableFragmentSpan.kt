package app.account.settings

import android.content.Context
import android.text.style.ClickableSpan
import android.view.View
import com.mimetix.searcher.feature.MainActivity
import kotlinx.coroutines.delay

internal class ClickableFragmentSpan(private val fragment: AccountLinkFragment, context: Context, color: String) : ClickableSpan() {

    override fun onClick(view: View) {
        // A tap logs out (only under a MainActivity), then opens login if a navigator exists.
        fragment.launchWithContext {
            (fragment.activity as? MainActivity)?.setLogout()
            delay(100)
            fragment.navigator()?.push(MobileLoginFragment.newInstance(false))
        }
    }
}
