package app.data.network

import co.valmera.app.data.model.base.AuthTokenModel
import com.google.gson.JsonObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** The backend's REST API; the token goes in the Authorization header. */
interface ApiService {

    @POST("auth/refresh-token")
    fun refreshToken(@Body body: JsonObject): Observable<AuthTokenModel>

}
