package app.account.settings

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import app.Toaster
import app.base.BaseFragment
import app.family.FamilyViewModel
import app.me.click.DismissClickListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.mimetix.searcher.R
import core.result.ActionResult
import pub.fury.net.ApiClient
import java.io.File

/** The account page: rename the account, change the avatar, log out, remove the account. */
class AccountSettingFragment : BaseFragment() {
    val familyViewModel = activityViewModels<FamilyViewModel>()
    private val pickImage = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) uploadAvatar(uri)
    }

    override fun getLayoutId() = R.layout.fragment_account_setting

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val nameInput = view.findViewById<EditText>(R.id.accountNameEditText)
        nameInput.setText(familyViewModel.value.userName)
        view.findViewById<Button>(R.id.saveAccountName).setOnClickListener {
            val name = nameInput.text.toString().trim()
            launchWithContext { SaveDataContinuation(this@AccountSettingFragment, name).saveData() }
        }
        view.findViewById<Button>(R.id.uploadAvatar).setOnClickListener { pickImage.launch("image/*") }
        view.findViewById<Button>(R.id.logout).setOnClickListener {
            MaterialAlertDialogBuilder(requireContext())
                .setMessage(R.string.logout_confirm)
                .setPositiveButton(R.string.logout, DialogClickListener(this))
                .setNegativeButton(android.R.string.cancel, DismissClickListener)
                .show()
        }
        view.findViewById<Button>(R.id.removeUser).setOnClickListener {
            launchWithContext { RemoveUserContinuation(this@AccountSettingFragment).removeUser(requireContext()) }
        }
    }

    private fun uploadAvatar(uri: Uri) = launchWithContext {
        val context = requireContext()
        val file = File(context.cacheDir, "avatar.jpg")
        context.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        val sid = familyViewModel.value.sid ?: ""
        val result = UploadImageContinuation(context, null, file.path, ApiClient.url("/upload/avatar")).uploadImage(sid)
        if (result is ActionResult.ErrorResult) {
            Toaster.showError(result.error)
        } else {
            Toaster.show(R.string.upload_success)
            familyViewModel.value.refresh()
        }
    }
}
