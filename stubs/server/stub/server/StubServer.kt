// Stand-in for the app's backend server: see README. In memory, HTTPS on loopback, with the
// certificate of the "stub.keystore" setting (a PKCS12 file, password "changeit") that the run
// also names as its trust store. Replies are {"code": 0, "msg": "...", "data": ...}.
package stub.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.FileInputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyStore
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class StubServer : AutoCloseable {
    class User(val userId: Long, var nickname: String, var phone: String?, var avatarUrl: String?)
    class Vip(val isVip: Boolean, val title: String?, val days: Int?, val plans: List<Map<String, Int>>)
    private class Device(val userId: Long, val authCode: String)
    private class Reply(val code: Int, val msg: String, val data: Any?)

    private val gson = Gson()
    private val ids = AtomicLong(10000)
    private val devices = ConcurrentHashMap<String, Device>()
    private val sessions = ConcurrentHashMap<String, Long>()
    val users = ConcurrentHashMap<Long, User>()
    val vips = ConcurrentHashMap<Long, Vip>()
    val unread = ConcurrentHashMap<Long, Int>()
    /** Paths that answer with an error, set by a test's call. */
    val failing: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /** Paths in the order they were asked for. */
    val calls: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())
    var freeTrial = true
    private val routes = HashMap<String, (JsonObject, Long?) -> Reply>()
    private lateinit var server: HttpsServer

    /** Starts on a free loopback port and returns "localhost:port". */
    fun start(): String {
        val keyStore = KeyStore.getInstance("PKCS12")
        FileInputStream(System.getProperty("stub.keystore")).use { keyStore.load(it, PASSWORD) }
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keyStore, PASSWORD) }
        val tls = SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) }
        server = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.httpsConfigurator = HttpsConfigurator(tls)
        server.executor = Executors.newFixedThreadPool(4)
        server.createContext("/") { handle(it) }
        server.start()
        return "localhost:${server.address.port}"
    }

    override fun close() {
        server.stop(0)
    }

    fun route(path: String, needsLogin: Boolean = true, body: (JsonObject, Long?) -> Any?) {
        routes[path] = { request, userId -> Reply(0, "ok", body(request, userId)) }
        if (needsLogin) loginRoutes.add(path)
    }

    private val loginRoutes = HashSet<String>()

    /** A refusal with [code] and [message], for a route body to throw. */
    class Refusal(val code: Int, message: String) : Exception(message)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        calls.add(path)
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val userId = exchange.requestHeaders.getFirst("sid")?.let { sessions[it] }
        val route = routes[path]
        val (status, reply) = when {
            path == "/ping" -> 200 to Reply(0, "pong", null)
            route == null -> 404 to Reply(404, "no such path: $path", null)
            path in loginRoutes && userId == null -> 401 to Reply(401, "login expired", null)
            path in failing -> 200 to Reply(500, "server error at $path", null)
            else -> try {
                200 to route(gson.fromJson(body.ifEmpty { "{}" }, JsonObject::class.java) ?: JsonObject(), userId)
            } catch (refusal: Refusal) {
                200 to Reply(refusal.code, refusal.message ?: "", null)
            }
        }
        val bytes = gson.toJson(reply).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    fun newSession(userId: Long): String = UUID.randomUUID().toString().also { sessions[it] = userId }

    init {
        route("/device/register", needsLogin = false) { request, _ ->
            val uuid = request.get("uuid")?.asString ?: throw Refusal(400, "no uuid")
            val device = devices.getOrPut(uuid) {
                val id = ids.incrementAndGet()
                users[id] = User(id, "用户$id", null, null)
                Device(id, UUID.randomUUID().toString())
            }
            mapOf("userId" to device.userId, "authCode" to device.authCode)
        }
        route("/user/quickRegister", needsLogin = false) { request, _ ->
            val device = devices[request.get("uuid")?.asString]
            if (device == null || device.authCode != request.get("authCode")?.asString) throw Refusal(403, "unknown device")
            mapOf("sid" to newSession(device.userId), "userId" to device.userId)
        }
        route("/config") { _, _ ->
            mapOf("auth" to mapOf("secret" to "stub-secret"), "vipState" to mapOf("active" to freeTrial))
        }
        route("/user/info") { _, userId ->
            val user = users.getValue(userId!!)
            val vip = vips[userId] ?: Vip(false, null, null, emptyList())
            mapOf(
                "user" to mapOf("userId" to user.userId, "nickname" to user.nickname, "phone" to user.phone,
                    "avatarUrl" to user.avatarUrl, "isVip" to vip.isVip),
                "vip" to vip
            )
        }
        route("/home/data") { _, userId -> mapOf("unreadCount" to (unread[userId] ?: 0)) }
    }

    companion object {
        private val PASSWORD = "changeit".toCharArray()
    }
}
