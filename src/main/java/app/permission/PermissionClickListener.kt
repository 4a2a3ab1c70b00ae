/*
 * Tap handler: when disableOnClick is set it makes the button unclickable, then offers the item to
 * the channel, whose reader must re-enable it.
 */
package app.permission

import android.view.View
import kotlinx.coroutines.channels.SendChannel

class PermissionClickListener(
    private val button: View,
    private val disableOnClick: Boolean,
    private val channel: SendChannel<View>,
    private val item: View
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (disableOnClick) {
            button.isClickable = false
        }
        channel.offer(item)
    }


}
