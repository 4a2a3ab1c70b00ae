package app.account.settings

import app.Toaster
import com.mimetix.searcher.R
import core.result.ActionResult.ErrorResult
import core.result.ActionResult.SuccessResult
import kotlinx.coroutines.delay
import pub.fury.net.withToken

internal class SaveDataContinuation(private val fragment: AccountSettingFragment, private val accountName: String) {

    suspend fun saveData() {
        val result = withToken { sid: String ->
            AccountService.getInstance().saveData(sid, accountName)
        }
        // A SuccessResult shows a fixed tip, refreshes family data and reopens login; an
        // ErrorResult shows its own error.
        if (result is SuccessResult) {
            Toaster.show(R.string.more_teabox_tips_45)
            fragment.familyViewModel.value.refresh()
            delay(100)
            fragment.navigator()?.push(MobileLoginFragment.newInstance(false))
        }
        (result as? ErrorResult)?.let {
            Toaster.showError(it.error)
        }
    }
}
