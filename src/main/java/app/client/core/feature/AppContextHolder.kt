package app.client.core.feature

import android.content.Context

/** The application context, set by MainActivity at start. */
object AppContextHolder {
    lateinit var context: Context
}
