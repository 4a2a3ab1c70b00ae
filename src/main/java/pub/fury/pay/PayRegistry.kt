/*
 * Looks up payment handlers by channel: registering a channel again replaces its handler, and get
 * returns null for a channel never registered.
 */
package pub.fury.pay

/** Pays one charge through a payment service; true when the service reports it paid. */
interface PayHandler {
    suspend fun launchPay(payload: String): Boolean
}

/** The payment services by channel name ("alipay", "wxpay", "beifubao"). */
object PayRegistry {
    private val handlers = HashMap<String, PayHandler>()

    fun register(channel: String, handler: PayHandler) {
        handlers[channel] = handler
    }

    fun get(channel: String): PayHandler? = handlers[channel]
}
