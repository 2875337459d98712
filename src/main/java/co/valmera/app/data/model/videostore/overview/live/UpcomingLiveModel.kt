/*
 * Describes one live class card plus the three helper types it holds: the live card with its
 * button, a background image and an edit flag. scheduleTime is in epoch milliseconds, so
 * 1700000000000 is 1700000000 seconds.
 */
package co.valmera.app.data.model.videostore.overview.live

import co.valmera.app.data.model.liveClasses.courseList.LiveCourseModel
import co.valmera.app.data.model.videostore.course.Label
import co.valmera.app.data.model.wellenia.CTAModel

/** An upcoming (or running) live class: its title, course, start time (epoch ms), labels and join button. */
class UpcomingLiveModel {
    var id: Int? = null
    var metadata: UpcomingLiveMetadata? = null
    var title: String? = null
    var courseText: String? = null
    var scheduleTime: Long? = null
    /**
     * An Int flag; BgImageModel supplies the background for trial cards.
     */
    var isTrial: Int? = null
    var liveCard: LiveCardModel? = null
    var bgImageModel: BgImageModel? = null
    var emblem1: Label? = null
    var emblem2: Label? = null
    var emblem3: Label? = null
    /**
     * Both the list and its entries may be null.
     */
    var liveCourseListModel: ArrayList<LiveCourseModel?>? = null
}

/** The live card's faculty line and its button. */
class LiveCardModel {
    var text2: String? = null
    var cta: CTAModel? = null
    /**
     * An Int here, but a Boolean on ContentBaseModel.
     */
    var isAgora: Int? = null
}

/** A trial card's background image and colour. */
class BgImageModel {
    var imgUrl: String? = null
    var bgColor: String? = null
}

/** What the user may do with a live class (canEdit: AppConstants.YesNo). */
class UpcomingLiveMetadata {
    var canEdit: Int? = null
}
