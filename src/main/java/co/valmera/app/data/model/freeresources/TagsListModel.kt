/*
 * Holds the filter tags as NameId items, two levels down.
 */
package co.valmera.app.data.model.freeresources

import co.valmera.app.data.model.base.NameId

/** The tags resources can be filtered by. */
class TagsListModel {
    var tagsList: TagsList? = null

    class TagsList {
        /**
         * Starts empty, so a missing list reads as no tags.
         */
        var list: ArrayList<NameId> = ArrayList()
    }
}
