package app.data.network

import co.valmera.app.data.model.base.AuthTokenModel
import co.valmera.app.data.model.student.dashboard.StudentBatchTestModel
import co.valmera.app.data.model.student.dashboard.StudentDashboardModel
import com.google.gson.JsonObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The backend's REST API; the token goes in the Authorization header. */
interface ApiService {

    @POST("auth/refresh-token")
    fun refreshToken(@Body body: JsonObject): Observable<AuthTokenModel>

    // student dashboard
    @GET("student/dashboard")
    fun getStudentDashboard(
        @Header("Authorization") token: String?,
        @Query("studentId") studentId: Int?
    ): Observable<StudentDashboardModel>

    @GET("student/batches/{batchCode}/tests")
    fun getBatchTests(
        @Header("Authorization") token: String?,
        @Path("batchCode") batchCode: String?,
        @Query("studentId") studentId: Int?
    ): Observable<StudentBatchTestModel>
}
