/*
 * Broadcasts any object through one PublishSubject: late subscribers miss earlier events, and
 * subscribers receive Any and must filter by type.
 */
package app.common.util.rx

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** The app-wide event bus: whatever is sent reaches every current subscriber of toObservable(). */
class RxBus {
    private val subject = PublishSubject.create<Any>()

    fun send(event: Any) = subject.onNext(event)

    fun toObservable(): Observable<Any> = subject
}
