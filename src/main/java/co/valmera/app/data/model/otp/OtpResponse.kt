/*
 * One class serves both OTP steps, so each reply fills only its own fields. The others keep their
 * defaults: sessionId 0, userId and userType -1, and the strings and tutorLoginDetails null.
 */
package co.valmera.app.data.model.otp

import co.valmera.app.data.model.login_signup_otp.TutorLoginDetails

/**
 * The server's answer to an OTP request (sessionId) and to its verification (the same session, the
 * OTP token, and the logged-in user's id, type and tokens; a tutor's premium details).
 */
class OtpResponse {
    var sessionId: Long = 0
    var otpToken: String? = null
    var userId: Int = -1
    var userType: Int = -1
    var token: String? = null
    var refreshToken: String? = null
    var tutorLoginDetails: TutorLoginDetails? = null
}
