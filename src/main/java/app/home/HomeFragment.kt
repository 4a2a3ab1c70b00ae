/*
 * Hosts the app's main tabs under a bottom navigation bar and shows one child fragment at a time
 * in the container. Each child is created on first selection, tagged with its menu item id, and
 * then shown or hidden on later selections so it keeps its state. Tab changes also fade the sos
 * button in or out, and sos clicks go through a conflated actor that checks login and membership
 * first. On view creation, a logged-in non-member sees a VIP dialog once, and a flag in Prefs
 * records that it was shown.
 */
package app.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.content.edit
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import app.login.launchLogin
import app.payment.vip.VipDialog
import app.account.settings.UserCenterFragment
import com.example.app.feature.feed.FeedFragment
import com.example.app.feature.message.MessageFragment
import com.example.app.feature.message.SosFragment
import com.example.app.feature.shop.ShopFragment
import com.example.app.feature.vip.VipBlockDialog
import com.example.app.feature.vip.VipPromptDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mimetix.searcher.R
import app.client.core.feature.Prefs
import app.family.FamilyViewModel
import app.login.LoginParams
import common.event.FeatureEvent
import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.delay
import lib.core.framework.router.api.navigate
import app.base.BaseFragment

class HomeFragment : BaseFragment() {
    /**
     * Handle to the sos button animation now running; it is stopped before a new one starts and in
     * onStop.
     */
    private var sosAnimation: YoYo.YoYoString? = null
    /**
     * Tab selected when the view is created; its id string is also the tag used to find the child
     * that receives activity results.
     */
    internal var defaultTabId = R.id.shopFragment
    /**
     * Scoped to the activity, so login and membership state is shared with other fragments of that
     * activity.
     */
    private val viewModel: FamilyViewModel by activityViewModels()

    override fun getLayoutId() = R.layout.fragment_home

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Children are added with itemId.toString() as tag, so this lookup matches the fragment of
        // that tab id.
        val currentFragment: Fragment? = childFragmentManager.findFragmentByTag(defaultTabId.toString())
        currentFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<BottomNavigationView>(R.id.bottomNavigationView).apply {
            // A null tint list lets the menu icons keep their own colours.
            this.itemIconTintList = null
        }
        view.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
            .setOnNavigationItemSelectedListener { item ->
                val itemId = item.itemId
                // Looking the fragment up first means each tab fragment is created only once and
                // is reused afterwards.
                var selectedFragment = childFragmentManager.findFragmentByTag(itemId.toString())
                val transaction = childFragmentManager.beginTransaction()
                if (selectedFragment == null) {
                    // An unknown id gets a ShopFragment but is tagged with that unknown id.
                    selectedFragment = when (itemId) {
                        R.id.feedsFragment -> FeedFragment()
                        R.id.shopFragment -> {
                            ShopFragment()
                        }
                        R.id.userCenterFragment -> UserCenterFragment()
                        R.id.messageFragment -> MessageFragment()
                        else -> ShopFragment()
                    }
                    // All existing children are hidden before the new one is added, so only the
                    // new fragment stays visible.
                    childFragmentManager.fragments.forEach {
                        transaction.hide(it)
                    }

                    transaction.add(R.id.container, selectedFragment, itemId.toString())
                    transaction.show(selectedFragment)
                } else {
                    childFragmentManager.fragments.forEach {
                        if (it == selectedFragment) {
                            transaction.show(it)
                        } else {
                            transaction.hide(it)
                        }
                    }
                }

                val callback = TabSwitchCallback(this, selectedFragment, itemId)

                // commitNow runs the transaction synchronously, so the fragment is attached and
                // the callback has run before the sos logic below.
                transaction.runOnCommit(callback)
                transaction.commitNow()
                // 仅在此栏隐藏按钮
                if (itemId == R.id.shopFragment) {
                    // On the shop tab, an already hidden button is left alone so the fade-out is
                    // not replayed.
                    if (this.view?.findViewById<ImageView>(R.id.sosFab)?.isVisible == false) {
                        return@setOnNavigationItemSelectedListener true
                    }
                    sosAnimation?.stop()
                    this.view?.findViewById<ImageView>(R.id.sosFab)?.isVisible = true
                    sosAnimation = YoYo.with(Techniques.FadeOutRight)
                        .duration(200)
                        .onEnd(SosFabHideListener(this))
                        .playOn(this.view?.findViewById<ImageView>(R.id.sosFab))
                } else {
                    // Any running fade-out is stopped first; a button that is already visible
                    // needs no fade-in.
                    sosAnimation?.stop()
                    if (this.view?.findViewById<ImageView>(R.id.sosFab)?.isVisible == true) {
                        return@setOnNavigationItemSelectedListener true
                    }
                    this.view?.findViewById<ImageView>(R.id.sosFab)?.isVisible = true
                    sosAnimation = YoYo.with(Techniques.FadeInRight)
                        .duration(200)
                        .playOn(this.view?.findViewById<ImageView>(R.id.sosFab))
                }

                // Returning true marks the item as selected in the bar.
                true
            }

        // Setting selectedItemId invokes the listener above, so the first tab is built by the same
        // path as user taps.
        view.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
            .selectedItemId = defaultTabId

        // setup sos
        view.findViewById<ImageView>(R.id.sosFab)?.let { sosFab ->
            // Conflated actor: the button stays disabled while a click is handled and for 500 ms after
            val clickActor = viewLifecycleOwner.lifecycleScope.actor<ImageView>(Dispatchers.Main, capacity = Channel.CONFLATED) {
                // Clicks that arrive while one is being handled collapse into at most one pending
                // element.
                for (event in channel) {
                    if (viewModel.isLoggedIn()) {
                        // Members open SosFragment directly; non-members get a VIP prompt instead.
                        if (viewModel.isMember()) {
                            navigator()?.push(SosFragment())
                        } else {
                            launchWithContext {
                                // Suspends until the dialog returns; only an explicit true goes on
                                // to the block dialog and event.
                                val confirmed = navigator()?.showDialogForResult(VipPromptDialog.newInstance(true))
                                if (confirmed == true) {
                                    navigator()?.showDialog(VipBlockDialog())
                                    navigate("vip_block_touch_off", FeatureEvent("", "home_page"))
                                }
                            }
                        }
                    } else {
                        // Not logged in: the login flow and the login interceptor route are
                        // started in two separate launches.
                        launchWithContext {
                            launchLogin(activity, navigator(), viewModel.userId, viewModel.userName, viewModel)
                        }
                        launchWithContext {
                            navigate("login_interceptor", LoginParams("", ""))
                        }
                    }
                    delay(500)
                    sosFab.isClickable = true
                }
            }
            sosFab.setOnClickListener {
                sosFab.isClickable = false
                // Click disabled before queuing, so repeated taps are ignored until the actor
                // re-enables it.
                clickActor.offer(sosFab)
            }
        }
        // 显示会员广告
        val hasLogin = this.viewModel.isLoggedIn()
        val isMember = this.viewModel.isMember()
        // Missing Prefs config counts as not shown.
        val hasShownPromotion = Prefs.config?.getBoolean("promotion_has_shown", false) ?: false
        if (hasLogin && !isMember && !hasShownPromotion) {
            // The flag is committed synchronously before the dialog is shown.
            Prefs.config?.edit(commit = true) {
                putBoolean("promotion_has_shown", true)
            }
            navigator()?.showDialog(VipDialog())
        }
    }

    override fun onStop() {
        // Stops any running fade so it does not keep playing after the fragment is stopped.
        sosAnimation?.stop()
        super.onStop()
    }
}
