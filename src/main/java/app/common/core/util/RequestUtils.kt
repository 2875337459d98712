/*
 * Builds the JSON body for requesting upload URLs. Gson writes a null mimeType as JSON null rather
 * than leaving the key out.
 */
package app.common.core.util

import com.google.gson.JsonObject

/** Request bodies shared by the upload screens. */
object RequestUtils {

    /** POST uploads/urls: [count] signed URLs for files of [mimeType], public or not. */
    @JvmStatic
    fun buildUploadParams(mimeType: String?, count: Int, isPublic: Boolean) = JsonObject().apply {
        addProperty("fileType", mimeType)
        addProperty("count", count)
        addProperty("isPublic", isPublic)
    }
}
