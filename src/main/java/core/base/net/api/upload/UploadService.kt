/*
 * Hands multipart uploads to ApiClient.send at a full address, so the reply's data is parsed into
 * UploadResult; the private constructor leaves getInstance's instance as the only one.
 */
package core.base.net.api.upload

import core.result.ActionResult
import okhttp3.MultipartBody
import pub.fury.net.ApiClient

/** Sends files to the server. */
class UploadService private constructor() {
    /** Posts [body] to [url]; the answer holds the stored file's address. */
    suspend fun upload(url: String, body: MultipartBody): ActionResult<UploadResult> =
        ApiClient.send(url, body, UploadResult::class.java)

    companion object {
        private val instance = UploadService()

        fun getInstance() = instance
    }
}

class UploadResult(val url: String)
