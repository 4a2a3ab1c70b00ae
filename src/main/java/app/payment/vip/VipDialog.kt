/*
 * Shows the VIP products of the current config as tiles, keeps at most one chosen in the shared
 * selected reference, and pays for it. Each tile's taps go through a conflated actor that runs
 * CommodityFlowSelector. The pay button creates an order with the view model's token and source
 * and hands it to PaymentChargeCoroutine. A fresh transaction id is put on the view model each
 * time the view is created.
 */
package app.payment.vip

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.Toaster
import app.family.FamilyViewModel
import com.mimetix.searcher.R
import com.nex3z.flowlayout.FlowLayout
import core.result.ActionResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.launch
import lib.android.framework.dialog.BaseDialog
import pub.fury.platform.config.ConfigRepository
import java.util.UUID
import kotlin.jvm.internal.Ref

/** Offers the VIP membership: the products of the config, one chosen, and a pay button. */
class VipDialog : BaseDialog() {
    override val themeResId: Int get() = R.style.ThemeOverlay_MaterialComponents_Dialog
    override val layoutId: Int get() = R.layout.dlg_vip

    private val viewModel: FamilyViewModel by activityViewModels()
    /**
     * Shared with every tile's selector so that a tap can move the choice. It stays null when the
     * config has no products, and then pay returns at once.
     */
    private val selected = Ref.ObjectRef<CommodityItemView?>()

    fun viewModel() = viewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.transactionId = UUID.randomUUID().toString()
        val flow = findCachedView(R.id.commodityFlow) as FlowLayout
        for (product in ConfigRepository.current?.commodities.orEmpty()) {
            val item = CommodityItemView(view.context, product)
            flow.addView(item)
            // One actor per tile, scoped to the view's lifecycle so that it ends with the view.
            // The conflated channel keeps only the latest tap, and the tile is made unclickable as
            // each tap is offered.
            val clicks = viewLifecycleOwner.lifecycleScope.actor<View>(Dispatchers.Main, Channel.CONFLATED) {
                CommodityFlowSelector(this, item, true, this@VipDialog, view.context, selected).run()
            }
            item.setOnClickListener {
                item.isClickable = false
                clicks.offer(item)
            }
        }
        val items = (0 until flow.childCount).map { flow.getChildAt(it) }
        // Missing arguments or a missing key give -1. When no tile has the requested id the first
        // tile is chosen, and with no tiles nothing is. For example, newInstance(7) picks the tile
        // whose product id is 7 if there is one.
        val specId = arguments?.getLong("specId", -1L) ?: -1L
        (items.firstOrNull { (it as CommodityItemView).product.id == specId } ?: items.firstOrNull())?.let {
            selected.element = it as CommodityItemView
            showItem(it, items)
        }
        view.findViewById<Button>(R.id.pay).setOnClickListener { lifecycleScope.launch { pay() } }
    }

    /** Marks [item] as the chosen one among [all] and shows its price. */
    fun showItem(item: CommodityItemView, all: List<View>) {
        // Compared by identity, so only that exact tile object is checked and every other tile is
        // cleared.
        all.forEach { (it as CommodityItemView).checked = it === item }
        view?.findViewById<TextView>(R.id.payPrice)?.text = item.product.price
    }

    private suspend fun pay() {
        val product = selected.element?.product ?: return
        // A missing session token shows the failure toast, while a missing chosen product returns
        // without any message.
        val token = viewModel.sid ?: return handleError()
        val order = PaymentRepository.createOrder(token, product.productId, viewModel.source)
        if (order is ActionResult.ErrorResult) return handleError()
        // Any result that is not an ErrorResult is cast as a success here.
        PaymentChargeCoroutine(requireContext(), this, (order as ActionResult.SuccessResult).data, token, product).run()
    }

    fun handleError() {
        Toaster.show(R.string.pay_failed)
    }

    companion object {
        fun newInstance(specId: Long) = VipDialog().apply { arguments = Bundle().apply { putLong("specId", specId) } }
    }
}
