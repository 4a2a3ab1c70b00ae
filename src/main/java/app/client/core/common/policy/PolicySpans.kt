package app.client.core.common.policy

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/** A link inside the policy text, drawn in the app's colour. */
open class PolicyLinkSpan(private val action: () -> Unit) : ClickableSpan() {
    override fun onClick(widget: View) = action()

    override fun updateDrawState(ds: TextPaint) {
        ds.color = Color.parseColor("#FF730C")
    }
}

/** The "user agreement" link: opens the agreement. */
class UserAgreementSpan(onUserAgreement: () -> Unit) : PolicyLinkSpan(onUserAgreement)

/** The "privacy policy" link: opens the policy. */
class PrivacyPolicySpan(onPrivacyPolicy: () -> Unit) : PolicyLinkSpan(onPrivacyPolicy)
