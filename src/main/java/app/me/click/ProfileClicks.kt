/*
 * Gives each entry of the profile page its own small action object. The object holds the page and,
 * on run, pushes a page or dialog through the page's navigator, or goes through the router or the
 * main activity. When the navigator is null, the push or dialog is skipped and run returns null.
 * The logout and quick-login actions suspend, so they must be run from a coroutine; the others run
 * directly on the caller's thread.
 */
package app.me.click

import app.account.settings.AccountSettingFragment
import app.family.join.FamilyManageFragment
import app.location.check.CheckLocationFragment
import app.payment.vip.VipDialog
import app.payment.vip.VipFragment
import com.mimetix.searcher.feature.MainActivity
import common.core.base.web.page.WebFragment
import lib.core.framework.router.api.navigate
import app.login.LoginParams

/** Recharge: opens the VIP page. */
class RechargeClickAction(private val fragment: ProfileFragment) {
    fun run() = fragment.navigator()?.push(VipFragment())
}

/** Family: opens the family page. */
class FamilyManageClickBlock(private val fragment: ProfileFragment) {
    fun run() = fragment.navigator()?.push(FamilyManageFragment())
}

/** Customer service: opens the customer service page. */
class CustomerServiceClickBlock(private val fragment: ProfileFragment) {
    fun run() = fragment.navigator()?.push(WebFragment.newInstance("https://searcher.example/cms/kf"))
}

/** Open VIP: shows the VIP payment dialog. */
class OpenVipClickBlock(private val fragment: ProfileFragment) {
    fun run() = fragment.navigator()?.showDialog(VipDialog())
}

/** Share location: opens the page for checking and sharing locations. */
class ShareLocationClickAction(private val owner: ProfileFragment, private val fragment: ProfileFragment) {
    fun run() = fragment.navigator()?.push(CheckLocationFragment())
}

/** Account setting: opens the account page. */
class AccountSettingClickAction(private val owner: ProfileFragment, private val fragment: ProfileFragment) {
    fun run() = fragment.navigator()?.push(AccountSettingFragment())
}

/** Logout: ends the phone login and starts a fresh device session. */
class LogoutClickAction(private val owner: ProfileFragment, private val fragment: ProfileFragment) {
    /**
     * Acts only when the fragment's activity is a MainActivity. For any other activity, or none,
     * the as? cast gives null and nothing happens.
     */
    suspend fun run() = (fragment.activity as? MainActivity)?.setLogout()
}

/** Quick login: the login page. */
class LoginQuickClickAction(private val owner: ProfileFragment, private val fragment: ProfileFragment) {
    /**
     * Goes through the same route as launchLogin, so the login page is pushed only when it is not
     * already on top. Phone and origin are passed as empty strings.
     */
    suspend fun run() = navigate("login_interceptor", LoginParams("", ""))
}
