/*
 * Lets a member type or pick a phone number, checks it with the server while it is typed, and then
 * requests that person's location. Non-members get a VIP block dialog and a feature event, and
 * logged-out users are sent to login. Every view lookup goes through findCachedView's map, which
 * onDestroyView empties. Clicks pass through OnClick, which runs each action in a coroutine and
 * blocks repeat taps until it ends. PhoneTextWatcher's server answer decides whether the check
 * button or the request-agreement button is shown.
 */
package app.location.check

import android.Manifest
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import app.Toaster
import androidx.fragment.app.setFragmentResultListener
import app.base.BaseFragment
import app.client.core.feature.Prefs
import app.contact.ContactListFragment
import app.data.LocationRepository
import app.family.FamilyViewModel
import app.login.LoginParams
import app.login.launchLogin
import app.permission.PermissionHelper
import app.share.ShareHelper
import com.example.app.feature.vip.VipBlockDialog
import com.google.android.material.textfield.TextInputEditText
import com.mimetix.searcher.R
import common.event.FeatureEvent
import core.result.ActionResult
import core.view.hide
import core.view.show
import lib.core.framework.router.api.navigate
import pub.fury.net.withToken
import pub.fury.platform.config.ConfigRepository
import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.delay

@Suppress("TooManyFunctions")
class CheckLocationFragment : BaseFragment() {
    override fun getLayoutId() = R.layout.fragment_check_location
    private val logTag: String = "CHECK_LOCATION"
    /**
     * activityViewModels gives the instance owned by the host activity, so user, login and
     * membership state are shared with other fragments of that activity.
     */
    private val viewModel: FamilyViewModel by activityViewModels()

    private var popupWindow: PopupWindow? = null

    private lateinit var permissionHelper: PermissionHelper
    /**
     * Created on first use by findCachedView and emptied by clearViewCache; ids whose lookup
     * returned null are looked up again on every call.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (findCachedView(R.id.back) as ImageView?)?.OnClick {
            popupWindow?.dismiss()
            navigator()?.close(this)
        }

        // The user's own number is set only as a hint, so the field's text, which validation and
        // the watcher read, stays empty.
        viewModel.userInfo.value?.phone?.let {
            (findCachedView(R.id.phoneEditText) as TextInputEditText).hint = it
        }
        // A contact picked on the contact list comes back as its phone.
        setFragmentResultListener("contact") { _, result ->
            (findCachedView(R.id.phoneEditText) as TextInputEditText).setText(result.getString("phone"))
        }

        // The tips show when the state's showTips is true or the state is null, or when the remote
        // remind config is enabled; with no state and no config they are visible.
        viewModel.reminderState.observe(viewLifecycleOwner, Observer {
            (findCachedView(R.id.reminderTips) as TextView).isVisible =
                (it?.showTips ?: true) || (ConfigRepository.current?.remindConfig?.enabled ?: false)
        })

        // Request code 533 must match the check in onRequestPermissionsResult. On grant the
        // contact list is pushed, and its pick comes back through the "contact" result listener
        // above.
        permissionHelper = PermissionHelper(
            fragment = this,
            context = requireContext(),
            message = "需要通讯录权限",
            permissions = listOf(Manifest.permission.READ_CONTACTS),
            onGranted = {
                Log.d(logTag, "All permission is grant!")
                launchWithContext { navigator()?.push(ContactListFragment()) }
            },
            onDenied = {
                Log.d(logTag, "some or all permission is insufficient!")
                Toaster.show(getString(R.string.location_permission_deny))
            },
            requestCode = 533
        )

        (findCachedView(R.id.fromContact) as Button?)?.OnClick { permissionHelper.request() }

        (findCachedView(R.id.shareTo) as Button?)?.OnClick {
            // Logged-in members share directly; logged-in non-members get the block dialog plus a
            // tracking navigation. Logged-out users get both login actions, each started in its
            // own launch.
            if (viewModel.isLoggedIn()) {
                if (!viewModel.isMember()) {
                    navigator()?.showDialog(VipBlockDialog())
                    launchWithContext {
                        navigate("vip_block_touch_off", FeatureEvent("wx_share_to", "check_location_page"))
                    }
                } else {
                    ShareHelper.share(
                        getString(R.string.app_name),
                        getString(R.string.share_desc),
                        getString(R.string.share_link)
                    )
                }
            } else {
                launchWithContext {
                    launchLogin(activity, navigator(), viewModel.userId, viewModel.userName, viewModel)
                }
                launchWithContext {
                    navigate("login_interceptor", LoginParams("", ""))
                }
            }
        }

        (findCachedView(R.id.checkLocation) as Button?)?.OnClick {
            // Membership is checked here and again inside checkSomebodyLocation.
            if (!viewModel.isMember()) {
                navigator()?.showDialog(VipBlockDialog())
                navigate(
                    "vip_block_touch_off",
                    FeatureEvent("check_some_one_location", "check_location_page")
                )
            } else {
                val phone = (findCachedView(R.id.phoneEditText) as TextInputEditText).text?.toString()?.trim()
                // The trimmed text must have at least 11 characters and start with "1":
                // "12345678901" passes, while "0123456789" or a 10-digit number shows the format
                // error.
                if (!phone.isNullOrEmpty() && phone.length >= 11 && phone.startsWith("1")) {
                    checkSomebodyLocation(phone)
                } else {
                    (findCachedView(R.id.errorTips) as TextView?)?.hide(false)
                    (findCachedView(R.id.errorTips) as TextView?)?.text = getString(R.string.mobile_format_error)
                }
            }
        }

        (findCachedView(R.id.requestAnotherAgree) as Button?)?.OnClick {
            (findCachedView(R.id.shareTo) as Button?)?.performClick()
        }

        (findCachedView(R.id.phoneEditText) as TextInputEditText).addTextChangedListener(PhoneTextWatcher())
    }

    /**
     * Reacts only for members; for non-members typing changes none of the tips or buttons.
     */
    inner class PhoneTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            if (viewModel.isMember()) {
                val content = s?.toString()
                // Below 11 characters the tip and button state are reset at once, with no server
                // call.
                if ((content?.length ?: 0) >= 11) {
                    launchWithContext { context ->
                        if (content == null) {
                            return@launchWithContext
                        }
                        // Runs for every edit once the length reaches 11, so several requests may
                        // be in flight; the text comparison below lets only the one matching the
                        // current field update the views.
                        val result = withToken { LocationRepository.checkPhone(content) }
                        // An answer for a number that is no longer in the field is dropped.
                        if (content != (findCachedView(R.id.phoneEditText) as TextInputEditText?)?.text?.toString()) {
                            return@launchWithContext
                        }
                        when (result) {
                            is ActionResult.ErrorResult -> {
                                Toaster.showError(result.error)
                            }
                            is ActionResult.SuccessResult -> {
                                val check = result.data
                                // Status 0 is a rejected number, 1 means the other person must
                                // agree first, and any other value clears the error and restores
                                // the check button.
                                when (check.status) {
                                    0 -> {
                                        (findCachedView(R.id.errorTips) as TextView?)?.hide(false)
                                        (findCachedView(R.id.errorTips) as TextView?)?.text =
                                            if (check.message.isNullOrEmpty()) {
                                                // An empty or missing server message falls back to
                                                // the local format error text.
                                                context.getString(R.string.mobile_format_error)
                                            } else {
                                                check.message
                                            }
                                        (findCachedView(R.id.checkLocation) as Button?)?.show(true)
                                        (findCachedView(R.id.requestAnotherAgree) as Button?)?.show(false)
                                    }
                                    1 -> {
                                        // Membership is read again after the request returns
                                        // before switching to the request-agreement button.
                                        if (viewModel.isMember()) {
                                            (findCachedView(R.id.errorTips) as TextView?)?.hide(false)
                                            (findCachedView(R.id.errorTips) as TextView?)?.text =
                                                context.getString(R.string.needs_another_agree)
                                            (findCachedView(R.id.requestAnotherAgree) as Button?)?.show(true)
                                            (findCachedView(R.id.checkLocation) as Button?)?.show(false)
                                        }
                                    }
                                    else -> {
                                        (findCachedView(R.id.errorTips) as TextView?)?.hide(true)
                                        (findCachedView(R.id.checkLocation) as Button?)?.show(true)
                                        (findCachedView(R.id.requestAnotherAgree) as Button?)?.show(false)
                                    }
                                }
                            }
                        }
                    }
                } else {
                    (findCachedView(R.id.errorTips) as TextView?)?.hide(true)
                    (findCachedView(R.id.checkLocation) as Button?)?.show(true)
                    (findCachedView(R.id.requestAnotherAgree) as Button?)?.show(false)
                }
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Emptying the cache here keeps views of a destroyed hierarchy from being returned once a new
     * view is created.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onBackPressed(): Boolean {
        return super.onBackPressed()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only results for code 533 are passed to the helper; other codes go just to the
        // superclass.
        if (requestCode == 533) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Rechecks membership, then may stop at the reminder dialog, then sends the request with a
     * token. On success the returned data is shown as a toast; on failure an error toast is shown
     * and the fragment is closed.
     */
    suspend fun checkSomebodyLocation(phone: String) {
        if (!viewModel.isMember()) {
            navigator()?.showDialog(VipBlockDialog())
            navigate(
                "vip_block_touch_off",
                FeatureEvent("check_some_one_location", "check_location_page")
            )
            return
        }
        if (judgedShowReminderDialog()) {
            return
        }
        when (val result = withToken { LocationRepository.requestCheckLocation(phone) }) {
            is ActionResult.SuccessResult -> {
                Toaster.show(result.data)
            }
            is ActionResult.ErrorResult -> {
                Toaster.show(R.string.contact_index_refresh_error)
                navigator()?.close(this)
            }
        }
    }

    /**
     * Shows the reminder dialog when required; returns true unless the user confirmed it.
     */
    suspend fun judgedShowReminderDialog(): Boolean {
        // A missing reminder state counts as needing a reminder. The stored preference, default
        // true, can turn the dialog off even when a reminder is needed, and then the method
        // returns false so the check goes ahead.
        val needRemind = (viewModel.reminderState.value?.showDialog ?: true) ||
                (ConfigRepository.current?.remindConfig?.enabled ?: false)
        val alertShow = Prefs.config?.getBoolean("check_location_alert_show", true) ?: true
        if (!needRemind || !alertShow) {
            return false
        }
        // Only an explicit true result lets the check continue; false or a null result, as when no
        // navigator is present, blocks it.
        val confirmed = navigator()?.showDialogForResult(ReminderDialog()) as Boolean?
        return confirmed != true
    }

    /**
     * Returns null while the fragment has no view.
     */
    override fun findCachedView(viewId: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var cached = cache[viewId]
        if (cached == null) {
            // A failed lookup stores null, which the null test above treats as a miss the next
            // time.
            val root = view ?: return null
            cached = root.findViewById(viewId)
            cache[viewId] = cached
        }
        return cached
    }

    /**
     * Runs [action] for clicks through a conflated actor; the view stays unclickable
     * until the action and a 500 ms pause have finished.
     */
    private inline fun <reified T : View> T.OnClick(
        clickable: Boolean = true,
        crossinline action: suspend (T) -> Unit
    ) {
        // The actor lives in the view's lifecycle scope on the main thread and handles one click
        // at a time. The conflated channel keeps at most one pending click, so extra taps while an
        // action runs collapse into one.
        val clicks = viewLifecycleOwner.lifecycleScope.actor<View>(Dispatchers.Main, Channel.CONFLATED) {
            for (clicked in channel) {
                action(clicked as T)
                // The 500 ms pause runs after the action finishes and before the view is made
                // clickable again.
                delay(500)
                if (clickable) {
                    this@OnClick.isClickable = true
                }
            }
        }
        setOnClickListener {
            if (clickable) {
                // With clickable true the view ignores taps until the actor turns clicking back
                // on; with false, taps are only conflated.
                isClickable = false
            }
            // offer does not suspend; a new click replaces any click still waiting in the
            // conflated channel.
            clicks.offer(this)
        }
    }

}
