package app.client.core.feature.location

import android.content.Context
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest

/** Follows the device's position while started and hands each fix on to [callbacks]. */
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
        if (location != null && error == TencentLocation.ERROR_OK) this.location = location
        callbacks.toList().forEach { it.onLocationChanged(location, error, reason) }
    }

    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
        callbacks.toList().forEach { it.onStatusUpdate(name, status, desc) }
    }
}
