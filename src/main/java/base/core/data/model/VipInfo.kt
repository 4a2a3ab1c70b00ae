package base.core.data.model

/** A VIP product on sale: its store product, title, price and whether its offer counts down. */
class VipInfo(val id: Long, val productId: String, val title: String, val price: String, val hasCountdown: Boolean)
