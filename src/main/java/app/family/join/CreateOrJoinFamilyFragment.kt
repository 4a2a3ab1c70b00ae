/*
 * Screen where the user joins a family by code or creates a new one, and which may show a privacy
 * prompt once. Each button sends its clicks to a conflated actor on the main dispatcher; the actor
 * runs the action, waits 500 ms, then makes the button clickable again. Creating calls
 * FamilyRepository with the token from withToken and, on success, refreshes the shared
 * FamilyViewModel and closes the screen. Joining passes the typed code to JoinFamilyCoroutine.
 */
package app.family.join

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.core.content.edit
import androidx.fragment.app.activityViewModels
import app.Toaster
import app.client.core.feature.Prefs
import app.family.FamilyViewModel
import com.mimetix.searcher.R
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.delay
import core.result.ActionResult
import app.base.BaseFragment
import pub.fury.net.withToken

class CreateOrJoinFamilyFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_family_create_or_join

    /**
     * Scoped to the activity, so the refresh done after creating a family is seen by other screens
     * that share this model.
     */
    private val viewModel: FamilyViewModel by activityViewModels()


    private fun joinFamily() {
        // A null or empty code marks the input layout with an error and returns before any request
        // is launched.
        requireView().findViewById<TextInputEditText>(R.id.codeEditText).text?.toString().let { nullableCode ->
            if (nullableCode.isNullOrEmpty()) {
                requireView().findViewById<TextInputLayout>(R.id.codeTextInput)?.error = "请输入家庭码"
                return
            }
            // After the isNullOrEmpty check, Kotlin treats the code as non-null here.
            launchWithContext { JoinFamilyCoroutine(this@CreateOrJoinFamilyFragment, nullableCode).run() }
        }
    }

    private fun createNewFamily() {
        launchWithContext {
            // Only success and error results are handled below; any other result type leaves the
            // screen as it is.
            val requestResult = withToken { token ->
                FamilyRepository.get().create(token)
            }

            if (requestResult is ActionResult.SuccessResult) {
                Toaster.show("创建家庭成功")

                // Refreshes the shared family state before going back to the family page.
                viewModel.refreshFamily()

                navigator()?.close(this@CreateOrJoinFamilyFragment)
            }

            if (requestResult is ActionResult.ErrorResult) {
                Toaster.showError(requestResult.error)
            }
        }

    }

    private fun delayShowPromptDialog() {
        launchWithContext {
            // If the config or the key is missing, the prompt is treated as enabled.
            val shouldPrompt = Prefs.config?.getBoolean("privacy_join_family", true) ?: true
            if (!shouldPrompt) {
                return@launchWithContext
            }
            delay(400)

            val isShowSuccess = navigator()?.let {
                val privacyPrompt = PrivacyPromptDialog()
                privacyPrompt.arguments = (privacyPrompt.arguments ?: Bundle()).apply {
                    putInt("string_res_id", R.string.prompt_dialog_join_create)
                }
                // A null result from showDialogForResult counts as not shown.
                (it.showDialogForResult(privacyPrompt) as Boolean?) ?: false
            } ?: false

            // 对话框确认后不再提示
            Prefs.config?.edit {
                // Only a dialog that was actually shown turns the prompt off; with no navigator
                // or a null or false result it is offered again next time.
                putBoolean("privacy_join_family", !isShowSuccess)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<MaterialToolbar>(R.id.toolbar).setNavigationOnClickListener {
            navigator()?.pop()
        }

        view.findViewById<Button>(R.id.joinFamily)?.let { joinFamilyButton ->
            /* 防免连续点击 */
            val joinFamilyChannel = viewLifecycleOwner.lifecycleScope.actor<Button>(Dispatchers.Main, Channel.CONFLATED) {
                /* 注意，这是在 Main context 中，可以接触 View */
                for (clicked in channel) {
                    // joinFamily only launches its work, so the 500 ms timer starts right after
                    // the launch, not after the request ends.
                    joinFamily()
                    delay(500)
                    joinFamilyButton.isClickable = true
                }
            }

            joinFamilyButton.setOnClickListener {
                // Disabling the button before sending stops repeated taps from queueing, and the
                // conflated channel keeps at most one pending click.
                joinFamilyButton.isClickable = false
                // offer does not suspend; on a conflated channel a new click replaces any click
                // still waiting.
                joinFamilyChannel.offer(joinFamilyButton)
            }
        }


        view.findViewById<Button>(R.id.createFamily)?.let { createFamilyButton ->
            // 防重复点击
            val createFamilyChannel = viewLifecycleOwner.lifecycleScope.actor<Button>(Dispatchers.Main, Channel.CONFLATED) {
                // 注意，这是在 Main context 中，可以接触UI
                for (clicked in channel) {
                    // Like the join actor, this re-enables the button 500 ms after launching,
                    // whatever the request's outcome.
                    createNewFamily()
                    delay(500)
                    createFamilyButton.isClickable = true
                }
            }

            createFamilyButton.setOnClickListener {
                createFamilyButton.isClickable = false
                createFamilyChannel.offer(createFamilyButton)
            }
        }

        // Called on every view creation; the saved flag decides whether the dialog appears.
        delayShowPromptDialog()

    }


}
