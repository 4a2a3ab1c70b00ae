package app.client.core.feature

import android.content.Context
import android.content.SharedPreferences

/** The app's two preference files: "config" (settings and flags) and "login" (stored login). */
object Prefs {
    var context: Context? = null
    var config: SharedPreferences? = null
    var login: SharedPreferences? = null
}
