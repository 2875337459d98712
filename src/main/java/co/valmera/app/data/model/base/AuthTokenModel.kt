/*
 * Holds an auth token and its expiry time.
 */
package co.valmera.app.data.model.base

class AuthTokenModel {
    /**
     * Reading authToken before it is set throws.
     */
    lateinit var authToken: AuthToken

    class AuthToken {
        var token: String? = null
        var tokenExpiryTime: Long = 0
    }
}
