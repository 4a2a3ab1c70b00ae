/*
 * Supplies the feed layout to BaseFragment and adds no behavior of its own.
 */
package com.example.app.feature.feed

import app.base.BaseFragment
import com.mimetix.searcher.R

/** The feed tab of the home page. */
class FeedFragment : BaseFragment() {
    override fun getLayoutId() = R.layout.fragment_feed
}
