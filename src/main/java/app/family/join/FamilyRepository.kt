package app.family.join

import core.result.ActionResult
import pub.fury.net.ApiClient

/** The family calls of the server; each takes the sid of the user who makes it. */
class FamilyRepository private constructor() {
    suspend fun info(token: String): ActionResult<FamilyInfo> = call("/family/info", token, FamilyInfo::class.java)

    suspend fun create(token: String): ActionResult<FamilyInfo> = call("/family/create", token, FamilyInfo::class.java)

    suspend fun join(token: String, code: String): ActionResult<FamilyInfo> =
        ApiClient.post("/family/join", mapOf("sid" to token, "code" to code), FamilyInfo::class.java)

    suspend fun exit(token: String): ActionResult<Any> = call("/family/exit", token, Any::class.java)

    suspend fun dissolve(token: String): ActionResult<Any> = call("/family/dissolve", token, Any::class.java)

    suspend fun invite(token: String): ActionResult<FamilyInfo> = call("/family/invite", token, FamilyInfo::class.java)

    private suspend fun <T> call(path: String, token: String, type: Class<T>) = ApiClient.post(path, mapOf("sid" to token), type)

    companion object {
        private val instance = FamilyRepository()

        fun get() = instance
    }
}

/** A family as the user sees it; familyId is 0 when the user has none. */
class FamilyInfo(val familyId: Long, val familyName: String?, val code: String?, val ownerId: Long)
