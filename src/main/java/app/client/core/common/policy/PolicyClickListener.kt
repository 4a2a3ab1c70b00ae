/*
 * Forwards a tap to a channel: it optionally makes the button unclickable, then offers the item,
 * and whoever reads the channel decides when the button works again.
 */
package app.client.core.common.policy

import android.view.View
import kotlinx.coroutines.channels.SendChannel

class PolicyClickListener(
    private val kind: Int,
    private val button: View,
    private val channel: SendChannel<View>,
    private val item: View,
    private val disable: Boolean
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Kinds 0 and 1 run the same steps; any other kind throws NullPointerException on click.
        when(kind){
            0->{
                if (disable) {
                    button.isClickable = false
                }
                channel.offer(item)
            }
            1->{
                if (disable) {
                    button.isClickable = false
                }
                channel.offer(item)
            }
            else -> throw NullPointerException()
        }

    }


}
