/*
 * Drives ProfileFragment, pushed over the home page after a stored login, and checks its texts,
 * visibility, the pages its buttons open, the trial, logout and LiveData observer counts. Each
 * test calls start first, which fills the shared run and page that text, shown and tap read.
 * Because tap returns to the profile before every click, a loop of taps can check each target on
 * its own.
 */
package app.me.click

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.account.settings.AccountSettingFragment
import app.account.settings.MobileLoginFragment
import app.family.join.FamilyManageFragment
import app.home.HomeFragment
import app.location.check.CheckLocationFragment
import app.payment.vip.VipDialog
import app.payment.vip.VipFragment
import com.mimetix.searcher.R
import com.mimetix.searcher.feature.AppRun
import com.toolkit.android.base.common.ext.formatDate
import common.core.base.web.page.WebFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stub.server.StubServer

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    private val run = AppRun()
    private lateinit var page: ProfileFragment

    @After
    fun tearDown() = run.close()

    /**
     * The server gets twelve unread notices before launch so the badge has a count to cap. The 500
     * ms idle lets the promotion dialog appear, so it can be dismissed before the profile is
     * pushed.
     */
    private fun start(phone: String?) {
        val user = run.storeLogin(phone)
        run.server.unread[user.userId] = 12
        run.launch()
        run.until("home page") { run.page is HomeFragment }
        run.idle(500)
        run.shown<VipDialog>()?.dismiss()
        open()
    }

    private fun open() {
        page = ProfileFragment()
        run.activity.navigator().push(page)
        // The wait needs both that the page is on top and that its view exists, since the helpers
        // call requireView.
        run.until("profile") { run.page === page && page.view != null }
        run.idle(100)
    }

    private fun text(id: Int) = page.requireView().findViewById<TextView>(id).text.toString()

    private fun shown(id: Int) = page.requireView().findViewById<View>(id).visibility == View.VISIBLE

    /**
     * If an earlier tap left another page on top, this pops back to the profile first. A VipDialog
     * that covers the page is dismissed before the click, and the 600 ms idle lets the resulting
     * navigation finish.
     */
    private fun tap(id: Int) {
        if (run.page !== page) {
            run.activity.navigator().pop()
            run.until("profile") { run.page === page && page.view != null }
        }
        run.shown<VipDialog>()?.dismiss()
        page.requireView().findViewById<View>(id).performClick()
        run.idle(600)
    }

    @Test
    fun showsTheUserFamilyAndMembership() {
        start("13800002580")
        val vm = run.viewModel
        // Twelve unread notices show as 9+. An eleven-digit phone number keeps its first three and
        // last four digits.
        assertEquals("9+", text(R.id.noticeDot))
        assertEquals("138****2580", text(R.id.phoneNumber))
        assertTrue(shown(R.id.familyCodeTextView) && !shown(R.id.loginQuick))
        assertEquals("未加入家庭", text(R.id.familyCodeTextView))
        assertTrue(shown(R.id.freeTrails) && !shown(R.id.recharge))
        assertEquals("开通", text(R.id.recharge))

        // The user both owns and belongs to a new family on the server. refreshFamily runs through
        // launchTask, and the flag is waited on so the text is read only after the refresh ends.
        run.server.families[1] = StubServer.Family(1, "F", "314159", vm.userId!!).also { it.members.add(vm.userId!!) }
        var done = false
        run.activity.launchTask { vm.refreshFamily(); done = true }
        run.until("family") { done }
        assertEquals("家庭码：314159", text(R.id.familyCodeTextView))

        run.makeMember()
        run.idle(100)
        // makeMember buys vip_year, so the expiry date is 365 days of 86,400,000 ms from now.
        assertEquals("会员有效期至" + formatDate(System.currentTimeMillis() + 365 * 86_400_000L), text(R.id.vipInfoTextView))
        assertEquals("续费", text(R.id.recharge))
        assertTrue(shown(R.id.recharge) && !shown(R.id.freeTrails) && shown(R.id.vipTag))
    }

    @Test
    fun signedInClicksOpenTheirPagesAndTheTrialOnce() {
        start("13800002581")
        for ((id, target) in listOf(
            R.id.recharge to VipFragment::class.java,
            R.id.familyManage to FamilyManageFragment::class.java,
            R.id.customerService to WebFragment::class.java,
            R.id.shareLocation to CheckLocationFragment::class.java,
            R.id.accountSetting to AccountSettingFragment::class.java,
            R.id.avatar to AccountSettingFragment::class.java
        )) {
            tap(id)
            run.until("page of $id") { target.isInstance(run.page) }
        }
        tap(R.id.openVip)
        run.until("vip dialog") { run.shown<VipDialog>() != null }

        // The agreement text is Spanned with clickable spans. The second span is invoked directly
        // and must open the privacy web page.
        val agreement = page.requireView().findViewById<TextView>(R.id.userAgreementAndPrivacy)
        val spans = (agreement.text as Spanned).getSpans(0, agreement.text.length, ClickableSpan::class.java)
        spans[1].onClick(agreement)
        run.until("privacy page") { (run.page as? WebFragment)?.url == "https://searcher.example/cms/ys" }

        tap(R.id.freeTrails)
        run.until("trial") { ShadowToast.showedToast("开通成功") }
        assertEquals("月度会员试用", run.server.vips.values.single().title)
        run.until("member") { !shown(R.id.freeTrails) }
        // A member's trial button is hidden, so it is forced visible and clicked again to reach
        // the refusal of a second trial.
        page.requireView().findViewById<Button>(R.id.freeTrails).let { it.visibility = View.VISIBLE; it.performClick() }
        run.until("second trial refused") { ShadowToast.showedToast("您已试用过会员") }

        val vm = run.viewModel
        val account = vm.userId
        tap(R.id.logout)
        // The refused trial's refresh may still answer for the account; the device's guest is loaded after it.
        run.until("logged out") {
            // isMobileLogin is read with a default of true, so a missing key does not count as
            // logged out.
            !run.activityPrefs("login").getBoolean("isMobileLogin", true) && vm.userInfo.value.let { it != null && it.userId != account }
        }
        assertFalse(vm.isLoggedIn())
        assertFalse(shown(R.id.noticeDot))
    }

    @Test
    fun signedOutClicksLeadToLogin() {
        start(null)
        assertTrue(shown(R.id.loginQuick) && !shown(R.id.phoneNumber))
        for (id in listOf(R.id.loginQuick, R.id.notification, R.id.avatar, R.id.shareTo, R.id.freeTrails)) {
            tap(id)
            run.until("login from $id") { run.page is MobileLoginFragment }
        }
    }

    /**
     * Counts a LiveData's observers by reading its private mObservers map through reflection.
     */
    private fun observers(data: androidx.lifecycle.LiveData<*>) = (androidx.lifecycle.LiveData::class.java
        .getDeclaredField("mObservers").apply { isAccessible = true }.get(data) as androidx.arch.core.internal.SafeIterableMap<*, *>).size()

    @Test
    fun aShortPhoneIsMaskedAndAReturnToThePageAddsNoObservers() {
        // A five-digit number is masked to its first three digits followed by four stars.
        start("12345")
        assertEquals("123****", text(R.id.phoneNumber))
        val vm = run.viewModel
        // Returning recreates the profile's view, so observers added for each view must leave with
        // the old view for the counts before and after to match.
        val watched = listOf(vm.unreadCount, vm.isLoggedIn, vm.userInfo, vm.familyCode, vm.vipInfo)
        val before = watched.map(::observers)
        tap(R.id.accountSetting)
        run.until("settings") { run.page is AccountSettingFragment }
        run.activity.navigator().pop()
        run.until("profile again") { run.page === page && page.view != null }
        assertEquals(before, watched.map(::observers))
    }
}
