/*
 * Posts the payment steps to the server, each with the session token as sid. The order is created
 * first, then a charge for that order, whose request string goes to the payment service. Confirm
 * is sent after that service reports payment. Each call hands back the server's ActionResult.
 */
package app.payment.vip

import base.core.data.model.Order
import core.result.ActionResult
import pub.fury.net.ApiClient
import pub.fury.platform.ui.Navigator

/** Orders and charges on the server. */
object PaymentRepository {
    suspend fun createOrder(token: String, productId: String, source: String): ActionResult<Order> =
        ApiClient.post("/pay/order", mapOf("sid" to token, "productId" to productId, "source" to source), Order::class.java)

    /** A charge for the order; its data is the request to hand to the payment service. */
    suspend fun createCharge(
        token: String,
        orderId: String,
        productId: String,
        transactionId: String,
        navigator: Navigator?,
        type: String
    ): ActionResult<String>? {
        // The Charge body is reduced to its request string, which is the payload that launchPay
        // parses for channel and chargeId.
        return ApiClient.post("/pay/charge", mapOf("sid" to token, "orderId" to orderId, "productId" to productId,
            "transactionId" to transactionId, "type" to type), Charge::class.java).map { it.data.request }
    }

    /** Tells the server that the payment service took the money for [chargeId]. */
    suspend fun confirm(token: String, chargeId: String): ActionResult<Any> =
        ApiClient.post("/pay/confirm", mapOf("sid" to token, "chargeId" to chargeId), Any::class.java)

    /**
     * Shape of the charge data in the response; only request is read.
     */
    private class Charge(val request: String)
}
