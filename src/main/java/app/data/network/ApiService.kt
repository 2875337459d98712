package app.data.network

import co.valmera.app.data.model.base.AuthTokenModel
import co.valmera.app.data.model.otp.OtpResponse
import co.valmera.app.data.model.signups.CountryResponse
import co.valmera.app.data.model.splash.OrgSettingsResponse
import com.google.gson.JsonObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** The backend's REST API; the token goes in the Authorization header. */
interface ApiService {

    @POST("auth/refresh-token")
    fun refreshToken(@Body body: JsonObject): Observable<AuthTokenModel>

    // login
    @GET("org/settings")
    fun fetchOrgSettings(): Observable<OrgSettingsResponse>

    @GET("countries")
    fun getCountries(): Observable<ArrayList<CountryResponse>>

    @POST("auth/otp")
    fun sendOtp(@Body body: JsonObject): Observable<OtpResponse>

    @POST("auth/otp/verify")
    fun verifyOtp(@Body body: JsonObject): Observable<OtpResponse>
}
