package app.account.settings

import android.view.View
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.delay

class ProfileClickLoop(val view: View, val restoreClickable: Boolean, val fragment: UserCenterFragment) :
    suspend (ActorScope<View>) -> Unit {
    override suspend fun invoke(scope: ActorScope<View>) {
        for (i in scope.channel) {
            if (UserCenterFragment.viewModelOf(fragment).isLoggedIn()) {
                val userInfo = fragment.mainViewModel.userInfo.value
                if (userInfo != null) {
                    val sessionMain = fragment.chatSession()
                    if (sessionMain != null) {
                        sessionMain.openPage(ProfileLocation.of(userInfo, false))
                    }
                }
            }
            else {
                showToast(R.string.text_pls_login_first)
            }
            delay(500)
            // the view takes clicks again once the debounce delay has passed
            if(restoreClickable){
                view.isClickable = true
            }
        }
    }
}
