/*
 * Click listener that, while its flag is set, makes the given button unclickable and then offers
 * the location button view to a channel for its consumer to handle.
 */
package app.location

import android.view.View
import kotlinx.coroutines.channels.SendChannel

class MyLocationClickListener(
    private val button: View,
    private var buttonIsClickable: Boolean,
    private val clicks: SendChannel<View>,
    private val myLocationButton: View
) :
    View.OnClickListener {
        override fun onClick(v: View?) {
            if(buttonIsClickable){
                button.isClickable = false
            }
            clicks.offer(myLocationButton)
        }
    }
