/*
 * Contract through which a download reports its single outcome.
 */
package app.util.download

/** Told where a downloaded file was saved, or why the download failed. */
interface DownloadListener {
    fun onSuccess(path: String)
    fun onError(message: String?)
}
