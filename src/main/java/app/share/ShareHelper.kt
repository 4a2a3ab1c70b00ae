/*
 * Builds a WeChat webpage message from a title, a description and a link, and sends it to a chat
 * session through the shared WxShare API. It returns false when that API is not set up.
 */
package app.share

import app.client.core.feature.share.WxShare
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject

/** Shares a link to WeChat friends. */
object ShareHelper {
    /** Sends [link] with [title] and [description]; false when WeChat did not take it. */
    fun share(title: String, description: String, link: String): Boolean {
        val message = WXMediaMessage(WXWebpageObject().apply { webpageUrl = link }).apply {
            this.title = title
            this.description = description
        }
        val request = SendMessageToWX.Req().apply {
            // The current time in milliseconds makes the transaction tag differ from one share to
            // the next.
            transaction = "share" + System.currentTimeMillis()
            this.message = message
            scene = SendMessageToWX.Req.WXSceneSession
        }
        return WxShare.api?.sendReq(request) ?: false
    }
}
