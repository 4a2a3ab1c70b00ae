package app.account.settings

import core.base.data.result.ActionResult.ErrorResult
import core.base.data.result.ActionResult.SuccessResult

internal class SaveDataContinuation(private val fragment: AccountSettingFragment, private val accountName: String) {

    suspend fun saveData() {
        val result = e.j.a.b.c.q.b.L { sid: String ->
            AccountService.getInstance().saveData(sid, accountName)
        }
        // An ErrorResult shows a fixed tip, refreshes family data and reopens login. The cast
        // below then yields null, so only a SuccessResult shows its own message.
        if (result is ErrorResult) {
            e.j.a.b.c.q.b.x3(R.string.more_teabox_tips_45, false, 2)
            fragment.familyViewModel.value.refresh()
            e.j.a.b.c.q.b.O0(100)
            fragment.chatSession()?.open(MobileLoginFragment.newInstance(false))
        }
        (result as? SuccessResult)?.let {
            e.j.a.b.c.q.b.z3(it.message, false, 1)
        }
    }
}
