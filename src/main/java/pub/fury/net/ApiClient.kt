/*
 * Sends every request as a POST: post turns any body into JSON and a path into an address on the
 * current first host, and send runs the blocking call on the IO dispatcher, then sorts the outcome
 * on the caller's context into an ActionResult. Transport, status and parse failures all come back
 * as ErrorResult.
 */
package pub.fury.net

import com.google.gson.Gson
import core.base.common.util.JsonProvider
import com.google.gson.JsonObject
import core.result.ActionResult
import core.result.ServerException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import pub.fury.platform.host.HostConfig
import pub.fury.platform.host.HostList
import java.io.IOException

/**
 * JSON over HTTPS to the first of [HostList.hosts], with the sid of [HostConfig.sidProvider].
 * Replies are {"code": 0, "msg": "...", "data": ...}; a code other than 0 is an error, and a 401
 * answer ends the login through [HostConfig.logoutHandler].
 */
object ApiClient {
    val gson: Gson get() = JsonProvider.gson()
    val http: OkHttpClient = OkHttpClient()
    private val json = "application/json; charset=utf-8".toMediaType()

    /** The address of [path] on the host in use. */
    fun url(path: String): String = (HostList.hosts.firstOrNull() ?: "") + path

    /**
     * A null body is sent as {}, so endpoints always receive a JSON object.
     */
    suspend fun <T> post(path: String, body: Any?, type: Class<T>): ActionResult<T> =
        send(url(path), gson.toJson(body ?: JsonObject()).toRequestBody(json), type)

    suspend fun <T> send(url: String, body: RequestBody, type: Class<T>): ActionResult<T> {
        val sid = HostConfig.sidProvider?.invoke()
        // With no hosts, url would have produced only the path, so the call stops here with an
        // IOException result.
        if (HostList.hosts.isEmpty()) return ActionResult.ErrorResult(IOException("no host"))
        val request = Request.Builder()
            .url(url)
            .post(body)
            .apply { if (sid != null) header("sid", sid) }
            .build()
        // The pair holds the status and body text, or null and the caught IOException, so one
        // destructuring below covers both outcomes.
        val reply = withContext(Dispatchers.IO) {
            try {
                http.newCall(request).execute().use { response ->
                    response.code to response.body?.string()
                }
            } catch (e: IOException) {
                null to e
            }
        }
        val (status, text) = reply
        if (status == null) return ActionResult.ErrorResult(text as IOException)
        // 401 is checked before the body is parsed: logoutHandler runs if set, and callers get
        // code 401 whatever the body said.
        if (status == 401) {
            HostConfig.logoutHandler?.invoke()
            return ActionResult.ErrorResult(ServerException(401, "login expired"))
        }
        return try {
            val envelope = gson.fromJson(text as String, JsonObject::class.java)
            // A reply without "code" falls back to the HTTP status, so a 200 body lacking "code"
            // counts as error 200 with the message "HTTP 200".
            val code = envelope.get("code")?.asInt ?: status
            if (code != 0) {
                ActionResult.ErrorResult(ServerException(code, envelope.get("msg")?.asString ?: "HTTP $status"))
            } else {
                // Missing "data" is parsed from an empty object, so the caller still gets an
                // instance of type; a missing msg becomes "".
                ActionResult.SuccessResult(gson.fromJson(envelope.get("data") ?: JsonObject(), type), envelope.get("msg")?.asString ?: "")
            }
        } catch (e: RuntimeException) {
            // A null body fails the String cast and malformed JSON throws from Gson; both are
            // RuntimeExceptions and come back as ErrorResult.
            ActionResult.ErrorResult(e)
        }
    }
}

/** Runs [block] with the current sid; an error when there is no session. */
suspend fun <T> withToken(block: suspend (String) -> ActionResult<T>): ActionResult<T> {
    val sid = HostConfig.sidProvider?.invoke() ?: return ActionResult.ErrorResult(ServerException(401, "not logged in"))
    return block(sid)
}
