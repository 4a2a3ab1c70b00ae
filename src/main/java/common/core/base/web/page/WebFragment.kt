/*
 * Loads the argument's address into the WebView each time the view is created, reading the
 * arguments afresh rather than holding a copy.
 */
package common.core.base.web.page

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import app.base.BaseFragment
import com.mimetix.searcher.R

/** A page that shows the web page at its "url" argument. */
class WebFragment : BaseFragment() {
    override fun getLayoutId() = R.layout.fragment_web

    /**
     * A missing key gives an empty address, but a fragment with no arguments at all throws;
     * newInstance always sets them.
     */
    val url: String get() = requireArguments().getString("url", "")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<WebView>(R.id.webView).loadUrl(url)
    }

    companion object {
        fun newInstance(url: String) = WebFragment().apply { arguments = Bundle().apply { putString("url", url) } }
    }
}
