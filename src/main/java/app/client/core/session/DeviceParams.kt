package app.client.core.session

import android.os.Build
import app.client.core.feature.AppContextHolder

/** What the server learns of this device when it registers. */
object DeviceParams {
    val deviceInfo: DeviceInfo
        get() = DeviceInfo(UuidProvider.getUuid(AppContextHolder.context), Build.MODEL ?: "", Build.VERSION.SDK_INT)
}

class DeviceInfo(val uuid: String, val model: String, val sdk: Int)
