/*
 * Draws one VIP product as a padded, centred text tile whose colours follow its checked flag. The
 * dialog sets checked to mark the chosen tile.
 */
package app.payment.vip

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import base.core.data.model.VipInfo

/** One VIP product in the payment dialog: its title and price, marked when chosen. */
@SuppressLint("ViewConstructor")
class CommodityItemView(context: Context, val product: VipInfo) : TextView(context) {
    var checked: Boolean = false
        set(value) {
            field = value
            setBackgroundColor(if (value) Color.parseColor("#FF730C") else Color.parseColor("#EEEEEE"))
            setTextColor(if (value) Color.WHITE else Color.parseColor("#212121"))
        }

    init {
        text = "${product.title}\n${product.price}"
        gravity = Gravity.CENTER
        // Converts 12 density-independent pixels to pixels; at density 2.0 the padding is 24 px.
        val pad = (12 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Assigning here runs the setter, so a new tile starts painted as unchecked; the field's
        // initial value alone would not paint it.
        checked = false
    }
}
