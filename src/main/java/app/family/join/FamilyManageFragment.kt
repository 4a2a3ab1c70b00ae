/*
 * Builds the family management screen by wiring up to six optional views to actions, choosing
 * whether the exit or dissolve button is shown, and opening confirmation dialogs. Every action
 * follows one path. The click listener makes the view non-clickable and offers it to a conflated
 * actor that runs on the main thread in the view lifecycle scope. The actor performs the action,
 * waits 500 ms and makes the view clickable again. Family state comes from a FamilyViewModel and
 * is read when each click is handled, except the exit/dissolve visibility, which is decided once
 * at view creation.
 */
package app.family.join

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.createViewModelLazy
import app.Toaster
import com.mimetix.searcher.R
import com.mimetix.searcher.R.id as ViewIds
import app.base.BaseFragment
import app.family.FamilyViewModel
import app.share.ShareHelper
import app.family.emergency.EmergencyContactFragment
import app.me.click.DismissClickListener
import app.support.kit.base.common.util.CoroutineUtils
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.delay

class FamilyManageFragment : BaseFragment() {

    /**
     * The view model is taken from the host activity's ViewModelStore. This fragment therefore
     * shares one FamilyViewModel instance with any other fragment of that activity that requests
     * it the same way, and the instance outlives this fragment's view.
     */
    private val viewModel: FamilyViewModel by createViewModelLazy(FamilyViewModel::class, {
        requireActivity().viewModelStore
    })

    override fun getLayoutId() = R.layout.chat_ui_chat_family_main

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no navigator the back arrow does nothing.
        requireView().findViewById<MaterialToolbar>(ViewIds.toolbar).setNavigationOnClickListener { navigator()?.pop() }
        // Each button feeds a conflated actor; the button stays disabled until 500 ms after its click was handled.
        requireView().findViewById<TextView?>(ViewIds.createOrJoinFamily)?.let { btn ->
            viewLifecycleOwner.lifecycleScope.actor<TextView>(Dispatchers.Main, Channel.CONFLATED) {
                // The loop stops when the view lifecycle scope is cancelled on view destruction,
                // so handlers end together with the view they re-enable.
                for (it in channel) {
                    // A null hasFamily value counts as having no family, so the user is pushed to
                    // CreateOrJoinFamilyFragment instead of being shown the toast.
                    val hasFamily = viewModel.hasFamily.value ?: false
                    if (hasFamily) {
                        Toaster.show("\u60a8\u5df2\u5f52\u5c5e\u4e8e\u4e00\u4e2a\u5bb6\u5ead")
                    } else {
                        this@FamilyManageFragment.navigator()?.run {
                            push(CreateOrJoinFamilyFragment())
                        }
                    }
                    // Taps during this wait land on a non-clickable view and are dropped. For
                    // example, a tap at 0 ms is handled, a tap at 200 ms is ignored, and the view
                    // accepts taps again at about 500 ms plus the time the handler took.
                    delay(500)
                    btn.isClickable = true
                }
            }.let { ticker ->
                btn.setOnClickListener {
                    // Making the view non-clickable before offering keeps a second tap from
                    // reaching the channel while this one is pending or being handled.
                    btn.isClickable = false
                    ticker.offer(btn)
                }
            }
        }
        requireView().findViewById<TextView?>(ViewIds.setFamilyEmergencyContact)?.let { btn ->
            viewLifecycleOwner.lifecycleScope.actor<TextView>(Dispatchers.Main, Channel.CONFLATED) {
                for (it in channel) {
                    this@FamilyManageFragment.navigator()?.run {
                        push(EmergencyContactFragment())
                    }
                    delay(500)
                    btn.isClickable = true
                }
            }.let { ticker ->
                btn.setOnClickListener {
                    btn.isClickable = false
                    ticker.offer(btn)
                }
            }
        }
        requireView().findViewById<TextView?>(ViewIds.manageFamily)?.let { btn ->
            viewLifecycleOwner.lifecycleScope.actor<TextView>(Dispatchers.Main, Channel.CONFLATED) {
                for (it in channel) {
                    // Only non-owners get a toast here; in both cases the view is made clickable
                    // again after the delay.
                    if (!viewModel.isOwner) {
                        Toaster.show("\u62b1\u6b49\u60a8\u6ca1\u6709\u6743\u9650")
                    }
                    delay(500)
                    btn.isClickable = true
                }
            }.let { ticker ->
                btn.setOnClickListener {
                    btn.isClickable = false
                    ticker.offer(btn)
                }
            }
        }
        requireView().findViewById<TextView?>(ViewIds.inviteFamilyMembers)?.let { btn ->
            viewLifecycleOwner.lifecycleScope.actor<TextView>(Dispatchers.Main, Channel.CONFLATED) {
                for (it in channel) {
                    // When sharing is allowed, the share uses the app name, description and link
                    // strings. Otherwise the invite flow receives the activity, navigator, family
                    // id and name, and the view model itself, wrapped in onContextReady.
                    if (viewModel.canShare()) {
                        ShareHelper.share(
                            getString(R.string.app_name),
                            getString(R.string.share_desc),
                            getString(R.string.share_link),
                        )
                    } else {
                        onContextReady { _ ->
                            CoroutineUtils.startInvite(
                                this@FamilyManageFragment.activity,
                                this@FamilyManageFragment.navigator(),
                                viewModel.familyId,
                                viewModel.familyName,
                                viewModel,
                            )
                        }
                    }
                    delay(500)
                    btn.isClickable = true
                }
            }.let { ticker ->
                btn.setOnClickListener {
                    btn.isClickable = false
                    ticker.offer(btn)
                }
            }
        }
        // Only an owner who is in a family sees the dissolve button. Every other user, including
        // one who is not in a family, sees the exit button. These visibilities are set once here
        // and do not follow later view model changes.
        if (viewModel.isInFamily && viewModel.isOwner) {
            requireView().findViewById<Button>(ViewIds.exitFamily).visibility = View.GONE
            requireView().findViewById<Button>(ViewIds.dismissFamily).visibility = View.VISIBLE
        } else {
            requireView().findViewById<Button>(ViewIds.exitFamily).visibility = View.VISIBLE
            requireView().findViewById<Button>(ViewIds.dismissFamily).visibility = View.GONE
        }
        requireView().findViewById<Button?>(ViewIds.exitFamily)?.let { btn ->
            viewLifecycleOwner.lifecycleScope.actor<Button>(Dispatchers.Main, Channel.CONFLATED) {
                for (it in channel) {
                    // Here the dialog is only opened; its positive button hands over to
                    // ExitFamilyListener. The 500 ms delay starts as soon as the dialog is shown,
                    // not when it closes.
                    showExitDialog(this@FamilyManageFragment)
                    delay(500)
                    btn.isClickable = true
                }
            }.let { ticker ->
                btn.setOnClickListener {
                    btn.isClickable = false
                    ticker.offer(btn)
                }
            }
        }
        requireView().findViewById<Button?>(ViewIds.dismissFamily)?.let { btn ->
            viewLifecycleOwner.lifecycleScope.actor<Button>(Dispatchers.Main, Channel.CONFLATED) {
                for (it in channel) {
                    showDissolveDialog(this@FamilyManageFragment)
                    delay(500)
                    btn.isClickable = true
                }
            }.let { ticker ->
                btn.setOnClickListener {
                    btn.isClickable = false
                    ticker.offer(btn)
                }
            }
        }
    }

    /**
     * If the fragment has no context, no dialog appears, yet the button is still re-enabled by the
     * caller. The negative button uses the shared DismissClickListener.
     */
    private fun showExitDialog(fragment: FamilyManageFragment) {
        fragment.context?.let { ctx ->
            MaterialAlertDialogBuilder(ctx)
                .setTitle(R.string.app_warning_title)
                .setMessage("\u60a8\u5c06\u8981\u9000\u51fa\u8fd9\u4e2a\u5bb6\u5ead\uff0c\u5982\u679c\u60a8\u662f\u5bb6\u5ead\u7684\u521b\u5efa\u8005\uff0c\u5bb6\u5ead\u5185\u7684\u5176\u4ed6\u6210\u5458\u4e5f\u5c06\u9000\u51fa\uff0c\u786e\u5b9a\u8981\u9000\u51fa\u5417\uff1f")
                .setPositiveButton("\u9000\u51fa", ExitFamilyListener(fragment))
                .setNegativeButton(R.string.app_cancel, DismissClickListener)
                .create()
                .show()
        }
    }

    /**
     * Built the same way as showExitDialog, but the positive button passes the fragment to
     * DissolveFamilyListener instead.
     */
    private fun showDissolveDialog(fragment: FamilyManageFragment) {
        fragment.context?.let { ctx ->
            MaterialAlertDialogBuilder(ctx)
                .setTitle(R.string.app_warning_title)
                .setMessage("\u60a8\u5c06\u8981\u89e3\u6563\u8fd9\u4e2a\u5bb6\u5ead\uff0c\u5bb6\u5ead\u5185\u7684\u5176\u4ed6\u6210\u5458\u5c06\u4f1a\u9000\u51fa\u8fd9\u4e2a\u5bb6\u5ead\uff0c\u786e\u5b9a\u8981\u89e3\u6563\u5417\uff1f")
                .setPositiveButton("\u89e3\u6563", DissolveFamilyListener(fragment))
                .setNegativeButton(R.string.app_cancel, DismissClickListener)
                .create()
                .show()
        }
    }
}
