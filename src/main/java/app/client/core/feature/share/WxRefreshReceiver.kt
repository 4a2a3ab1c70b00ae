package app.client.core.feature.share

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Registers the app with WeChat again when WeChat asks its partners to refresh. */
class WxRefreshReceiver(private val appId: String) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        WxShare.api?.registerApp(appId)
    }
}
