/*
 * Fetches remote configuration by posting the sid and stores it in current only on success, so an
 * error keeps whatever was fetched before. The classes below are filled by Gson from the reply's
 * data, so a field the server leaves out stays null.
 */
package pub.fury.platform.config

import base.core.data.model.VipInfo
import core.result.ActionResult
import pub.fury.net.ApiClient

/** The app's remote configuration, fetched once a session exists. */
object ConfigRepository {
    var current: AppConfig? = null

    suspend fun fetch(sid: String): ActionResult<AppConfig> {
        val result = ApiClient.post("/config", mapOf("sid" to sid), AppConfig::class.java)
        if (result is ActionResult.SuccessResult) current = result.data
        return result
    }
}

/** [commodities] are the VIP products on sale; an offer that counts down lasts [vipCountdownMillis]. */
class AppConfig(
    val auth: AuthConfig?,
    val vipState: VipState?,
    val commodities: List<VipInfo>?,
    val vipCountdownMillis: Long?,
    val remindConfig: RemindConfig?
)

/** App id and secret of the one-key login SDK. */
class AuthConfig(val appId: String?, val secret: String?)

/** Whether a free VIP trial is on offer. */
class VipState(val active: Boolean)

/** Whether checking someone's location always reminds the user first. */
class RemindConfig(val enabled: Boolean)
