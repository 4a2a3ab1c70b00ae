package app.account.settings

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import app.base.BaseFragment
import com.mimetix.searcher.R

/** Tells which phone the account is linked to; its link switches to another account. */
class AccountLinkFragment : BaseFragment() {
    override fun getLayoutId() = R.layout.fragment_account_link

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val textView = view.findViewById<TextView>(R.id.accountLinkText)
        val link = getString(R.string.switch_account)
        val text = SpannableString(getString(R.string.account_link_text, link))
        val start = text.indexOf(link)
        text.setSpan(ClickableFragmentSpan(this, requireContext(), "#FF730C"), start, start + link.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = text
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
