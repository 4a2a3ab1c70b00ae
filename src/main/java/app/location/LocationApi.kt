package app.location

import core.result.ActionResult
import pub.fury.net.ApiClient

/** The server's calls for a user's places. */
class LocationApi private constructor() {
    /** Saves a place of [radius] metres around the point for the user [userId]. */
    suspend fun saveLocation(
        token: String,
        lat: Double,
        lng: Double,
        radius: Int,
        placeName: String,
        address: String,
        userId: Long
    ): ActionResult<Any> = ApiClient.post("/location/save", mapOf("sid" to token, "lat" to lat, "lng" to lng,
        "radius" to radius, "name" to placeName, "address" to address, "userId" to userId), Any::class.java)

    companion object {
        private val instance = LocationApi()

        fun getInstance() = instance
    }
}
