/*
 * Holds a suspending flow until sign-in. The registered route pushes the login page only when it
 * is not already on top. launchLogin navigates to that route and parks the coroutine on the view
 * model's isLoggedIn live data until it turns true. Signed in or not, it ends by reloading the
 * user info.
 */
package app.login

import androidx.fragment.app.FragmentActivity
import app.account.settings.MobileLoginFragment
import lib.core.framework.router.api.Router
import lib.core.framework.router.api.navigate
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
 * Leads a signed-out user to the login page (the "login_interceptor" route, which opens it once
 * however many callers ask), waits until the user has signed in, then loads the user again so that
 * every page shows the new account.
 */
suspend fun launchLogin(
    activity: FragmentActivity?,
    navigator: Navigator?,
    userId: Long?,
    userName: String?,
    viewModel: FamilyViewModel
) {
    // A user who is already signed in skips the wait and goes straight to the reload.
    if (!viewModel.isLoggedIn()) {
        navigate("login_interceptor", LoginParams("", ""))
        suspendCancellableCoroutine<Unit> { continuation ->
            val observer = object : Observer<Boolean> {
                override fun onChanged(value: Boolean) {
                    // False values are ignored. The observer removes itself on the first true so
                    // that it resumes the continuation only once; resuming twice would throw.
                    if (value) {
                        viewModel.isLoggedIn.removeObserver(this)
                        continuation.resume(Unit)
                    }
                }
            }
            // observeForever has no lifecycle owner, so the observer stays until it is removed: on
            // sign-in above, or on cancellation below. If the live data already holds true, the
            // observer is called at once.
            viewModel.isLoggedIn.observeForever(observer)
            // Cancellation handlers can run on any thread, but LiveData only changes observers on
            // the main thread, so the removal is posted to the activity's UI thread.
            continuation.invokeOnCancellation { activity?.runOnUiThread { viewModel.isLoggedIn.removeObserver(observer) } }
        }
    }
    viewModel.loadUserInfo()
}
