/*
 * Drives the login flows end to end under Robolectric: each test launches the app through AppRun,
 * acts on real views, waits for async work with run.until, then checks toasts, preferences and
 * run.server's records. The helpers start, open and click give every test the same steps: seed
 * login state and reach home, push a page and wait for its view, click and idle.
 */
package app.account.settings

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.home.HomeFragment
import com.mimetix.searcher.R
import com.mimetix.searcher.feature.AppRun
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import core.result.ActionResult
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * JUnit builds a new instance per test, so each test gets its own AppRun, closed in tearDown.
     */
    private val run = AppRun()

    @After
    fun tearDown() = run.close()

    private fun start(phone: String? = null) = run.also {
        // storeLogin runs before launch, so whatever it stores is in place for the first start.
        it.storeLogin(phone)
        it.launch()
        it.until("home page") { it.page is HomeFragment }
    }

    private fun open(page: androidx.fragment.app.Fragment): View {
        run.activity.navigator().push(page)
        // Waits for both the top page and its view, since push commits asynchronously and
        // requireView would throw before the view exists.
        run.until("${page.javaClass.simpleName}") { run.page === page && page.view != null }
        return page.requireView()
    }

    private fun View.click(id: Int) {
        findViewById<View>(id).performClick()
        // Idling after each click lets work posted by the click run before the next assertion.
        run.idle(600)
    }

    private val viewModel get() = run.viewModel

    @Test
    fun smsLoginChecksEachInputThenSignsInAndStartsHome() {
        start()
        val view = open(MobileLoginFragment.newInstance(true))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.mobileLoginContainer).visibility)
        val phone = view.findViewById<EditText>(R.id.phoneEditText)
        val code = view.findViewById<EditText>(R.id.smsCodeEditText)
        val getCode = view.findViewById<Button>(R.id.getSmsCode)

        val policy = view.findViewById<CheckBox>(R.id.policyCheckBox)
        assertTrue("accepted at start, so ticked", policy.isChecked)
        // Unticking is needed to reach the refusal, since the box starts ticked.
        policy.isChecked = false
        view.click(R.id.getSmsCode)
        assertTrue(ShadowToast.showedToast("请先阅读并勾选同意协议"))
        policy.isChecked = true
        // Both numbers are refused: the first has ten digits, the second eleven digits starting
        // with 2.
        for (wrong in listOf("1380000111", "23800001111")) {
            phone.setText(wrong)
            view.click(R.id.getSmsCode)
            assertEquals(wrong, "请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        }
        phone.setText("13800001111")
        view.click(R.id.getSmsCode)
        // until, because the code request goes to run.server and finishes asynchronously.
        run.until("code sent") { ShadowToast.showedToast("验证码已发送") }
        // The button shows the countdown from 60; idling 61_000 outlasts it, after which the label
        // and enabled state are restored.
        assertEquals("60", getCode.text.toString())
        run.idle(61_000)
        assertEquals("获取验证码", getCode.text.toString())
        assertTrue(getCode.isEnabled)

        // A three-digit code is refused at once, checked right after the click without waiting.
        code.setText("123")
        view.click(R.id.login)
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast())
        val sent = run.server.smsCodes.getValue("13800001111")
        // Picks a four-digit code sure to differ from the sent one, so the server itself must
        // refuse it.
        code.setText(if (sent == "1234") "4321" else "1234")
        view.click(R.id.login)
        run.until("wrong code refused") { ShadowToast.getTextOfLatestToast() == "验证码错误" }

        code.setText(sent)
        view.click(R.id.login)
        // A back stack count of 1 shows home was started afresh, not pushed above the login page.
        run.until("home again") { run.page is HomeFragment && run.activity.supportFragmentManager.backStackEntryCount == 1 }
        val login = run.activityPrefs("login")
        assertTrue(login.getBoolean("isMobileLogin", false))
        assertEquals(viewModel.sid, login.getString("sid", ""))
        run.until("signed in") { viewModel.isLoggedIn() }
        assertEquals("13800001111", viewModel.userInfo.value?.phone)
    }

    /** Signs [phone] in by SMS from the me tab's login button; gives the account's id. */
    private fun loginFromMeTab(phone: String): Long {
        run.meTab().click(R.id.loginQuick)
        run.until("login page") { run.page is MobileLoginFragment }
        val view = run.page!!.requireView()
        view.findViewById<CheckBox>(R.id.policyCheckBox).isChecked = true
        view.click(R.id.loginQuickByMobile)
        // One-key login does not succeed in this setup, so the page falls back to the SMS form
        // before the phone is typed.
        run.until("sms form") { view.findViewById<View>(R.id.mobileLoginContainer).visibility == View.VISIBLE }
        view.findViewById<EditText>(R.id.phoneEditText).setText(phone)
        view.click(R.id.getSmsCode)
        // The code is taken from run.server.smsCodes, as the phone would receive it, rather than
        // from a constant.
        run.until("code sent") { run.server.smsCodes[phone] != null }
        view.findViewById<EditText>(R.id.smsCodeEditText).setText(run.server.smsCodes[phone])
        view.click(R.id.login)
        run.until("signed in") { run.page is HomeFragment && viewModel.isLoggedIn() }
        return viewModel.userId!!
    }

    @Test
    fun logoutAfterAnSmsLoginSignsOutAndTheNextLoginReturnsToThePhonesAccount() {
        // Seeds the config prefs directly instead of calling start, so no login is stored and the
        // app begins as a guest; agreement_agreed is the key PolicyHolder reads.
        run.config.edit().putBoolean("agreement_agreed", true).putBoolean("back_request", true).commit()
        run.launch()
        run.until("home page") { run.page is HomeFragment }
        val guest = viewModel.userId
        val account = loginFromMeTab("13800007070")
        run.meTab().click(R.id.setting)
        run.until("settings") { run.page is AccountSettingFragment }
        // Logout asks for confirmation; the next line presses the positive button of the latest
        // AlertDialog.
        run.page!!.requireView().click(R.id.logout)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        run.until("signed out") { run.page is HomeFragment && !viewModel.isLoggedIn() }
        assertEquals(guest, viewModel.userId)
        // Logout leaves the phone on the account, not on the guest record.
        assertNull(run.server.users.getValue(guest!!).phone)
        run.until("me tab signed out") { run.meTab().findViewById<View>(R.id.loginQuick).visibility == View.VISIBLE }
        // The same phone signs back into the same account id rather than a new one.
        assertEquals(account, loginFromMeTab("13800007070"))
    }

    @Test
    fun oneKeyLoginFallsBackToSmsAndTheQuickTokenPathSignsIn() {
        start()
        val view = open(MobileLoginFragment.newInstance(false))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.mobileLoginQuickContainer).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.mobileLoginContainer).visibility)
        view.findViewById<CheckBox>(R.id.policyCheckBox).isChecked = true
        view.click(R.id.loginQuickByMobile)
        // The one-key attempt fails here, so the page swaps to the SMS form and shows the fallback
        // toast.
        run.until("fallback") { view.findViewById<View>(R.id.mobileLoginContainer).visibility == View.VISIBLE }
        assertTrue(ShadowToast.showedToast("一键登录失败，请使用验证码登录"))
        assertEquals(View.GONE, view.findViewById<View>(R.id.mobileLoginQuickContainer).visibility)

        // Maps a carrier token to a phone on run.server, then drives the quick token login
        // straight through the view model.
        run.server.quickTokens["carrier-token"] = "13900002222"
        viewModel.applyToken("carrier-token")
        var result: ActionResult<*>? = null
        // result is set only when the coroutine ends, so until polls it.
        run.activity.launchTask { result = viewModel.loginWithQuickToken() }
        run.until("quick token login") { result != null }
        assertTrue(result is ActionResult.SuccessResult)
        assertEquals("13900002222", run.server.users.getValue(viewModel.userId!!).phone)
    }

    @Test
    fun backOnTheLoginPagePopsIt() {
        start()
        val view = open(MobileLoginFragment.newInstance(false))
        // Both the page's back button and the system back must pop the login page, for each form.
        view.click(R.id.back)
        run.until("back") { run.page is HomeFragment }
        open(MobileLoginFragment.newInstance(true))
        run.activity.onBackPressed()
        run.until("back") { run.page is HomeFragment }
    }

    @Test
    fun logoutStartsAFreshDeviceSessionAndAPhoneLoginRefreshesOnTheNextStart() {
        start(phone = "13800003333")
        // Waits for the second /user/info call, which marks the refresh after setLogin.
        run.activity.setLogin()
        run.until("refresh") { run.server.calls.count { it == "/user/info" } == 2 }
        val oldSid = viewModel.sid
        var done = false
        // setLogout suspends, so it runs in a task and done tells until when it has finished.
        run.activity.launchTask { run.activity.setLogout(); done = true }
        run.until("logout") { done }
        val login = run.activityPrefs("login")
        // Default true, so a missing key fails this check too; only an explicit false passes.
        assertFalse(login.getBoolean("isMobileLogin", true))
        assertTrue(run.server.calls.contains("/device/register"))
        assertNotEquals(oldSid, viewModel.sid)
        assertEquals(viewModel.sid, login.getString("sid", ""))
        assertFalse(viewModel.isLoggedIn())

        // Sets the phone flag by hand so the next start shows what the flag alone triggers.
        login.edit().putBoolean("isMobileLogin", true).commit()
        // Tears the activity down fully and clears the call log, so only calls from the new start
        // are counted.
        run.controller.pause().stop().destroy()
        run.server.calls.clear()
        run.launch()
        run.until("home page") { run.page is HomeFragment }
        assertEquals(2, run.server.calls.count { it == "/user/info" })
    }

    @Test
    fun loggedOutSosOpensTheLoginPageExactlyOnce() {
        start()
        val home = run.page as HomeFragment
        val sos = home.requireView().findViewById<ImageView>(R.id.sosFab)
        // First trigger, from the SOS button; the direct interceptor call below is a second one.
        sos.performClick()
        run.idle(100)
        runBlocking { LoginInterceptorCall().invoke(run.activity) }
        run.until("login page") { run.page is MobileLoginFragment }
        run.idle(600)
        // Counts fragments added, not back stack entries, so a second login page waiting under the
        // first would still be caught.
        assertEquals(1, run.activity.supportFragmentManager.fragments.count { it is MobileLoginFragment })
    }

    @Test
    fun accountSettingsSaveUploadLogOutAndRemove() {
        val user = start(phone = "13800004444")
        run.until("signed in") { viewModel.isLoggedIn() }
        var view = open(AccountSettingFragment())
        view.findViewById<EditText>(R.id.accountNameEditText).setText("新名字")
        view.click(R.id.saveAccountName)
        run.until("login page after save") { run.page is MobileLoginFragment }
        assertEquals("新名字", run.server.users.values.single { it.phone == "13800004444" }.nickname)
        assertTrue(ShadowToast.showedToast("保存成功，请重新登录"))
        // Two pops close the login page and settings; Navigator.pop never removes the root home
        // entry.
        run.activity.navigator().pop()
        run.activity.navigator().pop()

        view = open(AccountSettingFragment())
        view.click(R.id.uploadAvatar)
        // Builds a real 8x8 PNG with ImageIO so the uploaded bytes can be compared exactly.
        val png = java.io.ByteArrayOutputStream().also {
            javax.imageio.ImageIO.write(java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", it)
        }.toByteArray()
        val picked = File(run.activity.cacheDir, "picked.png").apply { writeBytes(png) }
        // Answers the picker started by uploadAvatar with RESULT_OK and the file's Uri, as the
        // system would.
        val request = shadowOf(run.activity).nextStartedActivityForResult
        shadowOf(run.activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        run.until("upload") { ShadowToast.showedToast("头像已更新") }
        val userId = viewModel.userId!!
        assertArrayEquals(png, run.server.avatars.getValue(userId))
        run.activity.navigator().pop()
        run.until("home page") { run.page is HomeFragment && run.page!!.view != null }
        val avatar = run.meTab().findViewById<ImageView>(R.id.avatar)
        // The avatar must be drawn from something other than the default login_avatar resource.
        run.until("avatar loaded") { avatar.drawable != null && shadowOf(avatar.drawable).createdFromResId != R.mipmap.login_avatar }
        assertTrue(run.server.calls.any { it.startsWith("/avatar/$userId/") })
        view = open(AccountSettingFragment())

        view.click(R.id.logout)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        run.until("logged out") { !run.activityPrefs("login").getBoolean("isMobileLogin", true) }
        run.until("settings closed") { run.page is HomeFragment }

        // Gives the now-current account a phone on run.server before it is removed.
        run.server.users.getValue(viewModel.userId!!).phone = "13800005555"
        view = open(AccountSettingFragment())
        val removed = viewModel.userId!!
        view.click(R.id.removeUser)
        run.until("login page after removal") { run.page is MobileLoginFragment }
        assertNull(run.server.users[removed])
        assertTrue(ShadowToast.showedToast("账号已注销"))
        // Restarts after removal; the app must come up with a new user id that matches its user
        // info.
        run.controller.pause().stop().destroy()
        run.launch()
        run.until("home page after removal") { run.page is HomeFragment }
        assertNotEquals(removed, viewModel.userId)
        assertEquals(viewModel.userId, viewModel.userInfo.value?.userId)
    }

    @Test
    fun accountLinkSwitchesAccount() {
        start(phone = "13800006666")
        val oldSid = viewModel.sid
        // The text must hold exactly one ClickableSpan, or single fails the test; its onClick is
        // then called directly.
        val text = open(AccountLinkFragment()).findViewById<TextView>(R.id.accountLinkText)
        (text.text as Spanned).getSpans(0, text.text.length, ClickableSpan::class.java).single().onClick(text)
        run.until("login page") { run.page is MobileLoginFragment }
        // Switching account starts a new session, so the sid changes and the phone flag is
        // cleared.
        assertNotEquals(oldSid, viewModel.sid)
        assertFalse(run.activityPrefs("login").getBoolean("isMobileLogin", true))
    }
}
