package app.account.settings

import android.content.Context
import android.text.style.ClickableSpan
import android.view.View
import com.littlew.findme.feature.MainActivity

internal class ClickableFragmentSpan(private val fragment: AccountLinkFragment, context: Context, color: String) : ClickableSpan() {

    override fun onClick(view: View) {
        // A tap logs out (only under a MainActivity), then opens login if a chat session exists.
        fragment.runInScope {
            (fragment.activity as? MainActivity)?.setLogout()
            e.j.a.b.c.q.b.O0(100)
            fragment.chatSession()?.open(MobileLoginFragment.newInstance(false))
        }
    }
}
