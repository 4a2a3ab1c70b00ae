/*
 * Runs a per-second countdown on one row of the VIP spec list. Each tick writes the remaining time
 * as mm:ss into that row's timer label. When the time runs out, the label is hidden.
 */
package app.payment.vip

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.mimetix.searcher.R
import kotlinx.coroutines.delay

class VipCountdownCoroutine(
    private val context: Context,
    private val fragment: VipFragment,
    private val durationMillis: Long
) {
    suspend fun run() {
        val list = fragment.specAdapter.items
        // The countdown is shown on the first item that has one, else on the second row
        var idx = list.indexOfFirst { it.spec.hasCountdown }
        // idx is a child index among the RecyclerView's attached rows, not an adapter position.
        if (idx == -1) idx = 1
        var remaining = durationMillis
        // Because zero is included, a 3000 ms duration ticks four times: 3000, 2000, 1000 and 0.
        while (remaining >= 0) {
            onCountdownTick(fragment)
            val recyclerView = fragment.findCachedView(R.id.vipSpecRecyclerView) as RecyclerView?
            val itemView = recyclerView?.getChildAt(idx)
            val timerView = itemView?.findViewById<TextView>(R.id.tv_vip_countdown)
            // If the row is not attached, the method returns at once and the label is never
            // hidden.
            if (itemView == null) return
            timerView?.let { it.isVisible = true }
            // For example, 125000 ms gives 125 s, then 2 minutes and 5 seconds, so the label reads
            // "02:05".
            val total = remaining / 1000
            val minutes = total / 60
            val seconds = total % 60
            timerView?.text = context.getString(R.string.vip_countdown, "%02d:%02d".format(minutes, seconds))
            delay(1000L)
            remaining -= 1000L
        }
        // This runs only after the loop finishes without returning early.
        val recyclerView = fragment.findCachedView(R.id.vipSpecRecyclerView) as RecyclerView?
        recyclerView?.getChildAt(idx)?.findViewById<TextView>(R.id.tv_vip_countdown)?.visibility = View.GONE
    }
}
