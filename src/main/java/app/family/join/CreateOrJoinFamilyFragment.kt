package app.family.join

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.core.content.edit
import androidx.fragment.app.activityViewModels
import com.example.app.R
import com.example.app.feature.AppPreferences
import com.example.app.feature.FamilyViewModel
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.delay
import lib.core.data.result.ActionResult
import lib.core.ui.fragment.BaseFragment
import lib.core.ui.fragment.showDialog
import lib.core.util.showError
import lib.core.util.showToast
import lib.core.util.withToken

class CreateOrJoinFamilyFragment : BaseFragment() {

    override val layoutResId = R.layout.fragment_family_create_or_join

    private val viewModel: FamilyViewModel by activityViewModels()


    private fun joinFamily() {
        requireView().findViewById<TextInputEditText>(R.id.codeEditText).text?.toString().let { nullableCode ->
            if (nullableCode.isNullOrEmpty()) {
                requireView().findViewById<TextInputLayout>(R.id.codeTextInput)?.error = "请输入家庭码"
                return
            }
            runCoroutine { JoinFamilyCoroutine(this@CreateOrJoinFamilyFragment, nullableCode).run() }
        }
    }

    private fun createNewFamily() {
        runCoroutine {
            val requestResult = withToken { token ->
                FamilyRepository.get().create(token)
            }

            if (requestResult is ActionResult.SuccessResult) {
                showToast("创建家庭成功")

                // Refreshes the shared family state before navigating away.
                viewModel.refreshFamily()

                chatSession?.openFamily(this@CreateOrJoinFamilyFragment)
            }

            if (requestResult is ActionResult.ErrorResult) {
                requestResult.event.showError()
            }
        }

    }

    private fun delayShowPromptDialog() {
        runCoroutine {
            // A missing key or missing prefs both count as "prompt", so a fresh install shows the
            // dialog.
            val shouldPrompt = AppPreferences.prefs?.getBoolean("privacy_join_family", true) ?: true
            if (!shouldPrompt) {
                return@runCoroutine
            }
            delay(400)

            val isShowSuccess = chatSession?.let {
                val privacyPrompt = PrivacyPromptDialog()
                // Adds to any existing arguments rather than replacing them.
                privacyPrompt.arguments = (privacyPrompt.arguments ?: Bundle()).apply {
                    putInt("string_res_id", R.string.prompt_dialog_join_create)
                }
                // A null result from showDialog counts as not shown.
                it.showDialog(privacyPrompt) ?: false
            } ?: false

            // 对话框确认后不再提示
            AppPreferences.prefs?.edit {
                // Only a dialog that was actually shown turns the prompt off; with no chatSession
                // or a null or false result it is offered again next time.
                putBoolean("privacy_join_family", !isShowSuccess)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<MaterialToolbar>(R.id.toolbar).setNavigationOnClickListener {
            chatSession?.goBack()
        }

        view.findViewById<Button>(R.id.joinFamily)?.let { joinFamilyButton ->
            /* 防免连续点击 */
            val joinFamilyChannel = GlobalScope.actor<Button>(Dispatchers.Main, Channel.CONFLATED) {
                /* 注意，这是在 Main context 中，可以接触 View */
                for (clicked in channel) {
                    joinFamily()
                    // Holds the button off for 500 ms after joinFamily returns, limiting repeat
                    // taps.
                    delay(500)
                    joinFamilyButton.isClickable = true
                }
            }

            joinFamilyButton.setOnClickListener {
                // Disabled before offering; only the actor re-enables it, after its 500 ms pause.
                joinFamilyButton.isClickable = false
                // The channel is conflated, so taps arriving while the actor is busy collapse into
                // one pending click instead of queueing.
                joinFamilyChannel.offer(joinFamilyButton)
            }
        }


        view.findViewById<Button>(R.id.createFamily)?.let { createFamilyButton ->
            // 防重复点击
            val createFamilyChannel = GlobalScope.actor<Button>(Dispatchers.Main, Channel.CONFLATED) {
                // 注意，这是在 Main context 中，可以接触UI
                for (clicked in channel) {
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

        delayShowPromptDialog()

    }


}
