/*
 * Lets the live room hand its view to a presenter such as RoomPresenter.
 */
package app.ui.base

/** A presenter of the live room, given its view. */
interface RoomContract<V : BaseView> {
    fun attachView(view: V)
}
