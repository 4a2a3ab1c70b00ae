package app.payment.vip

import app.login.LoginParams
import base.core.data.route.intercept.Interceptors

class LoginInterceptCoroutine {
    suspend fun run() {
        Interceptors.dispatch("login_interceptor", LoginParams("", ""))
    }
}
