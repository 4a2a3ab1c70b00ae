/*
 * Supplies BaseDialog with a Material dialog theme and the notice layout, and wires its single
 * button.
 */
package com.example.app.feature.vip

import android.os.Bundle
import android.view.View
import android.widget.Button
import app.payment.vip.VipFragment
import com.mimetix.searcher.R
import lib.android.framework.dialog.BaseDialog

/** Tells a non-member that the feature is locked to members; its button leads to the VIP page. */
class VipBlockDialog : BaseDialog() {
    override val themeResId: Int get() = R.style.ThemeOverlay_MaterialComponents_Dialog
    override val layoutId: Int get() = R.layout.dlg_vip_block

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.close).setOnClickListener {
            // Dismissing first keeps this dialog out of the showing dialogs that Navigator.push
            // hides and shows again when the VIP page closes; with no ContainerActivity the push
            // is skipped.
            dismiss()
            navigator()?.push(VipFragment())
        }
    }
}
