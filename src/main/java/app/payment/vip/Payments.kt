/*
 * Runs the client side of a VIP purchase. purchaseVip records where the purchase came from in the
 * shared view model and opens the payment dialog. launchPay parses a charge payload, picks the
 * payment handler registered for its channel, and tells the server when that handler reports
 * payment.
 */
package app.payment.vip

import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.family.FamilyViewModel
import com.google.gson.JsonObject
import core.base.common.util.JsonProvider
import pub.fury.net.withToken
import pub.fury.pay.PayRegistry
import pub.fury.platform.ui.Navigator

/**
 * Hands a charge's [payload] ({"channel": ..., "chargeId": ...}) to the payment service of its
 * channel; when the service reports it paid, the server is told. True when paid.
 */
suspend fun launchPay(payload: String): Boolean {
    val request = JsonProvider.gson().fromJson(payload, JsonObject::class.java)
    // An unregistered channel returns false before any payment starts. A payload with no channel
    // field fails here, because get returns null.
    val handler = PayRegistry.get(request.get("channel").asString) ?: return false
    val paid = handler.launchPay(payload)
    // The result comes from the handler alone: whatever confirm answers, a paid charge returns
    // true.
    if (paid) withToken { token -> PaymentRepository.confirm(token, request.get("chargeId").asString) }
    return paid
}

/** Buys the VIP spec [specId]: the payment dialog opens with it chosen. */
suspend fun purchaseVip(
    activity: FragmentActivity?,
    navigator: Navigator?,
    specId: Long,
    source: String,
    viewModel: FamilyViewModel
) {
    // Set before the dialog opens, because the dialog's pay step reads source from the same
    // activity-scoped view model when it creates the order.
    viewModel.source = source
    navigator?.showDialog(VipDialog.newInstance(specId))
}

/** Called on each second of the VIP page's countdown. */
fun onCountdownTick(fragment: VipFragment) {
    Log.d("VIP", "countdown tick on ${fragment.selectedSpec.title}")
}
