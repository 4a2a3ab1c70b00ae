package app.account.settings

import android.content.Context
import common.auth.LoginParams
import core.router.LoginInterceptorService

class LoginInterceptorCall : suspend (Context) -> Unit {
    override suspend fun invoke(context: Context) {
        LoginInterceptorService.call("login_interceptor", LoginParams("", ""))
    }
}
