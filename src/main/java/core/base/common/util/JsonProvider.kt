/*
 * Keeps one shared Gson instance; ApiClient and OneKeyLogin both read it.
 */
package core.base.common.util

import com.google.gson.Gson

/** The app's one JSON reader and writer. */
object JsonProvider {
    private val gson = Gson()

    fun gson(): Gson = gson
}
