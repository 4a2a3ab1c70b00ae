/*
 * Supplies the message layout to BaseFragment and adds no behavior of its own.
 */
package com.example.app.feature.message

import app.base.BaseFragment
import com.mimetix.searcher.R

/** The message tab of the home page. */
class MessageFragment : BaseFragment() {
    override fun getLayoutId() = R.layout.fragment_message
}
