/*
 * Keeps the attached view and returns the profile request as an Observable. Scheduling and
 * subscribing are left to the caller, so nothing here runs until the caller subscribes.
 */
package app.rooms

import app.data.DataManager
import app.ui.base.BaseView
import app.ui.base.RoomContract
import co.valmera.app.data.model.studentprofile.TabsResponseModel
import io.reactivex.Observable
import javax.inject.Inject

/** The live room's members list: looks up who a member is. */
class RoomPresenter<V : BaseView> @Inject constructor(private val dataManager: DataManager) : RoomContract<V> {
    /**
     * Only attachView sets it, and nothing here clears it.
     */
    var view: V? = null
        private set

    override fun attachView(view: V) {
        this.view = view
    }

    /** The profile of the user [id] (its name and picture). */
    fun fetchStudentTabs(id: Int): Observable<TabsResponseModel> = dataManager.getUserProfile(id)
}
