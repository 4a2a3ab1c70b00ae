/*
 * Builds the consent dialog's behaviour when its view is created. The policy text gets two
 * tappable spans that push a WebFragment for the agreement or the privacy document. The agree and
 * exit buttons each feed their own actor, which runs on the main dispatcher in the view lifecycle
 * scope. A tap disables its button through PolicyClickListener and offers it to the actor. The
 * actor replies to the navigator, waits 500 ms and then makes the button clickable again.
 */
package app.client.core.common.policy

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.mimetix.searcher.R
import com.mimetix.searcher.R.id as ViewIds
import app.support.kit.base.common.util.CoroutineUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import androidx.lifecycle.lifecycleScope
import lib.android.framework.dialog.BaseDialog
import common.core.base.web.page.WebFragment

/**
 * Non-cancellable consent dialog: agree replies true and exit replies false to the navigator.
 */
class PolicyDialog:BaseDialog() {
    override val themeResId: Int
        get() {
            return R.style.ThemeOverlay_MaterialComponents_Dialog
        }

    override val layoutId: Int
        get() {
            return R.layout.dlg_policy
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These flags and the back-swallowing key listener leave the two buttons as the only way
        // to answer.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        dialog?.setOnKeyListener(PolicyDismissKeyListener)

        val policyContent=requireView().findViewById<TextView>(ViewIds.policyContent)
        // Tapping either link opens that document's page: onRead1 the user agreement, onRead2 the
        // privacy policy.
        val onRead1:(()->Unit)={
            navigator()?.push(
                WebFragment.newInstance(
                    CoroutineUtils.userAgreementContent(view.context)
                )
            )
        }
        val onRead2:(()->Unit)={
            navigator()?.push(
                WebFragment.newInstance(
                    CoroutineUtils.privacyPolicyContent(view.context)
                )
            )
        }
        policyContent?.let {textView->
            textView.context?.let { ctx->
                val userAgreementSpan=UserAgreementSpan(onRead1)
                val privacyPolicySpan=PrivacyPolicySpan(onRead2)
                val message=SpannableStringBuilder(ctx.getString(R.string.app_policy_text))

                // indexOf finds the first occurrence of each link text in the full policy text, so
                // both must appear in it. For example, the text "Read the User Agreement" with the
                // link "User Agreement" gives start 9 and end 9 + 14 = 23.
                val agreementStart= ctx.getString(R.string.app_policy_text).indexOf(ctx.getString(R.string.user_agreement))
                val privacyStart=ctx.getString(R.string.app_policy_text).indexOf(ctx.getString(R.string.privacy_policy))

                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the link out of
                // the span.
                message.setSpan(userAgreementSpan, agreementStart, agreementStart + ctx.getString(R.string.user_agreement).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                message.setSpan(privacyPolicySpan, privacyStart, privacyStart + ctx.getString(R.string.privacy_policy).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                textView.text = message
                textView.linksClickable = true
                // LinkMovementMethod is what routes taps inside the TextView to its clickable
                // spans; without it the links would not react.
                textView.movementMethod = LinkMovementMethod.getInstance()
            }
        }

        val agree=requireView().findViewById<Button>(ViewIds.agree)
        agree?.let {
            // Channel.CONFLATED is passed as the capacity; with a conflated channel, views offered
            // during the pause collapse into a single pending element.
            val channel = CoroutineUtils.actor<View>(
                viewLifecycleOwner.lifecycleScope,
                Dispatchers.Main,
                Channel.CONFLATED
            ) { for (item in this.channel) { navigator()?.reply(true)
                // The pause spaces out replies before the button is re-enabled. The loop stops
                // when the view lifecycle scope is cancelled.
                CoroutineUtils.delay(500L)
                it.isClickable = true}
            }
            // The button is both the view that is turned off and the item offered to the channel.
            val listener0 = PolicyClickListener(0,it, channel, it,true)
            it.setOnClickListener(listener0)
        }

        val exit=requireView().findViewById<Button>(ViewIds.exit)
        exit?.let {
            val channel = CoroutineUtils.actor<View>(
                viewLifecycleOwner.lifecycleScope,
                Dispatchers.Main,
                Channel.CONFLATED
            ) { for (item in this.channel) {
                // Same loop as agree, but it replies false.
                navigator()?.reply(false)
                CoroutineUtils.delay(500L)
                it.isClickable = true}
            }
            val listener1 = PolicyClickListener(1,it, channel, it,true)
            it.setOnClickListener(listener1)
        }

    }
}
