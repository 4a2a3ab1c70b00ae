package app.account.settings

import core.result.ActionResult
import pub.fury.net.ApiClient

/** The account's calls: rename it, remove it. */
class AccountService private constructor() {
    suspend fun saveData(sid: String, accountName: String): ActionResult<Any> =
        ApiClient.post("/user/saveName", mapOf("sid" to sid, "name" to accountName), Any::class.java)

    suspend fun removeUser(sid: String): ActionResult<Any> =
        ApiClient.post("/user/remove", mapOf("sid" to sid), Any::class.java)

    companion object {
        private val instance = AccountService()

        fun getInstance() = instance
    }
}
