package app.client.core.feature.location

import android.content.Context
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import pub.fury.net.ApiClient
import pub.fury.net.withToken

/** Follows the device's position while started, reports each good fix to the server and hands it on to [callbacks]. */
object LocationHolder : TencentLocationListener {
    var context: Context? = null
    var mLocationManager: TencentLocationManager? = null
    val callbacks = ArrayList<TencentLocationListener>()
    /** The latest good fix. */
    var location: TencentLocation? = null

    fun start() {
        mLocationManager?.requestLocationUpdates(TencentLocationRequest.create().setInterval(10_000), this)
    }

    fun stop() {
        mLocationManager?.removeUpdates(this)
    }

    fun destroy() {
        mLocationManager = null
        context = null
    }

    override fun onLocationChanged(location: TencentLocation?, error: Int, reason: String?) {
        if (location != null && error == TencentLocation.ERROR_OK) {
            this.location = location
            report(location)
        }
        callbacks.toList().forEach { it.onLocationChanged(location, error, reason) }
    }

    /** Sends the fix to the server, which keeps the user's trace. */
    private fun report(location: TencentLocation) {
        val point = mapOf("lat" to location.latitude, "lng" to location.longitude, "time" to System.currentTimeMillis())
        GlobalScope.launch(Dispatchers.Main) {
            withToken { token -> ApiClient.post("/location/report", point + ("sid" to token), Any::class.java) }
        }
    }

    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
        callbacks.toList().forEach { it.onStatusUpdate(name, status, desc) }
    }
}
