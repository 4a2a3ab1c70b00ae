package base.core.data.model

/** A VIP product on sale: its store product, title, price, whether its offer counts down and its free trial days. */
class VipInfo(val id: Long, val productId: String, val title: String, val price: String, val hasCountdown: Boolean, val freeTrialDays: Int)
