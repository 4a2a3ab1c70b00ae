/*
 * Any button of the dialog runs, through the fragment's launcher, a logout under MainActivity,
 * then closes that fragment if a navigator exists.
 */
package app.account.settings

import android.content.DialogInterface
import com.mimetix.searcher.feature.MainActivity

internal class DialogClickListener(private val f: AccountSettingFragment) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        f.launchWithContext {
            (f.activity as? MainActivity)?.setLogout()
            f.navigator()?.close(f)
        }
    }
}
