package app.client.core.session

import android.content.Context
import java.util.UUID

/** A random id for this installation, made once and kept. */
object UuidProvider {
    fun getUuid(context: Context): String {
        val prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE)
        prefs.getString("uuid", null)?.let { return it }
        val uuid = UUID.randomUUID().toString()
        prefs.edit().putString("uuid", uuid).commit()
        return uuid
    }
}
