/*
 * Asks the user whether to go on and answers through Navigator.reply, which completes the newest
 * waiting showDialogForResult call and dismisses the dialog.
 */
package com.example.app.feature.vip

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.mimetix.searcher.R
import lib.android.framework.dialog.BaseDialog

/** Tells a non-member that the feature needs VIP; replies true when the user goes on. */
class VipPromptDialog : BaseDialog() {
    override val themeResId: Int get() = R.style.ThemeOverlay_MaterialComponents_Dialog
    override val layoutId: Int get() = R.layout.dlg_vip_prompt

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read in onViewCreated, so the dialog needs the arguments newInstance sets; false blocks
        // both back and outside taps, leaving only the two buttons.
        isCancelable = requireArguments().getBoolean("cancelable")
        view.findViewById<Button>(R.id.confirm).setOnClickListener { navigator()?.reply(true) }
        view.findViewById<Button>(R.id.cancel).setOnClickListener { navigator()?.reply(false) }
    }

    companion object {
        /**
         * Stores the flag under the key that onViewCreated reads.
         */
        fun newInstance(cancelable: Boolean) = VipPromptDialog().apply {
            arguments = Bundle().apply { putBoolean("cancelable", cancelable) }
        }
    }
}
