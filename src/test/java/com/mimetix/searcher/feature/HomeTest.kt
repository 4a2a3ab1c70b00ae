/*
 * Checks the home screen under Robolectric: tab switching in the bottom navigation, back on and
 * above home, and the me tab for a member and a non-member. home applies a preparation step,
 * launches, waits for HomeFragment and idles 500 ms before handing back the run and the page.
 * select moves the bottom navigation as a tap would, and tab returns the one unhidden child page,
 * so assertions read the tab on screen. Each run is kept in runs for tearDown to close.
 */
package com.mimetix.searcher.feature

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.account.settings.AccountSettingFragment
import app.account.settings.UserCenterFragment
import app.home.HomeFragment
import com.example.app.feature.shop.ShopFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mimetix.searcher.R
import com.toolkit.android.base.common.ext.formatDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.server.StubServer

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val runs = ArrayList<AppRun>()

    @After
    fun tearDown() = runs.forEach { it.close() }

    /**
     * prepare runs before launch, so what it stores is in place when start-up reads it; the
     * default stored login lets the app reach home without the agreement, as the second-start test
     * in MainActivityTest shows.
     */
    private fun home(prepare: (AppRun) -> Unit = { it.storeLogin() }): Pair<AppRun, HomeFragment> {
        val run = AppRun().also { runs.add(it) }
        prepare(run)
        run.launch()
        run.until("home page") { run.page is HomeFragment }
        run.idle(500)
        return run to run.page as HomeFragment
    }

    private fun HomeFragment.select(itemId: Int) {
        requireView().findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = itemId
    }

    /**
     * single throws unless exactly one child is unhidden, so each call also checks that the other
     * tabs' pages are hidden.
     */
    private fun HomeFragment.tab() = childFragmentManager.fragments.single { !it.isHidden }

    @Test
    fun tabsKeepTheirPagesAndTheSosButtonHidesOnTheShopTab() {
        val (run, home) = home()
        val sos = home.requireView().findViewById<ImageView>(R.id.sosFab)
        val shop = home.tab()
        assertTrue(shop is ShopFragment)
        assertFalse(sos.isShown)

        home.select(R.id.userCenterFragment)
        run.idle(500)
        assertTrue(home.tab() is UserCenterFragment)
        // Leaving a tab hides its fragment rather than removing it, so the assertSame below finds
        // the same shop instance again.
        assertTrue(shop.isHidden)
        assertTrue(sos.visibility == View.VISIBLE)

        home.select(R.id.shopFragment)
        run.idle(500)
        assertSame(shop, home.tab())
        assertEquals(View.GONE, sos.visibility)
        assertEquals(2, home.childFragmentManager.fragments.size)
    }

    @Test
    fun backFromAPageKeepsTheTabAndBackOnHomeMovesTheTaskBack() {
        val (run, home) = home { it.storeLogin(phone = "13812340000") }
        home.select(R.id.userCenterFragment)
        run.idle(100)
        home.tab().requireView().findViewById<View>(R.id.setting).performClick()
        run.until("settings") { run.page is AccountSettingFragment }
        run.activity.onBackPressed()
        // The view is awaited too, since the same home may come back before it has one and
        // requireView would throw.
        run.until("home again") { run.page === home && home.view != null }
        run.idle(100)
        assertTrue(home.tab() is UserCenterFragment)
        assertEquals(R.id.userCenterFragment, home.requireView().findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId)

        // A back on home moves the task to the background, and home stays the page.
        run.activity.onBackPressed()
        run.idle(100)
        assertTrue(shadowOf(run.activity).isTaskMovedToBack)
        assertSame(home, run.page)
    }

    @Test
    fun meTabShowsTheUserAndMembership() {
        val (member, memberHome) = home { run ->
            val user = run.storeLogin(phone = "13812345678")
            user.nickname = "小明"
            run.server.unread[user.userId] = 12
        }
        member.makeMember()
        memberHome.select(R.id.userCenterFragment)
        member.idle(100)
        val view = memberHome.tab().requireView()
        fun text(id: Int) = view.findViewById<TextView>(id).text.toString()
        fun shown(id: Int) = view.findViewById<View>(id).visibility == View.VISIBLE
        // An unread count of 12 shows as "9+" while the guest's 9 shows as "9": counts above 9 are
        // capped.
        assertEquals("9+", text(R.id.csRedDot))
        assertEquals("138****5678", text(R.id.phoneNumber))
        assertEquals("小明", text(R.id.userName))
        assertEquals(member.activityPrefs("login").getLong("userId", 0).toString(), text(R.id.userIdText))
        assertEquals("年度会员", text(R.id.vipTitle))
        // A year from now is 365 × 86,400,000 = 31,536,000,000 ms; the L keeps the product a Long,
        // since as an Int it would overflow past 2,147,483,647.
        assertEquals(formatDate(System.currentTimeMillis() + 365 * 86_400_000L), text(R.id.vipRemindTimes))
        assertTrue(shown(R.id.userInfoContainer) && shown(R.id.vipInfoContainer) && shown(R.id.vipTag))
        assertFalse(shown(R.id.loginQuick) || shown(R.id.vipChargeContainer))

        // The member run is closed and dropped from runs, so tearDown closes only the guest run.
        member.close()
        runs.clear()
        val (guest, guestHome) = home { run ->
            val user = run.storeLogin()
            run.server.vips[user.userId] = StubServer.Vip(false, null, null, listOf(mapOf("remainingDays" to 0)))
            run.server.unread[user.userId] = 9
        }
        guestHome.select(R.id.userCenterFragment)
        guest.idle(100)
        val me = guestHome.tab().requireView()
        assertEquals("9", me.findViewById<TextView>(R.id.csRedDot).text.toString())
        assertEquals(View.VISIBLE, me.findViewById<TextView>(R.id.loginQuick).visibility)
        assertEquals(View.GONE, me.findViewById<LinearLayout>(R.id.userInfoContainer).visibility)
        assertEquals(View.VISIBLE, me.findViewById<Button>(R.id.freeTrails).visibility)
        assertEquals(View.GONE, me.findViewById<Button>(R.id.unlockVip).visibility)
    }
}
