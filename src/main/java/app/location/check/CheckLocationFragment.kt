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
import app.contact.ContactListFragment
import app.data.LocationRepository
import app.data.PhoneCheckResult
import app.dialog.VipBlockDialog
import com.google.android.material.textfield.TextInputEditText
import common.R
import common.data.Prefs
import common.data.SharedViewModel
import common.data.share.ShareHelper
import common.event.FeatureEvent
import common.event.LoginEvent
import core.ext.safeRequest
import core.ext.shareCheckLocation
import core.ext.showDialog
import core.ext.showDialogForResult
import core.ext.showToast
import core.ext.toast
import core.view.hide
import core.view.show
import framework.app.bus.FlowEventBus
import framework.app.ui.BaseFragment
import framework.app.user.UserManager
import framework.net.ActionResult
import framework.permission.PermissionHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.delay

@Suppress("TooManyFunctions")
class CheckLocationFragment : BaseFragment() {
    override val layoutId = R.layout.fragment_check_location
    private val logTag: String = "CHECK_LOCATION"
    private val viewModel: SharedViewModel by activityViewModels()

    private var popupWindow: PopupWindow? = null

    private lateinit var permissionHelper: PermissionHelper
    private var viewCache: HashMap<Int, View?>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (findCachedView(R.id.back) as ImageView?)?.OnClick {
            popupWindow?.dismiss()
            navigator()?.close(this)
        }

        UserManager.userInfo?.phone?.let {
            (findCachedView(R.id.phoneEditText) as TextInputEditText).hint = it
        }

        viewModel.reminderState.observe(this, Observer {
            (findCachedView(R.id.reminderTips) as TextView).isVisible =
                (it?.showTips ?: true) || (UserManager.remindConfig?.enabled ?: false)
        })

        permissionHelper = PermissionHelper(
            fragment = this,
            context = requireContext(),
            showReasonMessage = "需要通讯录权限",
            permissions = listOf(Manifest.permission.READ_CONTACTS),
            onPermissionGranted = {
                Log.d(logTag, "All permission is grant!")
                launchWithContext { navigator()?.push(ContactListFragment()) }
            },
            onPermissionUngranted = {
                Log.d(logTag, "some or all permission is insufficient!")
                toast(getString(R.string.location_permission_deny))
            },
            requestCode = 533
        )

        (findCachedView(R.id.fromContact) as Button?)?.OnClick { permissionHelper.request() }

        (findCachedView(R.id.shareTo) as Button?)?.OnClick {
            if (viewModel.isLoggedIn()) {
                if (!viewModel.isVip()) {
                    navigator()?.showDialog(VipBlockDialog())
                    launchWithContext {
                        FlowEventBus.post("vip_block_touch_off", FeatureEvent("wx_share_to", "check_location_page"))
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
                    shareCheckLocation(activity, navigator(), viewModel.userId, viewModel.userName, viewModel)
                }
                launchWithContext {
                    FlowEventBus.post("login_interceptor", LoginEvent("", ""))
                }
            }
        }

        (findCachedView(R.id.checkLocation) as Button?)?.OnClick {
            if (!viewModel.isVip()) {
                navigator()?.showDialog(VipBlockDialog())
                FlowEventBus.post(
                    "vip_block_touch_off",
                    FeatureEvent("check_some_one_location", "check_location_page")
                )
            } else {
                val phone = (findCachedView(R.id.phoneEditText) as TextInputEditText).text?.toString()?.trim()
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

    inner class PhoneTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            if (viewModel.isVip()) {
                val content = s?.toString()
                if ((content?.length ?: 0) >= 11) {
                    launchWithContext { context ->
                        if (content == null) {
                            return@launchWithContext
                        }
                        when (val result = safeRequest { LocationRepository.checkPhone(content) }) {
                            is ActionResult.SuccessResult -> {
                                result.data.showToast()
                            }
                            is ActionResult.ErrorResult -> {
                                val check = result.data as PhoneCheckResult
                                when (check.status) {
                                    0 -> {
                                        (findCachedView(R.id.errorTips) as TextView?)?.hide(false)
                                        (findCachedView(R.id.errorTips) as TextView?)?.text =
                                            if (check.message.isNullOrEmpty()) {
                                                context.getString(R.string.mobile_format_error)
                                            } else {
                                                check.message
                                            }
                                        (findCachedView(R.id.checkLocation) as Button?)?.show(true)
                                        (findCachedView(R.id.requestAnotherAgree) as Button?)?.show(false)
                                    }
                                    1 -> {
                                        if (viewModel.isVip()) {
                                            (findCachedView(R.id.errorTips) as TextView?)?.hide(false)
                                            (findCachedView(R.id.errorTips) as TextView?)?.text =
                                                context.getString(2131886443)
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

    override fun onDestroyView() {
        super.onDestroyView()
        clearFindViewByIdCache()
    }

    override fun onBackPressed(): Boolean {
        return super.onBackPressed()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 533) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun clearFindViewByIdCache() {
        viewCache?.clear()
    }

    suspend fun checkSomebodyLocation(phone: String) {
        if (!viewModel.isVip()) {
            navigator()?.showDialog(VipBlockDialog())
            FlowEventBus.post(
                "vip_block_touch_off",
                FeatureEvent("check_some_one_location", "check_location_page")
            )
            return
        }
        if (judgedShowReminderDialog()) {
            return
        }
        when (val result = safeRequest { LocationRepository.requestCheckLocation(phone) }) {
            is ActionResult.SuccessResult -> {
                result.data.showToast()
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
        val needRemind = (viewModel.reminderState.value?.showDialog ?: true) ||
                (UserManager.remindConfig?.enabled ?: false)
        val alertShow = Prefs.preferences?.getBoolean("check_location_alert_show", true) ?: true
        if (!needRemind || !alertShow) {
            return false
        }
        val confirmed = navigator()?.showDialogForResult(ReminderDialog()) as Boolean?
        return confirmed != true
    }

    fun findCachedView(viewId: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var cached = cache[viewId]
        if (cached == null) {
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
        val clicks = GlobalScope.actor<View>(Dispatchers.Main, Channel.CONFLATED) {
            for (clicked in channel) {
                action(clicked as T)
                delay(500)
                if (clickable) {
                    this@OnClick.isClickable = true
                }
            }
        }
        setOnClickListener {
            if (clickable) {
                isClickable = false
            }
            clicks.offer(this)
        }
    }

}
