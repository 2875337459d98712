/*
 * Supplies the RxJava schedulers for UI, computation and IO work.
 */
package app.common.util.rx

import io.reactivex.Scheduler

interface SchedulerProvider {
    fun ui(): Scheduler
    fun computation(): Scheduler
    fun io(): Scheduler
}
