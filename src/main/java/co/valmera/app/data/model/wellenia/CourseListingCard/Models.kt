/*
 * Holds a course-listing card: a title, a viewAll CTAModel and its CourseListingItemModel items,
 * the same item type that TextListModel lists.
 */
package co.valmera.app.data.model.wellenia.CourseListingCard

import co.valmera.app.data.model.wellenia.CTAModel
import co.valmera.app.data.model.wellenia.CourseListingItemModel

/** COURSE_LISTING_FILTER_SORT_1 card. */
class CourseListingCardModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var items: ArrayList<CourseListingItemModel>? = null
}
