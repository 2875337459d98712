/*
 * The result of a student login: studentId reads -1 when the reply leaves it out, and parents is
 * kept as a raw Gson tree.
 */
package co.valmera.app.data.model.login_signup_otp

import com.google.gson.JsonArray

class StudentLoginDetails {
    var studentId: Int = -1
    /** Kept as the server sent it; it is stored as JSON. */
    var parents: JsonArray? = null
}
