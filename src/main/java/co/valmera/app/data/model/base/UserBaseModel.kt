/*
 * A user's profile fields; id and type are -1 until filled.
 */
package co.valmera.app.data.model.base

class UserBaseModel {
    var id: Int = -1
    var name: String? = null
    var email: String? = null
    var mobile: String? = null
    var imageUrl: String? = null
    var dob: String? = null
    var bio: String? = null
    var type: Int = -1
}
