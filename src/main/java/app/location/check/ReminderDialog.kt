package app.location.check

import android.os.Bundle
import app.family.join.PrivacyPromptDialog
import com.mimetix.searcher.R

/** Reminds the user what checking someone's location means; replies whether they confirmed. */
class ReminderDialog : PrivacyPromptDialog() {
    init {
        arguments = Bundle().apply { putInt("string_res_id", R.string.check_location_reminder) }
    }
}
