package app.data.network

import co.valmera.app.data.model.base.AuthTokenModel
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.tests.TestSections
import co.valmera.app.data.model.attendance.StudentAttendanceModel
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.data.model.homework.AssignmentStudentInfoModel
import co.valmera.app.data.model.batch.list.BatchCoownerSettingsModel
import co.valmera.app.data.model.batch.list.BatchDetailResponseModel
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings
import co.valmera.app.data.model.batchV2.ArchiveBatchesResponse
import co.valmera.app.data.model.batchV2.BatchesListingModel
import co.valmera.app.data.model.login_signup_otp.OrgDetailsResponse
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse
import co.valmera.app.data.model.payments.settings.FeeSettingsModel
import co.valmera.app.data.model.dynamicStore.DynamicStoreTabsModel
import co.valmera.app.data.model.student.dashboard.StudentBatchTestModel
import co.valmera.app.data.model.student.dashboard.StudentDashboardModel
import co.valmera.app.data.model.otp.OtpResponse
import co.valmera.app.data.model.signups.CountryResponse
import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import app.filters.header.FilterModel
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.videostore.categories.CategoryResponseModel
import co.valmera.app.data.model.videostore.categories.GetCategoryResponseModel
import co.valmera.app.data.model.videostore.course.CourseDetailModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.data.model.videostore.overview.ResellSettingsModel
import co.valmera.app.data.model.videostore.overview.faculty.CourseFacultiesModel
import co.valmera.app.data.model.videostore.recommendCourse.RecommendUser
import co.valmera.app.data.model.videostore.storetabs.TabModel
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.PUT
import retrofit2.http.GET
import retrofit2.http.Header

import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url
import okhttp3.ResponseBody

/** The backend's REST API; the token goes in the Authorization header. */
interface ApiService {

    @POST("auth/refresh-token")
    fun refreshToken(@Body body: JsonObject): Observable<AuthTokenModel>

    // session and org (BaseViewModel)
    @GET("org/details")
    fun fetchOrganizationDetails(@Header("Authorization") token: String?): Observable<OrgDetailsResponse>

    @GET("payments/fee-settings")
    fun getFeeSettings(
        @Header("Authorization") token: String?,
        @Query("caretakerTutorId") caretakerTutorId: Int?
    ): Observable<FeeSettingsModel>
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

    // login
    @GET("org/settings")
    fun fetchOrgSettings(): Observable<OrgSettingsResponse>

    @GET("countries")
    fun getCountries(): Observable<ArrayList<CountryResponse>>

    @POST("auth/otp")
    fun sendOtp(@Body body: JsonObject): Observable<OtpResponse>

    @POST("auth/otp/verify")
    fun verifyOtp(@Body body: JsonObject): Observable<OtpResponse>

    // dynamic feed
    @GET("store/tabs")
    fun getStoreTabs(@Header("Authorization") token: String?, @Query("query") query: String): Observable<ArrayList<DynamicStoreTabsModel>>

    @GET("store/tabs/{tabQuery}/cards")
    fun getTabCards(@Header("Authorization") token: String?, @Path("tabQuery") tabQuery: String): Observable<ArrayList<WelleNiaModel>>

    @GET("cards/{key}")
    fun getCardData(@Header("Authorization") token: String?, @Path("key") key: String, @Query("query") query: String?): Observable<JsonElement>

    // course store
    @GET("videostore/tabs")
    fun getVideoStoreTabs(@Header("Authorization") token: String?): Observable<ArrayList<TabModel>>

    @GET("videostore/courses")
    fun getStoreCourses(
        @Header("Authorization") token: String?,
        @Query("tabCategory") tabCategory: String?,
        @Query("page") page: Int,
        @Query("search") search: String?,
        @Query("sortId") sortId: Int?,
        @Query("filterIds") filterIds: String?,
        @Query("categoryIds") categoryIds: String?
    ): Observable<CourseListModel.CourseList>
    // files (receipt downloads)
    @Streaming
    @GET
    fun downloadFile(@Url url: String): Observable<ResponseBody>
    // tutor home: CREATE_LEAD
    @POST("payments/ezcredit/lead")
    fun createLead(@Header("Authorization") token: String?): Observable<CreateLeadResponse>
    // tutor batches
    @GET("batches")
    fun getBatches(@Header("Authorization") token: String?, @Query("query") query: String?,
                   @Query("sortBy") sortKey: String?, @Query("page") page: Int): Observable<BatchesListingModel>

    @GET("batches/{batchCode}")
    fun getBatchDetails(@Header("Authorization") token: String?, @Path("batchCode") batchCode: String?): Observable<BatchDetailResponseModel>

    @GET("student/batches/{batchCode}")
    fun getStudentBatchDetails(@Header("Authorization") token: String?, @Path("batchCode") batchCode: String?,
                               @Query("studentId") studentId: Int?): Observable<BatchDetailResponseModel>

    @PUT("batches/archive")
    fun archiveBatch(@Header("Authorization") token: String?, @Body body: JsonObject): Observable<ArchiveBatchesResponse>

    @DELETE("agora/sessions/{sessionId}")
    fun deleteAgoraSession(@Header("Authorization") token: String?, @Path("sessionId") sessionId: Int?): Observable<BaseResponseModel>

    @DELETE("live/sessions/{sessionId}")
    fun deleteLiveSession(@Header("Authorization") token: String?, @Path("sessionId") sessionId: Int?): Observable<BaseResponseModel>

    @PUT("batches/{batchCode}/study-material")
    fun updateBatchStudyMaterial(@Header("Authorization") token: String?, @Path("batchCode") batchCode: String?,
                                 @Body body: JsonObject): Observable<BaseResponseModel>

    @GET("batches/{batchId}/timings")
    fun getClassTimings(@Header("Authorization") token: String?, @Path("batchId") batchId: Int, @Query("day") day: Int): Observable<ArrayList<Timing>>

    @DELETE("timings/{timingId}")
    fun deleteClassTiming(@Header("Authorization") token: String?, @Path("timingId") timingId: Int): Observable<BaseResponseModel>

    @GET("batches/{batchCode}/coowner-settings")
    fun getCoownerSettings(@Header("Authorization") token: String?, @Path("batchCode") batchCode: String?): Observable<ArrayList<BatchCoownerSettingsModel>>

    @PUT("batches/{batchCode}/coowner-settings")
    fun updateCoownerSettings(@Header("Authorization") token: String?, @Path("batchCode") batchCode: String?,
                              @Body settings: ArrayList<BatchCoownerSettingsModel>): Observable<ArrayList<BatchCoownerSettingsModel>>

    @GET("batches/{batchCode}/tabs")
    fun getBatchTabs(@Header("Authorization") token: String?, @Path("batchCode") batchCode: String?): Observable<BatchTabsOrderSettings>

    @PUT("batches/{batchCode}/tabs")
    fun updateBatchTabs(@Header("Authorization") token: String?, @Path("batchCode") batchCode: String?,
                        @Body tabs: BatchTabsOrderSettings): Observable<BatchTabsOrderSettings>

    @GET("batches/select")
    fun getSelectableBatches(@Header("Authorization") token: String?): Observable<ArrayList<BatchList>>

    @POST("announcements")
    fun sendAnnouncement(@Header("Authorization") token: String?, @Body body: JsonObject): Observable<BaseResponseModel>

    @GET("videostore/categories")
    fun getStoreCategories(@Header("Authorization") token: String?): Observable<GetCategoryResponseModel>

    @GET("videostore/categories/{categoryId}")
    fun getStoreCategory(@Header("Authorization") token: String?, @Path("categoryId") categoryId: Int): Observable<CategoryResponseModel>

    @GET("videostore/categories/{categoryId}/courses")
    fun getCategoryCourses(
        @Header("Authorization") token: String?,
        @Path("categoryId") categoryId: Int,
        @Query("categoryIds") categoryIds: String?,
        @Query("filterIds") filterIds: String?,
        @Query("minPrice") minPrice: Int?,
        @Query("maxPrice") maxPrice: Int?
    ): Observable<CourseListModel.CourseList>

    @GET("videostore/filters")
    fun getStoreFilters(@Header("Authorization") token: String?): Observable<ArrayList<FilterModel>>

    @GET("videostore/filters/{typeId}/options")
    fun getFilterOptions(@Header("Authorization") token: String?, @Path("typeId") typeId: Int): Observable<ArrayList<NameId>>

    @GET("videostore/courses/{courseId}/categories")
    fun getCourseCategories(@Header("Authorization") token: String?, @Path("courseId") courseId: Int): Observable<CategoryResponseModel>

    @PUT("videostore/courses/{courseId}/categories")
    fun saveCourseCategories(@Header("Authorization") token: String?, @Path("courseId") courseId: Int, @Body body: CategoryResponseModel): Observable<JsonElement>

    @GET("videostore/courses/{courseId}/faculties")
    fun getCourseFaculties(@Header("Authorization") token: String?, @Path("courseId") courseId: Int): Observable<CourseFacultiesModel>

    @POST("videostore/courses/{courseId}/faculties/{facultyId}")
    fun addCourseFaculty(@Header("Authorization") token: String?, @Path("courseId") courseId: Int, @Path("facultyId") facultyId: Int?): Observable<JsonElement>

    @DELETE("videostore/courses/{courseId}/faculties/{facultyId}")
    fun removeCourseFaculty(@Header("Authorization") token: String?, @Path("courseId") courseId: Int, @Path("facultyId") facultyId: Int?): Observable<JsonElement>

    @GET("videostore/courses/{courseId}/resell")
    fun getResellSettings(@Header("Authorization") token: String?, @Path("courseId") courseId: Int): Observable<ResellSettingsModel>

    @PUT("videostore/courses/{courseId}/resell")
    fun saveResellSettings(@Header("Authorization") token: String?, @Path("courseId") courseId: Int, @Body body: ResellSettingsModel): Observable<JsonElement>

    @GET("videostore/courses/{courseId}/batches")
    fun getCourseBatches(@Header("Authorization") token: String?, @Path("courseId") courseId: Int): Observable<CourseDetailModel>

    @GET("videostore/courses/{courseId}/recommend/users")
    fun getRecommendUsers(@Header("Authorization") token: String?, @Path("courseId") courseId: Int): Observable<ArrayList<RecommendUser>>

    @POST("videostore/courses/{courseId}/recommend")
    fun recommendCourse(@Header("Authorization") token: String?, @Path("courseId") courseId: Int, @Body body: JsonObject): Observable<JsonElement>
    // student home: BATCH_REQUEST
    @POST("student/batches/{batchCode}/join-requests")
    fun requestToJoinBatch(@Header("Authorization") token: String?, @Path("batchCode") batchCode: String): Observable<BaseResponseModel>

    // selection lists
    @GET("homework/{homeworkId}/students")
    fun getHomeworkStudents(@Header("Authorization") token: String?, @Path("homeworkId") homeworkId: Int,
                            @Query("status") status: Int?): Observable<ArrayList<AssignmentStudentInfoModel>>

    @POST("homework/{homeworkId}/remind")
    fun remindHomework(@Header("Authorization") token: String?, @Path("homeworkId") homeworkId: Int, @Body body: JsonObject): Observable<BaseResponseModel>

    @GET("students/select")
    fun getSelectableStudents(@Header("Authorization") token: String?): Observable<ArrayList<StudentBaseModel>>

    // class schedule
    @POST("batches/{batchId}/timings")
    fun addClassTimings(@Header("Authorization") token: String?, @Path("batchId") batchId: Int, @Body body: JsonObject): Observable<BaseResponseModel>

    // attendance
    @GET("batches/{batchId}/students/{studentId}/attendance")
    fun getTutorStudentAttendance(@Header("Authorization") token: String?, @Path("batchId") batchId: Int, @Path("studentId") studentId: Int,
                                  @Query("month") month: Int, @Query("year") year: Int, @Query("limit") limit: Int,
                                  @Query("offset") offset: Int): Observable<StudentAttendanceModel>

    @GET("student/batches/{batchId}/attendance")
    fun getStudentAttendance(@Header("Authorization") token: String?, @Path("batchId") batchId: Int, @Query("studentId") studentId: Int,
                             @Query("month") month: Int, @Query("year") year: Int, @Query("limit") limit: Int,
                             @Query("offset") offset: Int): Observable<StudentAttendanceModel>

    @POST("student/attendance/feedback")
    fun submitStudentFeedback(@Header("Authorization") token: String?, @Body body: JsonObject): Observable<BaseResponseModel>

    // test marks
    @GET("student-homework/{studentHomeworkId}/marks")
    fun getHomeworkMarks(@Header("Authorization") token: String?, @Path("studentHomeworkId") id: Int): Observable<ArrayList<TestSections>>

    @PUT("student-homework/{studentHomeworkId}/marks")
    fun saveHomeworkMarks(@Header("Authorization") token: String?, @Path("studentHomeworkId") id: Int,
                          @Body sections: ArrayList<TestSections>): Observable<ArrayList<TestSections>>
}
