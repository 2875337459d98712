package app.data

import co.valmera.app.data.model.base.AuthTokenModel
import co.valmera.app.data.model.otp.OtpResponse
import co.valmera.app.data.model.signups.CountryResponse
import co.valmera.app.data.model.splash.OrgSettingsResponse
import com.google.gson.JsonObject
import io.reactivex.Observable

/**
 * The app's one source of stored preferences (SharedPreferences "valmera_pref") and server calls
 * (errors arrive as RetrofitException).
 */
interface DataManager {

    /** The org settings JSON as the server last sent it, or null before it was fetched. */
    fun orgSettingsJson(): String?

    // Session
    fun getAccessToken(): String?
    fun setAccessToken(token: String?)
    fun getRefreshToken(): String?
    fun setRefreshToken(token: String?)
    fun setTokenExpiryTime(time: Long)
    fun getUserId(): Int
    fun setUserId(id: Int)
    fun getUserType(): Int
    fun setUserType(type: Int)
    fun getSelectedStudentId(): Int
    fun setSelectedStudentId(id: Int)

    /** Forgets the logged-in user: every stored preference goes. */
    fun clearPreferences()

    // Server calls
    fun refreshToken(body: JsonObject): Observable<AuthTokenModel>

    // login
    fun setOrgSettingsJson(json: String?)
    fun fetchOrgSettings(): Observable<OrgSettingsResponse>
    fun getCountries(): Observable<ArrayList<CountryResponse>>
    /** Sends an OTP to body.credential (a mobile number or an email); answers the session id. */
    fun sendOtp(body: JsonObject): Observable<OtpResponse>
    /** Checks body.otp for body.sessionId; answers the logged-in user and tokens. */
    fun verifyOtp(body: JsonObject): Observable<OtpResponse>
}
