package app.location.ui

import android.view.View
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.delay

/** A POI row's clicks: each picks the row's item, then the row takes clicks again after 500 ms. */
class ItemHighlightCoroutine(
    private val itemView: View,
    private val restoreClickable: Boolean,
    private val adapter: PoiListAdapter,
    private val position: Int
) : suspend (ActorScope<View>) -> Unit {
    override suspend fun invoke(scope: ActorScope<View>) {
        for (clicked in scope.channel) {
            adapter.items.getOrNull(position)?.let { adapter.onItemClick?.invoke(it) }
            delay(500)
            if (restoreClickable) itemView.isClickable = true
        }
    }
}
