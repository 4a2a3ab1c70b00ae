package app.payment.vip

import com.mimetix.searcher.R
import lib.android.framework.dialog.BaseDialog

/** Offers the VIP membership. */
class VipDialog : BaseDialog() {
    override val themeResId: Int get() = R.style.ThemeOverlay_MaterialComponents_Dialog
    override val layoutId: Int get() = R.layout.dlg_vip
}
