/*
 * Suspending call that routes to the login interceptor destination with a LoginParams value; the
 * context argument is ignored.
 */
package app.account.settings

import android.content.Context
import app.login.LoginParams
import lib.core.framework.router.api.navigate

class LoginInterceptorCall : suspend (Context) -> Unit {
    override suspend fun invoke(context: Context) {
        navigate("login_interceptor", LoginParams("", ""))
    }
}
