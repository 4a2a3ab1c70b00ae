/*
 * Creates a payment charge for an order and reacts to the result. On success it refreshes the view
 * model and launches payment with the returned data. On error it hands off to the owner's error
 * handling.
 */
package app.payment.vip

import android.content.Context
import base.core.data.model.Order
import base.core.data.model.VipInfo
import core.result.ActionResult

class PaymentChargeCoroutine(
    private val context: Context,
    private val owner: VipDialog,
    private val order: Order?,
    private val token: String,
    private val profile: VipInfo
) {
    suspend fun run() {
        // A missing order, order id, transaction id or charge result ends the run with no error
        // handling.
        val o = order ?: return
        val orderId = o.orderId ?: return
        val transactionId = owner.viewModel().transactionId ?: return
        val result = PaymentRepository.createCharge(token, orderId, profile.productId, transactionId, owner.navigator(), "charge") ?: return
        when (result) {
            is ActionResult.SuccessResult -> {
                val payload = result.data
                // The refresh happens before launchPay receives the payload.
                owner.viewModel().refresh()
                launchPay(payload)
            }
            is ActionResult.ErrorResult -> owner.handleError()
        }
    }
}
