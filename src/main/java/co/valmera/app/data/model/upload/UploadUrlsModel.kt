/*
 * Entries come in a single list, and each pairs its upload URL with its key; either may be null.
 */
package co.valmera.app.data.model.upload

/** POST uploads/urls: a signed URL to PUT each file to, and the file's key (its address once stored). */
class UploadUrlsModel {
    var data: ArrayList<UploadUrl>? = null

    class UploadUrl {
        var uploadSignedUrl: String? = null
        var key: String? = null
    }
}
