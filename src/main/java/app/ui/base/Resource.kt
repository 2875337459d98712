/*
 * Wraps one load's outcome. The companion builders set the status and leave unused fields null, so
 * a success may still carry null data.
 */
package app.ui.base

/** What a screen observes of one load: its status, then the data it gave or the error it met. */
data class Resource<out T>(val status: ResourceStatus, val data: T?, val error: Throwable?) {

    companion object {
        fun <T> success(data: T?): Resource<T> = Resource(ResourceStatus.SUCCESS, data, null)

        fun <T> error(error: Throwable?): Resource<T> = Resource(ResourceStatus.ERROR, null, error)

        fun <T> loading(): Resource<T> = Resource(ResourceStatus.LOADING, null, null)
    }
}
