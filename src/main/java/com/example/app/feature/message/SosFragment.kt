/*
 * Supplies the emergency help layout to BaseFragment and adds no behavior of its own.
 */
package com.example.app.feature.message

import app.base.BaseFragment
import com.mimetix.searcher.R

/** The emergency help page, for members. */
class SosFragment : BaseFragment() {
    override fun getLayoutId() = R.layout.fragment_sos
}
