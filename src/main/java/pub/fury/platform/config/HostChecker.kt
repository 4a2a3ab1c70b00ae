/*
 * Pings hosts in order on the IO dispatcher and moves the first with a 2xx reply to the front,
 * keeping the rest in order: for [a, b, c] with only b up, the list becomes [b, a, c]. A thrown
 * request counts as no reply; if none answers, nothing changes.
 */
package pub.fury.platform.config

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import pub.fury.net.ApiClient
import pub.fury.platform.host.HostList

/** Puts the first host that answers its ping at the head of [HostList.hosts]. */
object HostChecker {
    suspend fun check(context: Context) {
        val hosts = HostList.hosts
        val alive = withContext(Dispatchers.IO) {
            hosts.firstOrNull { host ->
                runCatching {
                    ApiClient.http.newCall(Request.Builder().url("$host/ping").build()).execute()
                        .use { it.isSuccessful }
                }.getOrDefault(false)
            }
        } ?: return
        HostList.hosts = arrayOf(alive) + hosts.filter { it != alive }
    }
}
