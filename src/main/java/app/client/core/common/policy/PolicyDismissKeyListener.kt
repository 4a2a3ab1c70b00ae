/*
 * Consumes back key events, both down and up, so back cannot dismiss the policy dialog; other keys
 * pass on.
 */
package app.client.core.common.policy

import android.content.DialogInterface
import android.view.KeyEvent

object PolicyDismissKeyListener: DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {

        if (keyCode == KeyEvent.KEYCODE_BACK){
            return true
        }
        return false
    }

}
