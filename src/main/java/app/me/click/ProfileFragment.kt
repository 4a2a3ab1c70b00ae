/*
 * Builds the profile tab. It turns the agreement sentence into two clickable links, attaches a
 * handler to each row and button, and shows FamilyViewModel state in the layout. The state comes
 * from five LiveData streams of the activity-scoped view model, each watched by a StateObserver
 * whose index picks the views it updates. Clicks go through two View extensions that send them to
 * a conflated actor on the main thread, so one handler finishes before the next click is taken.
 * Handlers and observers hold the fragment and reach views through requireView, so they may only
 * run while its view exists.
 */
package app.me.click

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStore
import app.base.BaseFragment
import app.client.core.common.policy.PrivacyPolicySpan
import app.client.core.common.policy.UserAgreementSpan
import app.family.FamilyViewModel
import app.login.launchLogin
import app.support.kit.base.common.util.CoroutineUtils
import com.display.kit.util.DensityUtils
import com.locator.app.viewmodel.entity.VipInfo
import com.mimetix.searcher.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.toolkit.android.base.common.ext.formatDate
import common.core.base.web.page.WebFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.channels.actor
import pub.fury.platform.config.ConfigRepository

/**
 * 个人选项卡
 */
class ProfileFragment : BaseFragment() {
    /**
     * Supplies the layout that holds every view id looked up in onViewCreated and in
     * StateObserver.
     */
    override fun getLayoutId(): Int {
        return R.layout.profile_fragment
    }

    /**
     * Created on first read. The store comes from the hosting activity, so this fragment gets the
     * same FamilyViewModel instance as any other caller of that activity's store. The first read
     * must happen after the fragment is attached.
     */
    val mainViewModel by createViewModelLazy(
        FamilyViewModel::class,
        FragmentViewModelStoreProvider(this),
        null
    )

    /**
     * Click handlers are wired before any observer is registered. Each observer then receives its
     * LiveData's latest value once the view lifecycle is started.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Links the user-agreement and privacy-policy phrases inside the full sentence. Each span
        // is given an OpenPageAction that pushes the matching web page.
        requireView()
            .findViewById<TextView>(R.id.userAgreementAndPrivacy)?.also { textViewChild ->
                val userAgreementAction = OpenPageAction(
                    OpenPageAction.INDEX_USER_AGREEMENT,
                    this,
                    view
                )
                val privacyAgreementAction = OpenPageAction(
                    OpenPageAction.INDEX_PRIVATE_AGREEMENT,
                    this,
                    view
                )
                textViewChild.context?.also { ctx ->

                    val agreePhrase = ctx.getString(R.string.agree_user_agreement_privacy_policy)
                    val spannableStringBuilder = SpannableStringBuilder(agreePhrase)

                    val userAgreementText = ctx.getString(R.string.user_agreement)
                    val privacyText =ctx.getString(R.string.privacy_policy)
                    val service = userAgreementText
                    val privacy = privacyText
                    val clickableSpanUserAgreement = UserAgreementSpan(userAgreementAction)
                    val clickableSpanPrivacy = PrivacyPolicySpan(privacyAgreementAction)
                    // indexOf finds the first occurrence, so a phrase appearing twice is linked
                    // only once. For example, a phrase at index 6 with length 4 gets the span
                    // 6..10.
                    val indexOfService = agreePhrase.indexOf(service)
                    val indexOfPrivacy = agreePhrase.indexOf(privacy)


                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the phrase
                    // out of the link.
                    spannableStringBuilder.setSpan(clickableSpanUserAgreement, indexOfService, indexOfService + service.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannableStringBuilder.setSpan(clickableSpanPrivacy, indexOfPrivacy, indexOfPrivacy + privacy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    textViewChild.text = spannableStringBuilder
                    textViewChild.setLinksClickable(true)
                    // LinkMovementMethod forwards touches on the spans to their click handlers.
                    // Without it the spans are drawn but never react.
                    textViewChild.movementMethod = LinkMovementMethod.getInstance()
                }
            }

        val notification = requireView().findViewById<LinearLayout>(R.id.notification)
        // Uses onClick's default, so the row stays unclickable until the suspend handler returns.
        notification?.onClick { clickCoroutine: CoroutineScope, fragmentView: View ->
            NotificationClickCoroutine(this).run()
        }
        // Observers are tied to the view's lifecycle, so they are only called while it is at least
        // started and go with the view.
        mainViewModel.unreadCount.observe(viewLifecycleOwner, StateObserver(StateObserver.IDX_NOTICE_COUNT, this))

        val recharge = requireView().findViewById<Button>(R.id.recharge)
        recharge?.onClick { clickCoroutine: CoroutineScope, fragmentView: View ->
            RechargeClickAction(this@ProfileFragment).run()
        }

        val freeTrails = requireView().findViewById<Button>(R.id.freeTrails)
        // clickLoop differs from onClick: the passed function is the actor body itself. It reads
        // the clicks and must make the button clickable again on its own.
        freeTrails?.clickLoop(this, ::vipOpenClick)

        requireView().findViewById<TextView>(R.id.version).also {
            it.text = "1.1.9-43375e1"
        }

        val avatarChild = requireView().findViewById<ImageView>(R.id.avatar)
        avatarChild?.clickLoop(this, ::avatarClick)

        val shareTo = requireView().findViewById<LinearLayout>(R.id.shareTo)
        shareTo?.clickLoop(this, ::shareClick)

        val familyManage = requireView().findViewById<LinearLayout>(R.id.familyManage)
        familyManage?.onClick { clickCoroutine: CoroutineScope, fragmentView: View ->
            FamilyManageClickBlock(this@ProfileFragment).run()
        }

        val customerService = requireView().findViewById<LinearLayout>(R.id.customerService)
        customerService?.onClick { clickCoroutine: CoroutineScope, fragmentView: View ->
            CustomerServiceClickBlock(this@ProfileFragment).run()
        }

        val openVip = requireView().findViewById<LinearLayout>(R.id.openVip)
        openVip?.onClick { clickCoroutine: CoroutineScope, fragmentView: View ->
            OpenVipClickBlock(this@ProfileFragment).run()
        }

        val shareLocation = requireView().findViewById<LinearLayout>(R.id.shareLocation)
        shareLocation?.onClick { clickCoroutine: CoroutineScope, fragmentView: View ->
            ShareLocationClickAction(this, this@ProfileFragment).run()
        }

        val accountSetting = requireView().findViewById<LinearLayout>(R.id.accountSetting)
        accountSetting?.onClick { clickCoroutine: CoroutineScope, fragmentView: View ->
            AccountSettingClickAction(this, this@ProfileFragment).run()
        }


        val logout = requireView().findViewById<LinearLayout>(R.id.logout)
        logout?.onClick { clickCoroutine: CoroutineScope, fragmentView: View ->
            LogoutClickAction(this, this@ProfileFragment).run()
        }

        val loginQuick=requireView().findViewById<Button>(R.id.loginQuick)
        loginQuick?.onClick { clickCoroutine: CoroutineScope, fragmentView: View ->
            LoginQuickClickAction( this, this@ProfileFragment).run()
        }

        // Login, profile, family code and VIP observers each map to one index, and the value type
        // each index casts to must match the LiveData passed here.
        mainViewModel.isLoggedIn.observe(viewLifecycleOwner, StateObserver(StateObserver.IDX_LOGIN_AND_FAMILY, this))

        mainViewModel.userInfo.observe(viewLifecycleOwner, StateObserver(StateObserver.IDX_NICK, this))
        mainViewModel.familyCode.observe(viewLifecycleOwner, StateObserver(StateObserver.IDX_FAMILY_NAME, this))
        mainViewModel.vipInfo.observe(viewLifecycleOwner, StateObserver(StateObserver.IDX_VIP_INFO, this))
    }

    /**
     * 根据 [index] 把 ViewModel 的数据显示到个人页
     */
    private class StateObserver<T : Any?>(val index: Int, val fragment: ProfileFragment) : Observer<T> {

        /**
         * Each index decides both which views onChanged updates and which type the value is cast
         * to. Pairing an index with LiveData of another type throws ClassCastException on the
         * first value.
         */
        companion object {
            /**
             * [T]=[Int]
             */
            internal val IDX_NOTICE_COUNT = 0
            /**
             * [T]=[Boolean]
             */
            internal val IDX_LOGIN_AND_FAMILY = 1
            /**
             * [T]=[UserInfo]?
             */
            internal val IDX_NICK = 2
            /**
             * [T]=[String]?
             */
            internal val IDX_FAMILY_NAME = 3
            /**
             * [T]=[VipInfo]?
             */
            internal val IDX_VIP_INFO = 4
        }

        /**
         * Dispatches on the index fixed at construction. Every branch writes straight into views
         * found by id, so the view must exist when a value arrives.
         */
        override fun onChanged(value: T) {
            when (index) {
                IDX_NOTICE_COUNT -> {
                    val noticeCount = value as Int
                    fragment.requireView().findViewById<TextView>(R.id.noticeDot).also { dotNoticeCount ->
                        with(dotNoticeCount) {
                            // For example, 0 hides the dot, 5 shows "5", and 12 shows "9+".
                            visibility = if (noticeCount > 0) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                            text = if (noticeCount > 9) "9+" else noticeCount.toString()
                        }
                    }
                }

                // true shows the family code and phone views and hides quick login. false does the
                // reverse.
                IDX_LOGIN_AND_FAMILY -> {
                    val loginAndFamily = value as Boolean
                    fragment.requireView().findViewById<TextView>(R.id.familyCodeTextView).apply {
                        visibility = if (loginAndFamily) View.VISIBLE else View.GONE
                    }
                    fragment.requireView().findViewById<TextView>(R.id.phoneNumber).apply {
                        visibility = if (loginAndFamily) View.VISIBLE else View.GONE
                    }
                    fragment.requireView().findViewById<Button>(R.id.loginQuick).apply {
                        visibility = if (loginAndFamily) View.GONE else View.VISIBLE
                    }
                }

                // A non-blank code is shown after the "家庭码：" prefix. Otherwise the label depends
                // on hasFamily's current value, read at this moment rather than observed.
                IDX_FAMILY_NAME -> {
                    val familyName = value as String?
                    if (!familyName.isNullOrBlank()) {
                        fragment.requireView().findViewById<TextView>(R.id.familyCodeTextView).apply {
                            text = "家庭码：$familyName"
                        }
                    } else {
                        // A blank family name shows one of two labels depending on
                        // noFamily. A null value counts as false and shows "已加入家庭".
                        val noFamily = fragment.mainViewModel.hasFamily.value == false
                        if (noFamily) {
                            fragment.requireView().findViewById<TextView>(R.id.familyCodeTextView).apply {
                                text = "未加入家庭"
                            }
                        } else {
                            fragment.requireView().findViewById<TextView>(R.id.familyCodeTextView).apply {
                                text = "已加入家庭"
                            }
                        }
                    }
                }
                IDX_NICK -> {
                    // A null value means there is no phone, nickname or avatar. The phone text
                    // then falls back to the nickname, and then to the set-username prompt.
                    val nickInfo= value as UserInfo?
                    val phoneText=nickInfo?.phone ?:""
                    if (phoneText.isNotEmpty()){
                        // This masks the characters at indexes 3 to 6, for example "12345678901"
                        // becomes "123****8901"; a shorter one keeps its first 3 characters.
                        (phoneText.take(3) + "****" + phoneText.drop(7)).also { phoneNumberText ->
                            with(fragment.requireView().findViewById<TextView>(R.id.phoneNumber)) {
                                text =phoneNumberText
                            }
                        }
                    }else{
                        with(fragment.requireView().findViewById<TextView>(R.id.phoneNumber)) {
                            text = nickInfo?.nickname?:"请点击头像设置用户名"
                        }
                    }
                    // A null URL shows the default person icon. Otherwise Glide, bound to the
                    // fragment's lifecycle, loads a bitmap, crops it to a circle, then rounds 16dp
                    // corners converted to pixels.
                    val avatarUrl = nickInfo?.avatarUrl
                    if (avatarUrl==null){
                        fragment.requireView().findViewById<ImageView>(R.id.avatar).also {
                            it.setImageResource(R.drawable.ic_person_blue_24dp)
                        }
                    }else{
                        // The Glide request is attached to the fragment, so it is dropped when the
                        // fragment stops rather than written into a detached view.
                        Glide.with(fragment)
                            .asBitmap()
                            .load(avatarUrl)
                            .transform(CircleCrop(), RoundedCorners(DensityUtils.dp2px(16)))
                            .into(fragment.requireView().findViewById<ImageView>(R.id.avatar))
                    }
                }
                IDX_VIP_INFO -> {
                    with(Any()){
                        val vipInfo= value as VipInfo?
                        val vip=vipInfo?.isVip ?:false
                        // The free-trial button shows only if three things hold: the config's VIP
                        // state is active, some commodity has freeTrialDays above 0, and the user
                        // is not VIP. A null config counts as no trial. In every other case the
                        // recharge button shows instead.
                        val shouldFreeTrail=ConfigRepository.current?.vipState?.active==true
                        val user=ConfigRepository.current?.commodities
                        val vipKindNotExpired=(user ?: emptyList()).find { it.freeTrialDays>0 }
                        if (shouldFreeTrail&&vipKindNotExpired!=null &&!vip){
                            with(fragment.requireView().findViewById<Button>(R.id.freeTrails)){
                                visibility=View.VISIBLE
                            }
                            with(fragment.requireView().findViewById<Button>(R.id.recharge)){
                                visibility=View.GONE
                            }
                        }else{
                            with(fragment.requireView().findViewById<Button>(R.id.freeTrails)){
                                visibility=View.GONE
                            }
                            with(fragment.requireView().findViewById<Button>(R.id.recharge)){
                                visibility=View.VISIBLE
                            }
                        }

                        // The VIP tag follows vip alone, whatever the trial decision above.
                        with(fragment.requireView().findViewById<ImageView>(R.id.vipTag)){
                            visibility=if (vip) View.VISIBLE else View.GONE
                        }


                        if (vip){
                            val days=vipInfo?.days
                            if (days!=null) {
                                // The expiry is counted from the current clock. For example,
                                // days=30 adds 30 × 86,400,000 = 2,592,000,000 ms to now. The
                                // shown date therefore shifts on each new emission.
                                val expireMs = System.currentTimeMillis() + days * 24 * 60 * 60 * 1000L
                                val expireTime = formatDate(expireMs)
                                with(fragment.requireView().findViewById<TextView>(R.id.vipInfoTextView)){
                                    text = "会员有效期至$expireTime"
                                }
                                with(fragment.requireView().findViewById<Button>(R.id.recharge)){
                                    text="续费"
                                }
                            }else{
                                with(fragment.requireView().findViewById<TextView>(R.id.vipInfoTextView)){
                                    text = vipInfo?.message
                                }
                            }
                        }else{
                            // A non-VIP user gets the join prompt and the button label "开通",
                            // replacing a "续费" set by an earlier VIP value.
                            with(fragment.requireView().findViewById<TextView>(R.id.vipInfoTextView)){
                                text = "开通会员享受更多功能"
                            }
                            with(fragment.requireView().findViewById<Button>(R.id.recharge)){
                                text="开通"
                            }
                        }
                    }
                }
                else -> {
                    // Any index other than the five constants throws, so a new stream needs both a
                    // constant and a branch here.
                    throw IllegalStateException()
                }
            }
        }

    }

    /**
     * 打开用户协议或隐私政策页面
     */
    private class OpenPageAction(val index: Int, val fragment: ProfileFragment, val view:View) : () -> Unit {

        companion object {
            val INDEX_USER_AGREEMENT = 0
            val INDEX_PRIVATE_AGREEMENT = 1
        }

        /**
         * Pushes a WebFragment built from the content for the view's context. If navigator()
         * returns null, nothing is pushed. An index other than the two constants does nothing.
         */
        override fun invoke() {
            when (index) {
                INDEX_USER_AGREEMENT -> fragment.navigator()?.push(WebFragment.newInstance(CoroutineUtils.userAgreementContent(view.context)))

                INDEX_PRIVATE_AGREEMENT -> fragment.navigator()?.push(WebFragment.newInstance(CoroutineUtils.privacyPolicyContent(view.context)))
            }
        }
    }

    private class FragmentViewModelStoreProvider(val fragment: Fragment) : () -> ViewModelStore {

        /**
         * Called by the lazy view model on the first read of mainViewModel. requireActivity throws
         * if the fragment is not attached at that point.
         */
        override fun invoke(): ViewModelStore {
            return fragment.requireActivity().viewModelStore
        }

    }

    private class NotificationClickCoroutine(private val fragment: ProfileFragment) {
        /**
         * Runs inside the click actor, so the notification row stays unclickable until launchLogin
         * returns. It passes the fragment's activity and navigator, plus the view model together
         * with its userId and userName.
         */
        suspend fun run() {
            launchLogin(fragment.activity, fragment.navigator(), fragment.mainViewModel.userId, fragment.mainViewModel.userName, fragment.mainViewModel)
        }
    }
}

/**
 * 点击事件交给主线程上的 actor 逐个处理，处理期间视图不可再次点击
 */
private fun View.onClick(
    disableWhileHandling: Boolean = true,
    action: suspend (CoroutineScope, View) -> Unit
) {
    // The actor lives in the lifecycleScope of the view tree's lifecycle owner, so it is cancelled
    // when that owner is destroyed. The !! requires the view to already have such an owner when
    // onClick is called.
    val clickActor = findViewTreeLifecycleOwner()!!.lifecycleScope.actor<View>(Dispatchers.Main, Channel.CONFLATED) {
        // The channel is CONFLATED, so a click sent while an action runs replaces any earlier
        // waiting one. At most one pending click is kept, and with disableWhileHandling the view
        // normally rejects clicks then anyway.
        for (clickedView in channel) {
            action(this, clickedView)
            // Pairs with the disable in the listener. The view becomes clickable again only after
            // action returns.
            if (disableWhileHandling) clickedView.isClickable = true
        }
    }
    setOnClickListener {
        // Clickability is turned off before the send, so a second tap cannot start a parallel
        // handling of the same view.
        if (disableWhileHandling) isClickable = false
        // offer does not suspend, which lets the plain listener hand the view to the actor.
        clickActor.offer(this@onClick)
    }
}

/** Feeds the view's clicks to [loop], an actor body that restores the view itself. */
private fun View.clickLoop(fragment: ProfileFragment, loop: suspend (ActorScope<View>, View, Boolean, ProfileFragment) -> Unit) {
    // The actor is scoped to the fragment's view lifecycle and runs loop once as its whole body.
    // Loop receives the actor scope for reading clicks, the view, true, and the fragment, so it
    // must keep reading its channel for later clicks to be handled.
    val clicks = fragment.viewLifecycleOwner.lifecycleScope.actor<View>(Dispatchers.Main, Channel.CONFLATED) { loop(this, this@clickLoop, true, fragment) }
    setOnClickListener {
        // Unlike onClick, this always disables the view. Re-enabling it is left to loop.
        isClickable = false
        clicks.offer(this)
    }
}
