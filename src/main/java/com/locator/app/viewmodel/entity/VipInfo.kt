package com.locator.app.viewmodel.entity

/** The user's membership: whether it is on, its title, the days left, the plans it holds and the server's note. */
class VipInfo(val isVip: Boolean, val title: String?, val days: Int?, val plans: List<VipPlan>?, val message: String? = null)

/** One membership plan of the user, with the days it has left. */
class VipPlan(val remainingDays: Int)
