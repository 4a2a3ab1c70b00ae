/*
 * Drives a phone-number login screen offering a one-tap quick login and an SMS code form, and
 * shows one of the two containers depending on the fragment arguments. Every button sends its
 * click to its own conflated actor on the main thread, which runs the action in order and turns
 * clicks back on after a pause. Login work goes through the activity-scoped FamilyViewModel, so
 * its token and session state is shared with other fragments of the same activity. Each login path
 * first requires the policy checkbox to be ticked, and a successful login marks the MainActivity
 * as logged in and starts HomeFragment. The countdown job is kept in a field so that a new SMS
 * request cancels the previous timer.
 */
package app.account.settings

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.activityViewModels
import app.Toaster
import app.home.HomeFragment
import app.core.account.auth.AuthTypeHolder
import app.family.FamilyViewModel
import app.support.kit.base.common.util.CoroutineUtils
import com.display.kit.util.DensityUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.mimetix.searcher.R
import com.mimetix.searcher.feature.MainActivity
import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.delay
import core.result.ActionResult
import core.result.ActionResult.ErrorResult
import core.result.ActionResult.SuccessResult
import app.base.BaseFragment
import lib.foundation.ui.policy.PolicyHolder

class MobileLoginFragment : BaseFragment() {

    private val viewModel: FamilyViewModel by activityViewModels()
    /**
     * Read lazily from the arguments, so it is null when no "phone" key was given; a non-empty
     * value opens the SMS form with the number filled in.
     */
    private val phoneArg: String? by lazy { arguments?.getString("phone") }
    /**
     * False when there are no arguments at all; when true, the SMS form is shown and the quick
     * login preparation at the end of onViewCreated is skipped.
     */
    private val usePhoneArg: Boolean by lazy { arguments?.getBoolean("usePhone", false) ?: false }
    /**
     * Holds the running SMS countdown so a second successful request can cancel it before starting
     * its own.
     */
    private var countdownJob: Job? = null

    companion object {
        /**
         * Reuses any existing argument bundle and only adds the "usePhone" flag, so a "phone" key
         * is never set by this factory.
         */
        fun newInstance(usePhone: Boolean): MobileLoginFragment {
            val fragment = MobileLoginFragment()
            val args: Bundle = fragment.arguments ?: Bundle()
            args.putBoolean("usePhone", usePhone)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Always reports the press as handled: the navigator's pop alone decides what back does.
     */
    override fun onBackPressed(): Boolean {
        navigator()?.pop()
        return true
    }

    // Each button feeds its clicks into a conflated actor and stays unclickable until the action and a short pause are done.
    @Suppress("MagicNumber", "NestedBlockDepth", "ThrowsCount", "Deprecation")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.back)?.let { back ->
            val actor = viewLifecycleOwner.lifecycleScope.actor<View>(Dispatchers.Main, Channel.CONFLATED) {
                for (item in channel) {
                    navigator()?.pop()
                    delay(500)
                    back.isClickable = true
                }
            }
            back.setOnClickListener {
                back.isClickable = false
                actor.offer(back)
            }
        }
        val radius = DensityUtils.dp2px(8)
        Glide.with(this)
            .load(R.mipmap.ic_launcher)
            .transform(RoundedCorners(radius))
            .into(view.findViewById<ImageView>(R.id.icon))
        view.findViewById<Button>(R.id.loginByOtherMobile)?.let { loginByOtherMobile ->
            val actor = viewLifecycleOwner.lifecycleScope.actor<View>(Dispatchers.Main, Channel.CONFLATED) {
                for (item in channel) {
                    // Switches from the quick login container to the SMS form; the same actor
                    // pattern keeps repeated taps from running this more than once within 500 ms.
                    view.findViewById<View>(R.id.mobileLoginQuickContainer).visibility = View.GONE
                    view.findViewById<View>(R.id.mobileLoginContainer).visibility = View.VISIBLE
                    delay(500)
                    loginByOtherMobile.isClickable = true
                }
            }
            loginByOtherMobile.setOnClickListener {
                loginByOtherMobile.isClickable = false
                actor.offer(loginByOtherMobile)
            }
        }
        view.findViewById<Button>(R.id.getSmsCode)?.let { getSmsCode ->
            val actor = viewLifecycleOwner.lifecycleScope.actor<View>(Dispatchers.Main, Channel.CONFLATED) {
                for (item in channel) {
                    if (!isPolicyChecked()) {
                        Toaster.show(R.string.please_check_agreement)
                    } else {
                        val phone = view.findViewById<EditText>(R.id.phoneEditText).text.toString().trim()
                        // The number must have at least 11 characters and start with "1":
                        // "13800000000" passes, while "0800" or "23800000000" is rejected; longer
                        // input is not rejected here.
                        if (phone.length < 11 || !phone.startsWith("1")) {
                            Toaster.show(R.string.phone_invalid_length, false)
                        } else {
                            launchWithContext {
                                // Disabled while the request runs; after a success the countdown
                                // takes over the button and disables it again on each tick.
                                view.findViewById<Button>(R.id.getSmsCode)?.isEnabled = false
                                // The country code 86 is passed as a fixed value, the same one the
                                // login call below uses.
                                val result = viewModel.requestSmsCode(phone, 86)
                                if (result is SuccessResult) {
                                    Toaster.show(R.string.fv_sms_code_has_been_sent)
                                    // Cancelling first keeps two countdowns from writing to the
                                    // button text at the same time.
                                    countdownJob?.cancel()
                                    countdownJob = launchWithContext { countdown(60) }
                                }
                                view.findViewById<Button>(R.id.getSmsCode)?.isEnabled = true
                            }
                        }
                    }
                    // This pause runs after the request has been launched rather than after it
                    // finishes, so the button is clickable again 500 ms after the tap.
                    delay(500)
                    getSmsCode.isClickable = true
                }
            }
            getSmsCode.setOnClickListener {
                getSmsCode.isClickable = false
                actor.offer(getSmsCode)
            }
        }
        view.findViewById<Button>(R.id.login)?.let { login ->
            val actor = viewLifecycleOwner.lifecycleScope.actor<View>(Dispatchers.Main, Channel.CONFLATED) {
                for (item in channel) {
                    if (!isPolicyChecked()) {
                        Toaster.show(getString(R.string.please_check_agreement))
                    } else {
                        val phone = view.findViewById<EditText>(R.id.phoneEditText).text.toString().trim()
                        if (phone.length < 11 || !phone.startsWith("1")) {
                            Toaster.show(getString(R.string.phone_invalid_length))
                        } else {
                            val smsCode = view.findViewById<EditText>(R.id.smsCodeEditText).text.toString()
                                .trim()
                            // Only codes of exactly 4 or 8 characters go on to the server; "12345"
                            // stops here with a toast.
                            if (smsCode.length != 4 && smsCode.length != 8) {
                                Toaster.show(getString(R.string.sms_invalid_length))
                            } else {
                                val result: ActionResult<*> =
                                    viewModel.login(phone, smsCode, 86, 1, AuthTypeHolder.authType)
                                // The block chained with then waits one second, flags the
                                // MainActivity as logged in and starts HomeFragment; its result is
                                // then checked for ErrorResult and the error is shown.
                                val next = result.then {
                                    delay(1000)
                                    with(activity) {
                                        if (this is MainActivity) {
                                            setLogin()
                                        }
                                    }
                                    navigator()?.start(HomeFragment())
                                }
                                if (next is ErrorResult) {
                                    Toaster.showError(next.error)
                                }
                            }
                        }
                    }
                    delay(500)
                    login.isClickable = true
                }
            }
            login.setOnClickListener {
                login.isClickable = false
                actor.offer(login)
            }
        }
        view.findViewById<CheckBox>(R.id.policyCheckBox).also { policyCheckBox ->
            policyCheckBox.isChecked = PolicyHolder.current?.isAccepted == true
            policyCheckBox.text = CoroutineUtils.agreementText(
                policyCheckBox.context,
                navigator(),
                getString(R.string.login_or_register_agreement)
            )
            policyCheckBox.setLinksClickable(true)
            // Without LinkMovementMethod, taps on the link spans in the agreement text would not
            // be delivered to them.
            policyCheckBox.movementMethod = LinkMovementMethod.getInstance()
        }
        // With no phone argument and usePhone false, the quick login container is shown; in every
        // other case the SMS form is shown, filled with phoneArg.
        if (phoneArg.isNullOrEmpty() && !usePhoneArg) {
            view.findViewById<View>(R.id.mobileLoginContainer).visibility = View.GONE
            view.findViewById<View>(R.id.mobileLoginQuickContainer).visibility = View.VISIBLE
        } else {
            view.findViewById<EditText>(R.id.phoneEditText).setText(phoneArg)
            view.findViewById<View>(R.id.mobileLoginContainer).visibility = View.VISIBLE
            view.findViewById<View>(R.id.mobileLoginQuickContainer).visibility = View.GONE
        }
        view.findViewById<Button>(R.id.loginQuickByMobile)?.let { login ->
            val actor = viewLifecycleOwner.lifecycleScope.actor<View>(Dispatchers.Main, Channel.CONFLATED) {
                for (item in channel) {
                    if (!isPolicyChecked()) {
                        Toaster.show(R.string.please_check_agreement)
                    } else {
                        // The quick login needs a Context, so nothing happens if the clicked view
                        // has none.
                        item.context?.let { context ->
                            val result = CoroutineUtils.quickLogin(
                                context,
                                viewModel.quickLoginAppId,
                                viewModel.quickLoginAppKey
                            )
                            if (result is SuccessResult) {
                                with(result.data) {
                                    // The token and session from the quick login are stored on the
                                    // shared view model before loginWithQuickToken, which runs
                                    // after them.
                                    viewModel.applyToken(token)
                                    viewModel.quickLoginSession = session
                                }
                                val clickResponse = viewModel.loginWithQuickToken()
                                if (clickResponse is SuccessResult) {
                                    with(clickResponse.data) {
                                        with(getActivity()) {
                                            if (this is MainActivity) {
                                                setLogin()
                                            }
                                        }
                                        navigator()?.start(HomeFragment())
                                    }
                                }
                                // A failure at this second step is shown as the mobile number not
                                // being linked, and the form stays as it is.
                                if (clickResponse is ErrorResult) {
                                    Toaster.show(R.string.fv_oauthMobileNotLinked)
                                }
                            }
                            if (result is ErrorResult) {
                                Toaster.show(item.context.getString(R.string.fv_quickLoginFailedP1))
                                // When the quick login itself fails, the screen falls back to the
                                // SMS form so the user can still log in with a code.
                                view.findViewById<View>(R.id.mobileLoginContainer).visibility = View.VISIBLE
                                view.findViewById<View>(R.id.mobileLoginQuickContainer).visibility = View.GONE
                            }
                        }
                    }
                    delay(500)
                    login.isClickable = true
                }
            }
            login.setOnClickListener {
                login.isClickable = false
                actor.offer(login)
            }
        }
        // Quick login preparation runs only when the screen was not opened for phone entry, and it
        // receives the same app id and key that the quick login button uses.
        if (!usePhoneArg) {
            launchWithContext {
                CoroutineUtils.prepareLogin(
                    activity,
                    navigator(),
                    viewModel.quickLoginAppId,
                    viewModel.quickLoginAppKey,
                    viewModel
                )
            }
        }
    }

    /**
     * Returns false once the view has been destroyed or if the checkbox is absent, which blocks
     * every login path.
     */
    private fun isPolicyChecked(): Boolean =
        view?.findViewById<CheckBox>(R.id.policyCheckBox)?.isChecked ?: false

    // Shows the remaining seconds on the sms button until a new code may be requested.
    private suspend fun countdown(seconds: Int) {
        // Returns at once with no view, leaving nothing to restore; otherwise the current label is
        // saved so it can be put back after the count.
        val getSmsCode = view?.findViewById<Button>(R.id.getSmsCode) ?: return
        val label = getSmsCode.text
        // With 60, the text reads 60, 59 … 1, one second apart, and the label is restored after
        // about 60 seconds.
        for (remaining in seconds downTo 1) {
            // Setting the disabled state on every tick keeps the button disabled even if other
            // code enables it during the count.
            getSmsCode.isEnabled = false
            getSmsCode.text = remaining.toString()
            delay(1000)
        }
        // Reached only if the job was not cancelled; a cancelled countdown leaves the last number
        // shown until a new countdown replaces it.
        getSmsCode.text = label
        getSmsCode.isEnabled = true
    }

    override fun getLayoutId() = R.layout.fragment_mobile_login
}
