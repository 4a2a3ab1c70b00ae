package app

import android.widget.Toast
import app.client.core.feature.AppContextHolder

/** Short messages to the user. */
object Toaster {
    fun show(text: String, long: Boolean = false) {
        Toast.makeText(AppContextHolder.context, text, if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }

    fun show(resId: Int, long: Boolean = false) {
        show(AppContextHolder.context.getString(resId), long)
    }

    /** Shows the error's message, or its kind when it has none. */
    fun showError(error: Throwable?) {
        show(error?.message ?: error?.javaClass?.simpleName ?: "ERROR")
    }
}
