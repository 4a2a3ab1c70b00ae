/*
 * Drives a user-center screen by binding fourteen clickable views to click handlers and four
 * LiveData streams from an activity-scoped view model to view updates. Each click goes through
 * ViewClickListener, which makes the view unclickable and offers it to a conflated actor on the
 * main thread. produceAction actors run a lambda and then make the view clickable again, while
 * loop actors leave that to the block they are given. UserStateObserver picks its update by an
 * integer kind, so the kind passed in initView must match the value type of the LiveData it
 * observes. All actors and observers are tied to the view lifecycle, so they stop when the view is
 * destroyed.
 */
package app.account.settings

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.display.kit.util.DensityUtils
import com.mimetix.searcher.R
import app.login.LoginParams
import app.family.FamilyViewModel
import app.me.click.UserInfo
import com.locator.app.viewmodel.entity.VipInfo
import androidx.core.os.bundleOf
import app.location.NewPlaceFragment
import app.trace.TraceFragment
import kotlinx.coroutines.channels.ActorScope
import com.toolkit.android.base.common.ext.formatDate
import pub.fury.platform.config.ConfigRepository
import lib.core.framework.router.api.navigate
import app.base.BaseFragment
import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor

/**
 * 我的模块fragment
 */
class UserCenterFragment : BaseFragment() {

    /**
     * Obtained from the host activity, so the state observed below is shared with any other
     * fragment of that activity that asks for FamilyViewModel the same way.
     */
    val viewModel: FamilyViewModel by activityViewModels()

    override fun getLayoutId(): Int {
        return R.layout.user_center_fragment
    }

    /**
     * initView runs after super so the inflated view exists; every lookup in it goes through
     * requireView, which throws if called before the view is created or after it is destroyed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Every listener receives the same view as both clickView and item, plus a distinct kind from
     * 0 to 13; since ViewClickListener handles all fourteen kinds identically, the kind does not
     * change behavior. Views missing from the layout return null and are skipped by the safe call.
     */
    private fun initView() {
        requireView().findViewById<TextView>(R.id.checkTALocation)?.also {
            // With a loop-based handler the view stays unclickable after a click until the block
            // restores it, because loop itself never sets isClickable back.
            it.setOnClickListener(ViewClickListener(10, it, loop(LoginGateLoop(it, true, this)), it))
        }
        requireView().findViewById<TextView>(R.id.customService)?.also {
            // An empty action still passes through produceAction, so a click only disables the
            // view and re-enables it once the actor takes the event.
            it.setOnClickListener(ViewClickListener(11, it, produceAction(it) {
            }, it))
        }
        requireView().findViewById<ImageView>(R.id.avatar)?.also {
            it.setOnClickListener(ViewClickListener(12, it, loop(ProfileClickLoop(it, true, this)), it))
        }
        requireView().findViewById<Button>(R.id.unlockVip)?.also {
            it.setOnClickListener(ViewClickListener(13, it, loop(ButtonActionLoop(it, true, this)), it))
        }
        requireView().findViewById<Button>(R.id.recharge)?.also {
            it.setOnClickListener(ViewClickListener(0, it, loop(ButtonActionLoop(it, true, this)), it))
        }
        requireView().findViewById<Button>(R.id.freeTrails)?.also {
            it.setOnClickListener(ViewClickListener(1, it, loop(ButtonActionLoop(it, true, this)), it))
        }
        requireView().findViewById<TextView>(R.id.modifyNickname)?.also {
            it.setOnClickListener(ViewClickListener(2, it, produceAction(it) {
            }, it))
        }
        requireView().findViewById<TextView>(R.id.shareTo)?.also {
            it.setOnClickListener(ViewClickListener(3, it, loop(ShareClickLoop(it, true, this)), it))
        }
        requireView().findViewById<TextView>(R.id.commonHelp)?.also {
            it.setOnClickListener(ViewClickListener(4, it, produceAction(it) {
            }, it))
        }
        requireView().findViewById<TextView>(R.id.course)?.also {
            it.setOnClickListener(ViewClickListener(5, it, produceAction(it) {
            }, it))
        }
        requireView().findViewById<TextView>(R.id.locationAlert)?.also {
            it.setOnClickListener(ViewClickListener(6, it, produceAction(it) {
                // The target page gets the current userInfo, read at click time, which may be null
                // before the first user info arrives.
                navigator()?.push(NewPlaceFragment().apply { arguments = userArguments() })
            }, it))
        }
        requireView().findViewById<TextView>(R.id.myTrace)?.also {
            it.setOnClickListener(ViewClickListener(7, it, produceAction(it) {
                navigator()?.push(TraceFragment().apply { arguments = userArguments() })
            }, it))
        }
        requireView().findViewById<TextView>(R.id.setting)?.also {
            it.setOnClickListener(ViewClickListener(8, it, produceAction(it) {
                navigator()?.push(AccountSettingFragment())
            }, it))
        }
        requireView().findViewById<TextView>(R.id.loginQuick)?.also {
            // interceptLogin is a suspend function, so the actor waits for it to return before
            // re-enabling the button and taking the next click.
            it.setOnClickListener(ViewClickListener(9, it, produceAction(it) {
                interceptLogin()
            }, it))
        }
        // The kind numbers select the branch in UserStateObserver.onChanged, which casts the
        // value: 0 expects Int, 1 Boolean, 2 UserInfo?, 3 VipInfo?; pairing a kind with a stream
        // of another type throws ClassCastException on the first value.
        viewModel.unreadCount.observe(viewLifecycleOwner, UserStateObserver(0, this))
        viewModel.isLoggedIn.observe(viewLifecycleOwner, UserStateObserver(1, this))
        viewModel.userInfo.observe(viewLifecycleOwner, UserStateObserver(2, this))
        viewModel.vipInfo.observe(viewLifecycleOwner, UserStateObserver(3, this))
    }

    /** The current user as a page argument ("userInfo"). */
    private fun userArguments() = bundleOf("userInfo" to viewModel.userInfo.value)

    /** Feeds the clicks to [block], an actor body that restores the button itself. */
    private fun loop(block: suspend ActorScope<View>.() -> Unit): SendChannel<View> =
        viewLifecycleOwner.lifecycleScope.actor(Dispatchers.Main, Channel.CONFLATED, block = block)

    /**
     * 点击事件交给主线程协程依次处理，处理完后恢复可点击
     */
    private fun produceAction(
        view: View,
        disable: Boolean = true,
        action: suspend (View) -> Unit
    ): SendChannel<View> =
        viewLifecycleOwner.lifecycleScope.actor(Dispatchers.Main, Channel.CONFLATED) {
            // Events are handled one at a time until the channel is closed or the view lifecycle
            // scope is cancelled; with a conflated channel, an event offered while the action runs
            // replaces any earlier pending one.
            for (event in channel) {
                action(event)
                // Pairs with the disable flag of ViewClickListener: both default to true, so the
                // view the listener made unclickable is made clickable again after the action
                // returns.
                if (disable) {
                    view.isClickable = true
                }
            }
        }

    /**
     * One observer class serves all four streams; kind selects which views the value updates, and
     * the unchecked cast in each branch relies on T matching that kind.
     */
    class UserStateObserver<T>(private val kind: Int, private val fragment: UserCenterFragment) :
        Observer<T> {
        @SuppressLint("SetTextI18n")
        override fun onChanged(value: T) {
            when (kind) {
                0 -> {
                    // Badge example: 0 hides it, 5 shows "5", 12 shows "9+". The text is set even
                    // when the badge is hidden.
                    val count = value as Int
                    fragment.requireView().findViewById<TextView>(R.id.csRedDot).also {
                        it.visibility = if (count > 0) View.VISIBLE else View.GONE
                    }
                    fragment.requireView().findViewById<TextView>(R.id.csRedDot).also {
                        if (count <= 9) {
                            it.text = count.toString()
                        } else {
                            it.text = "9+"
                        }
                    }
                }
                // Signed-in state swaps the user info block, id and nickname editor with the
                // quick-login entry.
                1 -> {
                    val isSignIn = value as Boolean
                    fragment.requireView().findViewById<LinearLayout>(R.id.userInfoContainer).also {
                        it.visibility = if (isSignIn)View.VISIBLE else View.GONE
                    }
                    fragment.requireView().findViewById<TextView>(R.id.userIdText).also {
                        it.visibility = if (isSignIn)View.VISIBLE else View.GONE
                    }
                    fragment.requireView().findViewById<TextView>(R.id.loginQuick).also {
                        it.visibility = if (!isSignIn)View.VISIBLE else View.GONE
                    }
                    fragment.requireView().findViewById<TextView>(R.id.modifyNickname).also {
                        it.visibility = if (!isSignIn)View.GONE else View.VISIBLE
                    }
                    // Signing out hides both VIP containers, but signing in shows neither here and
                    // leaves them to the vipInfo branch, so their final visibility depends on
                    // which stream emitted last.
                    if (!isSignIn) {
                        fragment.requireView().findViewById<LinearLayout>(R.id.vipChargeContainer).also {
                            it.visibility = View.GONE
                        }
                        fragment.requireView().findViewById<LinearLayout>(R.id.vipInfoContainer).also {
                            it.visibility = View.GONE
                        }
                    }
                }
                2 -> {
                    val userInfo = value as UserInfo?
                    val avatarUrl = userInfo?.avatarUrl
                    // With a URL, Glide center-crops and rounds the corners by 16 dp converted to
                    // pixels; a null user or null URL falls back to the bundled login avatar.
                    if (avatarUrl != null) {
                        Glide.with(fragment)
                            .load(avatarUrl)
                            .transform(CenterCrop(), RoundedCorners(DensityUtils.dp2px(16)))
                            .into(fragment.requireView().findViewById<ImageView>(R.id.avatar))
                    } else {
                        fragment.requireView().findViewById<ImageView>(R.id.avatar).setImageResource(
                            R.mipmap.login_avatar
                        )
                    }

                    var phone = userInfo?.phone ?: ""
                    fragment.requireView().findViewById<TextView>(R.id.phoneNumber).also {
                        if (phone.isNotEmpty()) {
                            // Keeps the first three characters and everything from the eighth on,
                            // with four asterisks between: 12345678901 becomes 123****8901, while
                            // a 5-character value becomes 123**** because drop(7) is empty.
                            phone = phone.take(3) + "****" + phone.drop(7)
                            it.text = phone
                        } else {
                            it.text = ""
                        }
                        // phone is tested after masking, which cannot make it empty, so this
                        // follows the emptiness of the original value; INVISIBLE keeps the layout
                        // space.
                        it.visibility = if (phone.isEmpty()) View.INVISIBLE else View.VISIBLE
                    }
                    fragment.requireView().findViewById<TextView>(R.id.userName).also {
                        val name = userInfo?.nickname ?: ""
                        it.text = name
                    }
                    // A null user or null id clears the text rather than leaving the previous
                    // user's id in place.
                    val userId = userInfo?.userId?.toString()
                    fragment.requireView().findViewById<TextView>(R.id.userIdText).also {
                        if (!userId.isNullOrEmpty()) {
                            it.text = userId
                        } else {
                            it.text = ""
                        }
                    }
                }
                // Combines the user's VipInfo with the config state in ConfigRepository.current; a
                // missing config or vipState counts as inactive, and a null VipInfo as not VIP.
                3 -> {
                    val vipInfo = value as VipInfo?
                    val isVip = vipInfo?.isVip ?: false
                    val vipState = ConfigRepository.current?.vipState
                    val hasVipPlan = vipState?.active ?: false
                    // First plan whose remainingDays is zero or less; null when the list is null,
                    // empty or has no such plan.
                    val activePlan =
                        vipInfo?.plans
                            ?.firstOrNull { it.remainingDays <= 0 }
                    // Exactly one of unlockVip and freeTrails is visible: freeTrails only when the
                    // config state is active, a plan with no remaining days exists and the user is
                    // not VIP; every other combination shows unlockVip.
                    fragment.requireView().findViewById<Button>(R.id.unlockVip).also {
                        fragment.requireView().findViewById<Button>(R.id.freeTrails).also { freeBtn ->
                            if (hasVipPlan && activePlan != null && !isVip) {
                                it.visibility = View.GONE
                                freeBtn.visibility = View.VISIBLE
                            } else {
                                it.visibility = View.VISIBLE
                                freeBtn.visibility = View.GONE
                            }
                        }
                    }
                    // VIP swaps the info container in for the charge container; vipTag repeats the
                    // same isVip test.
                    fragment.requireView().findViewById<LinearLayout>(R.id.vipInfoContainer).also {
                        it.visibility = if (isVip) View.VISIBLE else View.GONE
                    }
                    fragment.requireView().findViewById<LinearLayout>(R.id.vipChargeContainer).also {
                        it.visibility = if (isVip) View.GONE else View.VISIBLE
                    }
                    fragment.requireView().findViewById<ImageView>(R.id.vipTag).also {
                        val isVipM = vipInfo?.isVip ?: false
                        it.visibility = if (isVipM) View.VISIBLE else View.GONE
                    }
                    // Title and expiry are only updated for VIP users; for non-VIP users they keep
                    // their old values inside the hidden container.
                    if (isVip) {
                        fragment.requireView().findViewById<TextView>(R.id.vipTitle).also {
                            val name = vipInfo?.title ?: ""
                            it.text = if (name.isEmpty() == true) {
                                ""
                            } else {
                                name
                            }
                        }
                        vipInfo?.days?.also {
                            val currentTimeMillis = System.currentTimeMillis()
                            // Expiry is counted from now, not from a stored start: days 30 gives
                            // the current time plus 30 × 86,400,000 = 2,592,000,000 ms, which
                            // formatDate turns into the shown text.
                            val expireDate = formatDate(it * 24 * 60 * 60 * 1000L +
                                    currentTimeMillis)
                            fragment.requireView().findViewById<TextView>(R.id.vipRemindTimes)
                                .also {
                                    it.text = expireDate
                                    it.visibility = View.VISIBLE
                                }
                        } ?: kotlin.run {
                            // Reached only when days is null, because also returns its non-null
                            // receiver; the expiry line is then hidden.
                            fragment.requireView().findViewById<TextView>(R.id.vipRemindTimes).also {
                                it.visibility = View.GONE
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Suspends in navigate to the route "login_interceptor" with two empty strings as LoginParams;
     * it is called from the quick-login actor, so it runs on the main dispatcher.
     */
    private suspend fun interceptLogin() {
        navigate(
            "login_interceptor", LoginParams("", "")
        )
    }


    /**
     * clickView is the view whose clickability changes and item is the value sent to the actor;
     * initView passes the same view for both. disable defaults to true.
     */
    class ViewClickListener(
        private val kind: Int, private val clickView: View, private val channel: SendChannel<View>,
        private val item: View,
        private val disable: Boolean = true
    ) : View.OnClickListener {
        /**
         * Every kind from 0 to 13 runs the same steps, and any other kind does nothing; the v
         * argument is ignored in favor of item.
         */
        override fun onClick(v: View?) {
            when (kind) {
                0 -> {
                    if (disable) {
                        // Turning clickability off before offering blocks repeated taps while the
                        // actor is busy; the actor side is responsible for turning it back on.
                        clickView.isClickable = false

                    }
                    // offer does not suspend; on a conflated channel it replaces any event still
                    // pending instead of queueing a second one.
                    channel.offer(item)
                }
                1 -> {
                    if (disable) {
                        clickView.isClickable = false

                    }
                    channel.offer(item)
                }
                2 -> {
                    if (disable) {
                        clickView.isClickable = false

                    }
                    channel.offer(item)
                }
                3 -> {
                    if (disable) {
                        clickView.isClickable = false

                    }
                    channel.offer(item)
                }
                4 -> {
                    if (disable) {
                        clickView.isClickable = false

                    }
                    channel.offer(item)
                }
                5 -> {
                    if (disable) {
                        clickView.isClickable = false

                    }
                    channel.offer(item)
                }
                6 -> {
                    if (disable) {
                        clickView.isClickable = false

                    }
                    channel.offer(item)
                }
                7 -> {
                    if (disable) {
                        clickView.isClickable = false

                    }
                    channel.offer(item)
                }
                8 -> {
                    if (disable) {
                        clickView.isClickable = false

                    }
                    channel.offer(item)
                }
                9 -> {
                    if (disable) {
                        clickView.isClickable = false

                    }
                    channel.offer(item)
                }
                10 -> {
                    if (disable) {
                        clickView.isClickable = false

                    }
                    channel.offer(item)
                }
                11 -> {
                    if (disable) {
                        clickView.isClickable = false

                    }
                    channel.offer(item)
                }
                12 -> {
                    if (disable) {
                        clickView.isClickable = false

                    }
                    channel.offer(item)
                }
                13 -> {
                    if (disable) {
                        clickView.isClickable = false

                    }
                    channel.offer(item)
                }
            }
        }
    }
}
