package app.login

import androidx.fragment.app.FragmentActivity
import app.account.settings.MobileLoginFragment
import lib.core.framework.router.api.Router
import androidx.lifecycle.Observer
import app.family.FamilyViewModel
import kotlinx.coroutines.suspendCancellableCoroutine
import pub.fury.platform.ui.Navigator
import kotlin.coroutines.resume

/** The "login_interceptor" route: opens the login page, unless it is the page on top already. */
fun registerLoginRoute(navigator: Navigator) = Router.register("login_interceptor") {
    if (navigator.top !is MobileLoginFragment) navigator.push(MobileLoginFragment.newInstance(false))
}

/**
 * Goes with the "login_interceptor" route: waits until the user has signed in, then loads the
 * user again so that every page shows the new account.
 */
suspend fun launchLogin(
    activity: FragmentActivity?,
    navigator: Navigator?,
    userId: Long?,
    userName: String?,
    viewModel: FamilyViewModel
) {
    if (!viewModel.isLoggedIn()) {
        suspendCancellableCoroutine<Unit> { continuation ->
            val observer = object : Observer<Boolean> {
                override fun onChanged(value: Boolean) {
                    if (value) {
                        viewModel.isLoggedIn.removeObserver(this)
                        continuation.resume(Unit)
                    }
                }
            }
            viewModel.isLoggedIn.observeForever(observer)
            continuation.invokeOnCancellation { activity?.runOnUiThread { viewModel.isLoggedIn.removeObserver(observer) } }
        }
    }
    viewModel.loadUserInfo()
}
