// Stand-ins for the Alipay, WeChat Pay and Beifubao payment SDKs (billing services): see README.
// They take no money and answer unpaid, unless a test's own call sets [UnpaidPayHandler.paid].
package app.client.core.feature.pay

import android.app.Activity
import pub.fury.pay.PayHandler

open class UnpaidPayHandler : PayHandler {
    override suspend fun launchPay(payload: String): Boolean = paid

    companion object {
        var paid = false
    }
}

class AlipayHandler(activity: Activity) : UnpaidPayHandler()

class WxPayHandler(activity: Activity) : UnpaidPayHandler()

class BeifubaoHandler(activity: Activity) : UnpaidPayHandler()
