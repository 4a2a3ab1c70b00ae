/*
 * Dismisses the dialog on any button tap and ignores a null dialog.
 */
package app.me.click

import android.content.DialogInterface

object DismissClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, i: Int) {
        dialog?.dismiss()
    }

}
