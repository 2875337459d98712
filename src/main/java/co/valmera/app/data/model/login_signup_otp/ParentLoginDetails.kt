/*
 * The result of a parent login: parentId stays -1 when the reply has none, and children starts as
 * an empty list rather than null.
 */
package co.valmera.app.data.model.login_signup_otp

import co.valmera.app.data.model.base.StudentBaseModel

class ParentLoginDetails {
    var parentId: Int = -1
    var children: ArrayList<StudentBaseModel> = ArrayList()
}
