package app.client.core.feature.share

import android.content.Context
import com.tencent.mm.opensdk.openapi.IWXAPI

/** The WeChat SDK's entry, set up by MainActivity. */
object WxShare {
    var appId: String = ""
    lateinit var context: Context
    var api: IWXAPI? = null
}
