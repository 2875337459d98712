package app.data

import co.valmera.app.data.model.base.AuthTokenModel
import co.valmera.app.data.model.student.dashboard.StudentBatchTestModel
import co.valmera.app.data.model.student.dashboard.StudentDashboardModel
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

    // student dashboard
    /** The dashboard of the logged-in student, or of [studentId] when one is selected. */
    fun getStudentDashboard(token: String?, studentId: Int?): Observable<StudentDashboardModel>
    fun getBatchTests(token: String?, batchCode: String?, studentId: Int?): Observable<StudentBatchTestModel>
}
