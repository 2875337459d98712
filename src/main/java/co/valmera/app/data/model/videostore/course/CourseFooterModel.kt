/*
 * Starts with an empty list and isListLoaded false; the courses are filled in after a separate
 * load from url. For example, with limitingFactor 4 and five courses loaded, view all shows.
 */
package co.valmera.app.data.model.videostore.course

import co.valmera.app.data.model.wellenia.CTAModel

/**
 * A "more courses" section under a course: its title, the url its courses are loaded from and the
 * courses once loaded; "view all" shows when more than limitingFactor courses came.
 */
class CourseFooterModel {
    var title: String? = null
    var url: String = ""
    var viewAll: CTAModel? = null
    var limitingFactor: Int = 0
    var list: ArrayList<CourseBaseModel> = ArrayList()
    var isListLoaded: Boolean = false
}
