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
    /** The last login code texted to each phone. */
    val smsCodes = ConcurrentHashMap<String, String>()
    /** One-key login tokens the carrier would vouch for, with their phones. */
    val quickTokens = ConcurrentHashMap<String, String>()
    class Family(val familyId: Long, val familyName: String, val code: String, val ownerId: Long) {
        val members: MutableSet<Long> = ConcurrentHashMap.newKeySet()
    }
    val families = ConcurrentHashMap<Long, Family>()
    /** Saved places by user: lat, lng, radius, name, address. */
    val places = ConcurrentHashMap<Long, MutableList<Map<String, String>>>()
    class Report(val lat: Double, val lng: Double, val time: Long)
    /** The positions each user's app reported, with their times. */
    val reports = ConcurrentHashMap<Long, MutableList<Report>>()
    /** Users who agreed to be located; check requests (from, to); users who saw the check reminder. */
    val agreed: MutableSet<Long> = ConcurrentHashMap.newKeySet()
    val checkRequests: MutableList<Pair<Long, Long>> = java.util.Collections.synchronizedList(ArrayList())
    val reminded: MutableSet<Long> = ConcurrentHashMap.newKeySet()
    /** Uploaded avatars by user. */
    val avatars = ConcurrentHashMap<Long, ByteArray>()
    /** Paths in the order they were asked for. */
    val calls: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())
    var freeTrial = true
    /** VIP products on sale: id, store product, title, price, whether the offer counts down, days granted. */
    class Product(val id: Long, val productId: String, val title: String, val price: String, val hasCountdown: Boolean, val days: Int,
                  val freeTrialDays: Int)
    val products = listOf(
        Product(1, "vip_month", "月度会员", "¥30", false, 30, 3),
        Product(2, "vip_year", "年度会员", "¥198", true, 365, 0)
    )
    /** Users who have had their free trial. */
    val trialed: MutableSet<Long> = ConcurrentHashMap.newKeySet()
    var countdownMillis = 65_000L
    private class Order(val orderId: String, val userId: Long, val product: Product)
    private val orders = ConcurrentHashMap<String, Order>()
    private val charges = ConcurrentHashMap<String, Order>()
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
        val bytes = exchange.requestBody.readBytes()
        val contentType = exchange.requestHeaders.getFirst("Content-Type") ?: ""
        val body = if (contentType.startsWith("multipart/")) gson.toJson(multipart(bytes, contentType)) else bytes.toString(Charsets.UTF_8)
        val userId = exchange.requestHeaders.getFirst("sid")?.let { sessions[it] }
        val route = routes[path]
        if (path.startsWith("/avatar/")) {
            val image = avatars[path.split("/")[2].toLongOrNull()]
            return answer(exchange, if (image == null) 404 else 200, image ?: ByteArray(0), "application/octet-stream")
        }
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
        answer(exchange, status, gson.toJson(reply).toByteArray(), "application/json; charset=utf-8")
    }

    private fun answer(exchange: HttpExchange, status: Int, bytes: ByteArray, type: String) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun user(userId: Long?): User = users[userId] ?: throw Refusal(404, "用户不存在")

    fun newSession(userId: Long): String = UUID.randomUUID().toString().also { sessions[it] = userId }

    /** Form fields of a multipart body; a file part gives its name and its bytes in Base64. */
    private fun multipart(bytes: ByteArray, contentType: String): Map<String, Any> {
        val boundary = "--" + contentType.substringAfter("boundary=").trim('"')
        val text = String(bytes, Charsets.ISO_8859_1)
        val fields = HashMap<String, Any>()
        for (part in text.split(boundary).drop(1).dropLast(1)) {
            val headers = part.substringBefore("\r\n\r\n")
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: continue
            val fileName = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)
            fields[name] = if (fileName == null) content else mapOf("filename" to fileName,
                "bytes" to java.util.Base64.getEncoder().encodeToString(content.toByteArray(Charsets.ISO_8859_1)))
        }
        return fields
    }

    /** Signs [phone] in to its own account, made on its first sign-in; the device keeps its guest account. */
    private fun signIn(phone: String): Map<String, Any> {
        val user = users.values.firstOrNull { it.phone == phone }
            ?: ids.incrementAndGet().let { id -> User(id, "用户$id", phone, null).also { users[id] = it } }
        return mapOf("sid" to newSession(user.userId), "userId" to user.userId)
    }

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
            mapOf("auth" to mapOf("appId" to "stub-app", "secret" to "stub-secret"), "vipState" to mapOf("active" to freeTrial),
                "commodities" to products, "vipCountdownMillis" to countdownMillis)
        }
        route("/user/info") { _, userId ->
            val user = user(userId)
            val vip = vips[userId] ?: Vip(false, null, null, emptyList())
            mapOf(
                "user" to mapOf("userId" to user.userId, "nickname" to user.nickname, "phone" to user.phone,
                    "avatarUrl" to user.avatarUrl, "isVip" to vip.isVip),
                "vip" to vip
            )
        }
        route("/home/data") { _, userId ->
            mapOf("unreadCount" to (unread[userId] ?: 0), "reminder" to mapOf("showTips" to true, "showDialog" to (userId !in reminded)))
        }
        fun userOf(phone: String?) = users.values.firstOrNull { it.phone != null && it.phone == phone }
        route("/location/checkPhone") { request, _ ->
            val user = userOf(request.get("phone")?.asString)
            when {
                user == null -> mapOf("status" to 0, "message" to "该手机号尚未注册")
                user.userId !in agreed -> mapOf("status" to 1, "message" to "")
                else -> mapOf("status" to 2, "message" to "")
            }
        }
        route("/location/requestCheck") { request, userId ->
            val user = userOf(request.get("phone")?.asString) ?: throw Refusal(404, "该手机号尚未注册")
            checkRequests.add(userId!! to user.userId)
            reminded.add(userId)
            mapOf("message" to "已向对方发送查看请求")
        }
        route("/sms/code") { request, _ ->
            val phone = request.get("phone")?.asString ?: throw Refusal(400, "no phone")
            smsCodes[phone] = (1000 + java.util.Random().nextInt(9000)).toString()
            emptyMap<String, Any>()
        }
        route("/user/login") { request, userId ->
            val phone = request.get("phone")?.asString ?: ""
            if (smsCodes[phone] == null || smsCodes[phone] != request.get("code")?.asString) throw Refusal(1001, "验证码错误")
            smsCodes.remove(phone)
            signIn(phone)
        }
        route("/user/quickLogin") { request, userId ->
            val phone = quickTokens.remove(request.get("token")?.asString ?: "") ?: throw Refusal(1002, "一键登录凭证无效")
            signIn(phone)
        }
        route("/user/saveName") { request, userId ->
            val name = request.get("name")?.asString?.trim().orEmpty()
            if (name.isEmpty()) throw Refusal(400, "名称不能为空")
            user(userId).nickname = name
            emptyMap<String, Any>()
        }
        route("/user/remove") { _, userId ->
            users.remove(userId)
            devices.values.removeAll { it.userId == userId }
            sessions.values.removeAll { it == userId }
            emptyMap<String, Any>()
        }
        fun familyOf(userId: Long?) = families.values.firstOrNull { userId in it.members }
        fun describe(family: Family?) = family?.let {
            mapOf("familyId" to it.familyId, "familyName" to it.familyName, "code" to it.code, "ownerId" to it.ownerId)
        } ?: mapOf("familyId" to 0)
        route("/family/info") { _, userId -> describe(familyOf(userId)) }
        route("/family/create") { _, userId ->
            if (familyOf(userId) != null) throw Refusal(2001, "您已归属于一个家庭")
            val id = ids.incrementAndGet()
            val family = Family(id, user(userId).nickname + "的家庭", (100000 + id).toString(), userId!!)
            family.members.add(userId)
            families[id] = family
            describe(family)
        }
        route("/family/join") { request, userId ->
            if (familyOf(userId) != null) throw Refusal(2001, "您已归属于一个家庭")
            val family = families.values.firstOrNull { it.code == request.get("code")?.asString } ?: throw Refusal(2002, "家庭码不存在")
            family.members.add(userId!!)
            describe(family)
        }
        route("/family/exit") { _, userId ->
            val family = familyOf(userId) ?: throw Refusal(2003, "您不在家庭中")
            if (family.ownerId == userId) families.remove(family.familyId) else family.members.remove(userId)
            emptyMap<String, Any>()
        }
        route("/family/dissolve") { _, userId ->
            val family = familyOf(userId) ?: throw Refusal(2003, "您不在家庭中")
            if (family.ownerId != userId) throw Refusal(2004, "只有创建者可以解散家庭")
            families.remove(family.familyId)
            emptyMap<String, Any>()
        }
        route("/family/invite") { _, userId -> describe(familyOf(userId) ?: throw Refusal(2003, "您不在家庭中")) }
        route("/pay/order") { request, userId ->
            val product = products.firstOrNull { it.productId == request.get("productId")?.asString } ?: throw Refusal(3001, "商品不存在")
            val order = Order(UUID.randomUUID().toString(), userId!!, product)
            orders[order.orderId] = order
            mapOf("orderId" to order.orderId, "productId" to product.productId, "amount" to product.price)
        }
        route("/pay/charge") { request, userId ->
            val order = orders[request.get("orderId")?.asString]
            if (order == null || order.userId != userId || order.product.productId != request.get("productId")?.asString) throw Refusal(3002, "订单无效")
            val chargeId = UUID.randomUUID().toString()
            charges[chargeId] = order
            mapOf("request" to gson.toJson(mapOf("channel" to "alipay", "chargeId" to chargeId, "amount" to order.product.price)))
        }
        route("/pay/confirm") { request, userId ->
            val order = charges.remove(request.get("chargeId")?.asString ?: "")
            if (order == null || order.userId != userId) throw Refusal(3003, "支付单无效")
            vips[order.userId] = Vip(true, order.product.title, order.product.days, emptyList())
            emptyMap<String, Any>()
        }
        route("/location/save") { request, _ ->
            val userId = request.get("userId")?.asLong ?: throw Refusal(400, "no user")
            if (!users.containsKey(userId)) throw Refusal(404, "用户不存在")
            val place = listOf("lat", "lng", "radius", "name", "address").associateWith { request.get(it)?.asString ?: "" }
            places.getOrPut(userId) { java.util.Collections.synchronizedList(ArrayList()) }.add(place)
            emptyMap<String, Any>()
        }
        route("/location/report") { request, userId ->
            reports.getOrPut(userId!!) { java.util.Collections.synchronizedList(ArrayList()) }
                .add(Report(request.get("lat").asDouble, request.get("lng").asDouble, request.get("time").asLong))
            emptyMap<String, Any>()
        }
        route("/trace/query") { request, userId ->
            val start = request.get("start").asLong
            val end = request.get("end").asLong
            if (start > end) throw Refusal(400, "时间范围错误")
            val target = request.get("userId")?.takeIf { !it.isJsonNull }?.asLong ?: userId!!
            val points = reports[target].orEmpty().toList().filter { it.time in start until end }.sortedBy { it.time }
            mapOf("points" to points)
        }
        route("/vip/buy") { request, userId ->
            val product = products.firstOrNull { it.productId == request.get("code")?.asString && it.freeTrialDays > 0 }
                ?: throw Refusal(3004, "没有可试用的会员")
            if (!trialed.add(userId!!)) throw Refusal(3005, "您已试用过会员")
            vips[userId] = Vip(true, product.title + "试用", product.freeTrialDays, emptyList())
            emptyMap<String, Any>()
        }
        route("/vip/query") { request, _ ->
            val user = userOf(request.get("phone")?.asString) ?: throw Refusal(404, "该手机号尚未注册")
            val vip = vips[user.userId]
            mapOf("isVip" to (vip?.isVip == true), "title" to vip?.title, "days" to vip?.days)
        }
        route("/upload/avatar", needsLogin = false) { request, _ ->
            val payload = String(java.util.Base64.getDecoder().decode(request.get("__data")?.asString ?: ""))
            val userId = sessions[gson.fromJson(payload, JsonObject::class.java)?.get("sid")?.asString]
                ?: throw Refusal(401, "login expired")
            val file = request.getAsJsonObject("file") ?: throw Refusal(400, "no file")
            avatars[userId] = java.util.Base64.getDecoder().decode(file.get("bytes").asString)
            val url = "https://localhost:${server.address.port}/avatar/$userId/" + file.get("filename").asString
            user(userId).avatarUrl = url
            mapOf("url" to url)
        }
    }

    companion object {
        private val PASSWORD = "changeit".toCharArray()
    }
}
