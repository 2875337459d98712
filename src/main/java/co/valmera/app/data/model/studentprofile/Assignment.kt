/*
 * Holds the JSON body of a student's assignment list as Gson fills it; each entry carries its
 * display text and the deeplink model its row opens.
 */
package co.valmera.app.data.model.studentprofile

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

/** GET users/{userId}/profile/assignments: a student's assignments. */
class Assignment {
    /**
     * Stays null when the response has no assignments key.
     */
    var assignments: ArrayList<AssignmentModel>? = null

    /** An assignment: its title, where it was set, its status and due date, and the screen it opens. */
    class AssignmentModel {
        var title: String? = null
        var batchName: String? = null
        var status: String? = null
        var dueDate: String? = null
        var deeplink: DeeplinkModel? = null
    }
}
