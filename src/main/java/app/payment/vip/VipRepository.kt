/*
 * Wraps the membership endpoints, each posting the token from withToken as sid. queryVip attaches
 * the caller's navigator to the returned state, so that showVip can later open the VIP page
 * through it.
 */
package app.payment.vip

import core.result.ActionResult
import pub.fury.net.ApiClient
import pub.fury.net.withToken
import pub.fury.platform.ui.Navigator

/** Membership calls of the server. */
object VipRepository {
    /** Opens membership with a VIP code; the data is the server's message. */
    suspend fun buy(navigator: Navigator?, code: String): ActionResult<String> = withToken { token ->
        ApiClient.post("/vip/buy", mapOf("sid" to token, "code" to code), Any::class.java).map { it.message }
    }

    /** The membership of the account of [phone]. */
    suspend fun queryVip(navigator: Navigator?, phone: String): ActionResult<VipState> = withToken { token ->
        ApiClient.post("/vip/query", mapOf("sid" to token, "phone" to phone), VipState::class.java)
            .map { it.data.also { state -> state.navigator = navigator } }
    }
}

/** What the server says of one account's membership. */
class VipState(val isVip: Boolean, val title: String?, val days: Int?) {
    /** The navigator that the query was made for; not part of the server's answer. */
    @Transient
    var navigator: Navigator? = null

    /** Opens the VIP page, where membership is opened or renewed. */
    fun showVip() {
        // Does nothing when the query was made with a null navigator.
        navigator?.push(VipFragment())
    }
}
