/*
 * Supplies the shop layout to BaseFragment and adds no behavior of its own.
 */
package com.example.app.feature.shop

import app.base.BaseFragment
import com.mimetix.searcher.R

/** The shop tab of the home page. */
class ShopFragment : BaseFragment() {
    override fun getLayoutId() = R.layout.fragment_shop
}
