/*
 * Produces unbroken Base64 with NO_WRAP, so the field holds no line breaks: "{}" becomes "e30=".
 */
package common.security

import android.content.Context
import android.util.Base64

/** Encodes a request's JSON payload for the "__data" field of the upload protocol: Base64 of its UTF-8 bytes. */
object DataEncoder {
    fun encode(context: Context, json: String): String =
        Base64.encodeToString(json.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
}
