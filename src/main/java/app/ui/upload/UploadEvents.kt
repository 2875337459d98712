/*
 * Defines the upload event types and a process-wide bus that carries them.
 */
package app.ui.upload

import co.valmera.app.data.model.notices.history.Attachment
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** What an upload tells the upload dialog. */
open class UploadEvent

/** A file has its result: uploaded, or (isUploaded 2) failed with its reason. */
class UploadSuccessEvent(val attachment: Attachment?) : UploadEvent()

/** How much of the current file is sent, in percent. */
class UploadProgressEvent(val progress: Int?) : UploadEvent()

/** The stream of upload events, one for the app: every UploadProcessor posts to and observes the same. */
class UploadProcessor {
    fun observe(): Observable<UploadEvent> = events

    fun post(event: UploadEvent) = events.onNext(event)

    companion object {
        // The companion object makes this one subject shared by every instance. toSerialized
        // serializes concurrent onNext calls. As a PublishSubject, it gives each observer only the
        // events posted after it subscribed.
        private val events = PublishSubject.create<UploadEvent>().toSerialized()
    }
}
