package app.data

import core.result.ActionResult
import pub.fury.net.ApiClient

/** The server's calls for checking where someone is. */
object LocationRepository {
    /** Whether [phone] belongs to a user, and whether that user has agreed to be located. */
    suspend fun checkPhone(phone: String): ActionResult<PhoneCheckResult> =
        ApiClient.post("/location/checkPhone", mapOf("phone" to phone), PhoneCheckResult::class.java)

    /** Asks the user of [phone] for their location; the data is the server's message. */
    suspend fun requestCheckLocation(phone: String): ActionResult<String> =
        ApiClient.post("/location/requestCheck", mapOf("phone" to phone), CheckRequest::class.java).map { it.data.message }

    private class CheckRequest(val message: String)
}

/** 0: no such user (with the server's message), 1: the user must agree again, else: ready to check. */
class PhoneCheckResult(val status: Int, val message: String?)
