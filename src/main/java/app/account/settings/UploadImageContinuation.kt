/*
 * Uploads one image to a given URL as a multipart form, alongside an encoded JSON payload that
 * carries a session id, and returns the upload service's result. The caller passes a fallback
 * session id on each call.
 */
package app.account.settings

import android.content.Context
import com.google.gson.Gson
import common.security.DataEncoder
import common.util.FilePaths
import core.base.common.util.JsonProvider
import core.result.ActionResult
import core.base.net.api.upload.UploadService
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.util.Collections

internal class UploadImageContinuation(
    private val context: Context,
    private val sessionId: String?,
    private val imagePath: String,
    private val url: String
) {

    suspend fun uploadImage(defaultSessionId: String): ActionResult<*> {
        val gson: Gson = JsonProvider.gson()
        // The sessionId given at construction wins, and defaultSessionId applies only when it is
        // null. The chosen id becomes a one-entry JSON object keyed sid before encoding.
        val data = DataEncoder.encode(context, gson.toJson(Collections.singletonMap("sid", sessionId ?: defaultSessionId)))

        // Encoded session payload plus the image itself as multipart form data
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        builder.addFormDataPart("__data", data)

        val name = FilePaths.getFileName(imagePath)
        val file = File(imagePath)
        builder.addFormDataPart("file", name, file.asRequestBody("image/*".toMediaType()))
        val body = builder.build()
        return UploadService.getInstance().upload(url, body)
    }
}
