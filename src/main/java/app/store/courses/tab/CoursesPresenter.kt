/*
 * Contract for paging one store tab. fetchCourses starts or continues a listing, and isLoading,
 * setLoading and isMoreAvailable expose the paging state the implementation keeps between calls.
 */
package app.store.courses.tab

/** Pages a store tab's courses, with its search, sort, filters and categories. */
interface CoursesPresenter<V : CoursesView> {
    fun onAttach(view: V)
    fun onDetach()
    /** The first page when [refresh] (or before any), else the next page of the same listing. */
    fun fetchCourses(refresh: Boolean, tabCategory: String?, query: String? = null, sortId: Int? = null,
                     filterIds: Set<Int>? = null, categoryIds: Set<Int>? = null)
    fun isLoading(): Boolean
    fun setLoading(loading: Boolean)
    /** Whether the server holds more courses than were loaded. */
    fun isMoreAvailable(): Boolean
    fun isStudent(): Boolean
}
