package app.family.join

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.mimetix.searcher.R
import lib.android.framework.dialog.BaseDialog

/** Shows the string of its "string_res_id" argument; replies true when confirmed, false when not. */
open class PrivacyPromptDialog : BaseDialog() {
    override val themeResId: Int get() = R.style.ThemeOverlay_MaterialComponents_Dialog
    override val layoutId: Int get() = R.layout.dlg_privacy_prompt

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.promptMessage).setText(requireArguments().getInt("string_res_id"))
        view.findViewById<Button>(R.id.confirm).setOnClickListener { navigator()?.reply(true) }
        view.findViewById<Button>(R.id.cancel).setOnClickListener { navigator()?.reply(false) }
    }
}
