/*
 * Navigates to the "login_interceptor" route, passing LoginParams built from two empty strings.
 */
package app.payment.vip

import app.login.LoginParams
import lib.core.framework.router.api.navigate

class LoginInterceptCoroutine {
    suspend fun run() {
        navigate("login_interceptor", LoginParams("", ""))
    }
}
