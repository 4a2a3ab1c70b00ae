package app.family.join

import android.content.DialogInterface
import androidx.lifecycle.ViewModelProvider
import app.Toaster
import app.family.FamilyViewModel
import core.result.ActionResult
import pub.fury.net.withToken

/** A confirmed family change: calls the server, refreshes the family and leaves the page. */
open class FamilyChangeListener(
    private val fragment: FamilyManageFragment,
    private val change: suspend (String) -> ActionResult<Any>
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        fragment.launchWithContext {
            val result = withToken { token -> change(token) }
            if (result is ActionResult.ErrorResult) {
                Toaster.showError(result.error)
                return@launchWithContext
            }
            ViewModelProvider(fragment.requireActivity()).get(FamilyViewModel::class.java).refreshFamily()
            fragment.navigator()?.close(fragment)
        }
    }
}

/** Positive button of the exit dialog: leaves the family. */
class ExitFamilyListener(fragment: FamilyManageFragment) :
    FamilyChangeListener(fragment, { token -> FamilyRepository.get().exit(token) })

/** Positive button of the dissolve dialog: dissolves the family. */
class DissolveFamilyListener(fragment: FamilyManageFragment) :
    FamilyChangeListener(fragment, { token -> FamilyRepository.get().dissolve(token) })
