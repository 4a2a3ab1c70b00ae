/*
 * Consumes click views from an actor channel, one at a time. Each click reports a fixed item and
 * position to the listener, waits 500 ms, and then optionally re-enables the clicked view.
 */
package app.payment.vip

import android.view.View
import base.core.data.model.VipInfo
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.delay

class VipSpecClickCoroutine(
    private val scope: ActorScope<View>,
    private val clickedView: View,
    private val restoreClickable: Boolean,
    private val listener: VipSpecClickListener,
    private val item: VipInfo,
    private val position: Int
) {
    suspend fun run() {
        // Each element sent reports the same item and position, whichever view it is.
        for (view in scope.channel) {
            // When onItemClick is null, nothing is reported, but the delay still applies.
            listener.onItemClick?.invoke(item, position)
            delay(500L)
            // Re-enable the clicked view once the click has been handled
            if (restoreClickable) {
                clickedView.setClickable(true)
            }
        }
    }
}
