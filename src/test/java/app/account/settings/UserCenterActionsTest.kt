/*
 * Drives the me tab of a launched app under Robolectric and checks where each of its buttons
 * leads, for a signed-in user and for no user. meTab starts an AppRun with a stored login, waits
 * for the home page, dismisses any VIP dialog and returns the run together with a getter for the
 * current me tab view. tap first goes back to the home page, so every click lands on a live tab,
 * and then idles so the resulting navigation can settle. Every run is kept in runs and closed
 * after each test.
 */
package app.account.settings

import android.view.View
import android.widget.TextView
import app.home.HomeFragment
import app.location.NewPlaceFragment
import app.location.check.CheckLocationFragment
import app.me.click.ProfileFragment
import app.payment.vip.VipDialog
import app.payment.vip.VipFragment
import app.trace.TraceFragment
import app.me.click.UserInfo
import com.mimetix.searcher.R
import com.mimetix.searcher.feature.AppRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UserCenterActionsTest {
    /**
     * Holds every AppRun made by meTab, so tearDown closes all of them even when a test fails
     * midway.
     */
    private val runs = ArrayList<AppRun>()

    @After
    fun tearDown() = runs.forEach { it.close() }

    /** The me tab of a started app, for a user with [phone] (null: not signed in). */
    private fun meTab(phone: String?): Pair<AppRun, () -> View> {
        val run = AppRun().also { runs.add(it) }
        run.storeLogin(phone)
        run.launch()
        run.until("home page") { run.page is HomeFragment }
        run.idle(500)
        // A VIP dialog may cover the home page after launch, so it is dismissed; the ?. call does
        // nothing when no dialog is shown.
        run.shown<VipDialog>()?.dismiss()
        // Hands back a function reference rather than a view, so each call looks the tab up again;
        // the tab view is rebuilt after leaving home and coming back.
        return run to run::meTab
    }

    private fun AppRun.backHome() {
        // Pops a single page, so it relies on each opened page sitting directly above home. The
        // wait also demands a view, so that findViewById in tap has something to search.
        if (page !is HomeFragment) {
            activity.navigator().pop()
            until("home page") { page is HomeFragment && page!!.view != null }
            idle(100)
        }
    }

    private fun AppRun.tap(view: () -> View, id: Int) {
        backHome()
        view().findViewById<View>(id).performClick()
        // 600 ms lets click handlers that post or debounce their work navigate before the caller
        // starts waiting on run.page.
        idle(600)
    }

    @Test
    fun signedInButtonsOpenTheirPages() {
        val (run, me) = meTab("13800001357")
        val vm = run.viewModel
        // For a non-member the recharge button is hidden; it shows only after makeMember near the
        // end of this test.
        assertFalse(me().findViewById<View>(R.id.recharge).isShown)
        run.tap(me, R.id.checkTALocation)
        run.until("check page") { run.page is CheckLocationFragment }
        run.tap(me, R.id.avatar)
        run.until("profile") { run.page is ProfileFragment }
        // Each pair maps a button to the page class it must open, and that page must receive the
        // signed-in user's UserInfo under the userInfo argument.
        for ((id, page) in listOf(R.id.myTrace to TraceFragment::class.java, R.id.locationAlert to NewPlaceFragment::class.java)) {
            run.tap(me, id)
            run.until("page of $id") { page.isInstance(run.page) && run.page!!.view != null }
            assertEquals(vm.userId, run.page!!.requireArguments().getParcelable<UserInfo>("userInfo")!!.userId)
        }
        run.tap(me, R.id.setting)
        run.until("settings") { run.page is AccountSettingFragment }

        run.tap(me, R.id.unlockVip)
        run.until("vip page") { run.page is VipFragment && run.page!!.view != null }
        assertTrue(run.server.calls.contains("/vip/query"))
        run.page!!.requireView().findViewById<View>(R.id.purchase).performClick()
        run.until("pay dialog") { run.shown<VipDialog>() != null }
        run.shown<VipDialog>()!!.requireView().findViewById<View>(R.id.pay).performClick()
        // The charge reaches the server, but on its own it does not make the view model report a
        // member.
        run.until("charge") { run.server.calls.contains("/pay/charge") }
        run.idle(500)
        assertFalse(vm.isMember())
        run.shown<VipDialog>()!!.dismiss()
        run.makeMember()
        run.backHome()
        assertTrue(me().findViewById<View>(R.id.recharge).isShown)
        run.tap(me, R.id.recharge)
        run.until("vip page for a member") { run.page is VipFragment }

        // For a signed-in user shareTo pushes no page, so after tap has returned home the top page
        // stays home.
        run.tap(me, R.id.shareTo)
        assertTrue(run.page is HomeFragment)
    }

    @Test
    fun signedOutButtonsLeadToLogin() {
        val (run, me) = meTab(null)
        run.tap(me, R.id.avatar)
        // The avatar answers with a toast instead of navigating.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
        for (id in listOf(R.id.checkTALocation, R.id.shareTo, R.id.unlockVip, R.id.freeTrails, R.id.loginQuick)) {
            run.tap(me, id)
            run.until("login from $id") { run.page is MobileLoginFragment }
            // tap pops back home between buttons, so exactly one login page must exist after each
            // tap; a second one would mean login pages stack.
            assertEquals(1, run.activity.supportFragmentManager.fragments.count { it is MobileLoginFragment })
        }
    }

    @Test
    fun leavingTheLoginPageLetsTheOldMeTabGo() {
        val (run, me) = meTab(null)
        // A weak reference lets the test watch whether the first tab view can be collected once
        // the login page has been visited.
        val old = java.lang.ref.WeakReference(me())
        run.tap(me, R.id.unlockVip)
        run.until("login page") { run.page is MobileLoginFragment }
        run.backHome()
        assertNotSame(old.get(), me())
        // System.gc is only a request, so collection is retried inside until rather than asserted
        // once.
        run.until("old me tab let go") { System.gc(); old.get() == null }
    }

    @Test
    fun aShortPhoneIsMasked() {
        val (_, me) = meTab("12345")
        // Even a five-digit number gets masked: the first three digits are kept and four asterisks
        // follow.
        assertEquals("123****", me().findViewById<TextView>(R.id.phoneNumber).text.toString())
    }
}
