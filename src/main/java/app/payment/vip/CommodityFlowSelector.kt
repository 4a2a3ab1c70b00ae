/*
 * Handles commodity clicks queued on an actor channel, one at a time. Each received view becomes
 * the shared selected item, and the owner shows it against the children of the commodity flow
 * layout. A 500 ms pause follows each click, then the clicked view may become clickable again.
 */
package app.payment.vip

import android.content.Context
import android.view.View
import androidx.core.view.children
import com.mimetix.searcher.R
import com.nex3z.flowlayout.FlowLayout
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref

class CommodityFlowSelector(
    private val scope: ActorScope<View>,
    private val clickedView: View,
    private val restoreClickable: Boolean,
    private val owner: VipDialog,
    private val context: Context,
    private val selected: Ref.ObjectRef<CommodityItemView?>
) {
    suspend fun run() {
        for (view in scope.channel) {
            // The cast throws if any other view type is sent on the channel.
            val item = view as CommodityItemView
            selected.element = item
            val flow = owner.findCachedView(R.id.commodityFlow) as FlowLayout?
            val list = if (flow != null) flow.children.toList() else emptyList()
            owner.showItem(item, list)
            // While this pause runs, later clicks wait in the channel.
            delay(500L)
            // Re-enable the clicked view once the click has been handled
            if (restoreClickable) {
                clickedView.setClickable(true)
            }
        }
    }
}
