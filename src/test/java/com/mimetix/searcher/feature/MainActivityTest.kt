/*
 * Drives MainActivity's start-up against the stub server and checks each route it can take: first
 * start, stored login, camouflage, a failing server step, back navigation, and the agreement
 * dialog's links and refusal. JUnit makes a new instance per test, so each test gets a fresh run
 * field, which tearDown closes. The failing-server test makes one extra run per path instead.
 * agreement starts with no stored login and returns the agreement dialog once it shows.
 */
package com.mimetix.searcher.feature

import android.Manifest
import android.content.pm.PackageManager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.Button
import android.widget.TextView
import app.client.core.common.policy.PolicyDialog
import app.client.core.feature.camouflage.CamouflagePage
import app.client.core.feature.splash.SplashPage
import app.home.HomeFragment
import app.permission.PermissionRequestDialog
import com.mimetix.searcher.R
import common.core.base.web.page.WebFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val run = AppRun()

    @After
    fun tearDown() = run.close()

    @Test
    fun firstStartRegistersAsksAgreementAndPermissionsThenShowsHome() {
        // Taken before launch, because the 3 s check below measures from here.
        val started = System.currentTimeMillis()
        run.launch()
        run.until("agreement") { run.shown<PolicyDialog>() != null }
        assertTrue(run.page is SplashPage)
        // The call list is compared whole and in order; user info and family info are each fetched
        // twice, once before and once after /config.
        assertEquals(listOf("/ping", "/device/register", "/user/quickRegister", "/user/info", "/family/info", "/config", "/user/info", "/family/info"),
            run.server.calls.toList())
        // Mode 0 is MODE_PRIVATE; registration must have left a login with a non-empty auth code
        // and sid.
        val login = run.activity.getSharedPreferences("login", 0)
        assertTrue(login.getBoolean("isLogin", false))
        assertTrue(login.getString("authCode", "")!!.isNotEmpty())
        assertTrue(login.getString("sid", "")!!.isNotEmpty())

        run.shown<PolicyDialog>()!!.requireView().findViewById<Button>(R.id.agree).performClick()
        run.until("permission dialog") { run.shown<PermissionRequestDialog>() != null }
        assertTrue(run.config.getBoolean("agreement_agreed", false))

        run.shown<PermissionRequestDialog>()!!.requireView().findViewById<Button>(R.id.open).performClick()
        run.idle(100)
        assertTrue(run.config.getBoolean("back_request", false))
        val request = shadowOf(run.activity).lastRequestedPermission
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0])
        shadowOf(run.activity.application).grantPermissions(*request.requestedPermissions)
        run.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        run.until("permission reply") { run.shown<PermissionRequestDialog>() == null }

        // The start-up clock is the wall clock: home may show only 3 s after the start.
        assertTrue("splash kept", run.page is SplashPage || System.currentTimeMillis() - started >= 3000)
        run.until("home page") { run.page is HomeFragment }
        assertTrue(run.server.calls.contains("/home/data"))
    }

    @Test
    fun secondStartReusesStoredLoginWithoutAgreement() {
        // storeLogin before launch is what makes this a second start.
        run.storeLogin()
        run.launch()
        run.until("home page") { run.page is HomeFragment }
        assertFalse(run.server.calls.contains("/device/register"))
        assertFalse(run.server.calls.contains("/user/quickRegister"))
        assertNull(run.shown<PolicyDialog>())
    }

    private fun startCamouflaged() {
        run.storeLogin()
        // commit writes the flag before launch, so start-up reads camouflage as on.
        run.config.edit().putBoolean("camouflage_enable", true).commit()
        run.launch()
        run.until("camouflage page") { run.page is CamouflagePage }
    }

    @Test
    fun camouflageStartShowsNoSplash() {
        startCamouflaged()
        assertNull(run.shown<SplashPage>())
        assertNull(run.shown<HomeFragment>())
    }

    @Test
    fun failingServerStepShowsItsErrorAndEndsTheApp() {
        // Each path gets a fresh run, closed by use after its checks; this run shadows the class
        // field, which stays unlaunched.
        for (path in listOf("/device/register", "/user/quickRegister", "/config", "/user/info")) {
            AppRun().use { run ->
                run.server.failing.add(path)
                // The stored login is cleared so start-up goes through registration; with a login
                // it would skip /device/register and /user/quickRegister, as the second-start test
                // shows.
                run.activityPrefs("login").edit().clear().commit()
                run.launch()
                run.until("exit after $path") { run.activity.isFinishing }
                // A failing /config shows "ERROR : -2"; any other path names itself, such as
                // "server error at /user/info".
                assertTrue(path, ShadowToast.showedToast(if (path == "/config") "ERROR : -2" else "server error at $path"))
                assertFalse(path, ShadowToast.showedToast("ERROR : -1"))
                // Five more seconds, beyond the 3 s splash, show that home does not appear once
                // the app is finishing.
                run.idle(5000)
                assertNull(path, run.shown<HomeFragment>())
            }
        }
    }

    @Test
    fun backPopsAPageAndKeepsTheLastOne() {
        startCamouflaged()
        // A web page is pushed over the camouflage page so that there are two pages to go back
        // through.
        run.activity.navigator().push(WebFragment.newInstance("https://searcher.example/x"))
        run.until("web page") { run.page is WebFragment }
        run.activity.onBackPressed()
        run.until("back") { run.page is CamouflagePage }
        run.activity.onBackPressed()
        run.idle(100)
        assertTrue(run.page is CamouflagePage)
        assertFalse(run.activity.isFinishing)
    }

    private fun agreement(): PolicyDialog {
        run.launch()
        run.until("agreement") { run.shown<PolicyDialog>() != null }
        return run.shown<PolicyDialog>()!!
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun agreementShowsWholeItsLinksOpenUncoveredPagesAndBackReturnsToIt() {
        val dialog = agreement()
        run.idle(100)
        run.assertShownWhole(dialog)
        val text = dialog.requireView().findViewById<TextView>(R.id.policyContent)
        // The policy text must hold exactly two clickable spans: spans[0] has to open the first
        // URL below and spans[1] the second.
        val spans = (text.text as Spanned).getSpans(0, text.text.length, ClickableSpan::class.java)
        assertEquals(2, spans.size)
        for ((index, url) in listOf("https://searcher.example/cms/xy", "https://searcher.example/cms/ys").withIndex()) {
            spans[index].onClick(text)
            run.until("web page $url") { (run.page as? WebFragment)?.url == url }
            // While a link's page shows, the dialog is hidden, and going back to the splash shows
            // it again, ready for the next link.
            assertFalse(dialog.requireDialog().isShowing)
            run.activity.onBackPressed()
            run.until("back to splash") { run.page is SplashPage }
            assertTrue(dialog.requireDialog().isShowing)
        }
        dialog.requireView().findViewById<Button>(R.id.agree).performClick()
        run.until("permission dialog") { run.shown<PermissionRequestDialog>() != null }
        assertTrue(run.config.getBoolean("agreement_agreed", false))
    }

    @Test
    fun refusingTheAgreementEndsTheApp() {
        agreement().requireView().findViewById<Button>(R.id.exit).performClick()
        run.until("exit") { run.activity.isFinishing }
        assertFalse(run.config.getBoolean("agreement_agreed", false))
    }
}
