/*
 * A user kind's id and name, both nullable.
 */
package co.valmera.app.data.model.chatV2.filters

/** A kind of user the recipients can be filtered by (students, parents, faculty, ...). */
class UserType {
    var id: Int? = null
    var name: String? = null
}
