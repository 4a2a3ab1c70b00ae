package base.core.data.model

/** An order for a product, before it is paid. */
class Order(val orderId: String?, val productId: String, val amount: String)
