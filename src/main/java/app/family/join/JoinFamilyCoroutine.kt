package app.family.join

import androidx.lifecycle.ViewModelProvider
import app.Toaster
import app.family.FamilyViewModel
import core.result.ActionResult
import pub.fury.net.withToken

/** Joins the family of [code]; on success the family state is refreshed and the page is left. */
class JoinFamilyCoroutine(private val fragment: CreateOrJoinFamilyFragment, private val code: String) {
    suspend fun run() {
        val result = withToken { token -> FamilyRepository.get().join(token, code) }
        if (result is ActionResult.SuccessResult) {
            ViewModelProvider(fragment.requireActivity()).get(FamilyViewModel::class.java).refreshFamily()
            fragment.navigator()?.close(fragment)
        }
        if (result is ActionResult.ErrorResult) {
            Toaster.showError(result.error)
        }
    }
}
