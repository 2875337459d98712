/*
 * Declares the app's HTTP endpoints as one Retrofit interface, whose implementation Retrofit
 * generates at runtime from the annotations. Each method maps one HTTP verb and path, relative to
 * the configured base URL, to its arguments; a converter turns the response into the declared
 * model type. Most methods return an RxJava Observable: the request goes out only on subscription,
 * is repeated for every new subscriber, emits the parsed body once and then completes, and a
 * non-2xx status arrives as an error. The methods share no state. The caller passes the access
 * token on every call, and JsonObject bodies are built at the call site, so their keys are chosen
 * there.
 */
package app.data.network

import co.valmera.app.data.model.liveClasses.LiveClassInfoDataModel
import co.valmera.app.data.model.liveClasses.LiveClassListingResponse
import co.valmera.app.data.model.videostore.content.GetBatchContentModel
import co.valmera.app.data.model.videostore.contentupdates.GetQuasaLixModel
import co.valmera.app.data.model.grow.videos.TemplateTypesModel
import co.valmera.app.data.model.grow.videos.MyVideosTemplatesModel
import co.valmera.app.data.model.grow.videos.VideoTemplatesModel
import okhttp3.RequestBody
import co.valmera.app.data.model.grow.posters.PosterItemModel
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
import co.valmera.app.data.model.freeresources.TagsListModel
import co.valmera.app.data.model.practicetest.PracticeTestModel
import co.valmera.app.data.model.resources.FreeResourceV2ApiModel
import co.valmera.app.data.model.resources.ResourceItemModel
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
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.live.UpcomingLiveModel
import co.valmera.app.data.model.liveClasses.EndLiveClassResponseModel
import co.valmera.app.data.model.studentprofile.TabsResponseModel
import co.valmera.app.data.model.openvidu.createSessionRM.CreateOVLiveSessionResponseModel
import co.valmera.app.data.model.openvidu.models.getExistingSession.GetExistingSessionResponseModel
import retrofit2.http.PUT
import app.filters.header.FilterModel
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.videostore.categories.CategoryResponseModel
import co.valmera.app.data.model.videostore.categories.GetCategoryResponseModel
import co.valmera.app.data.model.videostore.course.CourseDetailModel
import co.valmera.app.data.model.videostore.overview.ResellSettingsModel
import co.valmera.app.data.model.videostore.overview.faculty.CourseFacultiesModel
import co.valmera.app.data.model.videostore.recommendCourse.RecommendUser
import co.valmera.app.data.model.videostore.storetabs.TabModel
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import io.reactivex.Observable
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.studentprofile.Assignment
import co.valmera.app.data.model.studentprofile.payments.PaymentsResponseModel
import co.valmera.app.data.model.studentprofile.performance.PerformanceResponseModel
import co.valmera.app.data.model.studentprofile.batch.BatchProgressResponse
import co.valmera.app.data.model.studentprofile.course.CoursesTabResponse
import co.valmera.app.data.model.studentprofile.info.InfoResponseModel
import okhttp3.MultipartBody
import retrofit2.http.Body
import co.valmera.app.data.model.batch.list.BatchBaseListModel
import co.valmera.app.data.model.chat.CreateConversationResponse
import co.valmera.app.data.model.chatV2.BottomSheetOption
import co.valmera.app.data.model.chatV2.CategoryResponseModel as ChatCategoryResponseModel
import co.valmera.app.data.model.chatV2.ChatUser
import co.valmera.app.data.model.chatV2.ConversationMessagesResponse
import co.valmera.app.data.model.chatV2.ConversationModelV2
import co.valmera.app.data.model.chatV2.ParticipantsModel
import co.valmera.app.data.model.chatV2.ReportAbusiveChat
import co.valmera.app.data.model.chatV2.ReportConversationModel
import co.valmera.app.data.model.chatV2.filters.UserType
import co.valmera.app.data.model.enquiry.EnquiryListActivityModel
import co.valmera.app.data.model.enquiry.EnquiryModel
import co.valmera.app.data.model.notices.history.GetAnnouncementResponseModel
import co.valmera.app.data.model.notices.history.NoticeHistoryModel
import co.valmera.app.data.model.notifications.NotificationResponseModel
import co.valmera.app.data.model.notifications.RecipientsModel
import co.valmera.app.data.model.upload.UploadUrlsModel
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Multipart
import retrofit2.http.Part

import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header

import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url
import retrofit2.http.Streaming
import okhttp3.ResponseBody

/** The backend's REST API; the token goes in the Authorization header. */
interface ApiService {

    /**
     * Carries no Authorization header, so the renewal data travels only in the caller-built JSON
     * body, and the reply is parsed into AuthTokenModel.
     */
    @POST("auth/refresh-token")
    fun refreshToken(@Body body: JsonObject): Observable<AuthTokenModel>

    // session and org (BaseViewModel)
    @GET("org/details")
    fun fetchOrganizationDetails(@Header("Authorization") token: String?): Observable<OrgDetailsResponse>

    /**
     * Retrofit leaves out a null query value entirely, so getFeeSettings(t, null) requests
     * payments/fee-settings, while caretakerTutorId 7 requests
     * payments/fee-settings?caretakerTutorId=7.
     */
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

    /**
     * Retrofit percent-encodes the batch code into one path segment and throws
     * IllegalArgumentException for a null path value, so callers must pass a real code even though
     * the type allows null.
     */
    @GET("student/batches/{batchCode}/tests")
    fun getBatchTests(
        @Header("Authorization") token: String?,
        @Path("batchCode") batchCode: String?,
        @Query("studentId") studentId: Int?
    ): Observable<StudentBatchTestModel>

    // login
    @GET("org/settings")
    fun fetchOrgSettings(): Observable<OrgSettingsResponse>

    /**
     * Takes no token at all, so it can run before sign-in; the top-level JSON array is read
     * straight into an ArrayList.
     */
    @GET("countries")
    fun getCountries(): Observable<ArrayList<CountryResponse>>

    /**
     * Unauthenticated POST whose JSON body keys are set by the caller; the reply shares the
     * OtpResponse type with verifyOtp.
     */
    @POST("auth/otp")
    fun sendOtp(@Body body: JsonObject): Observable<OtpResponse>

    /**
     * Also unauthenticated and returns the same OtpResponse type, so callers tell the two steps
     * apart by which method they call, not by the result type.
     */
    @POST("auth/otp/verify")
    fun verifyOtp(@Body body: JsonObject): Observable<OtpResponse>

    // dynamic feed
    @GET("store/tabs")
    fun getStoreTabs(@Header("Authorization") token: String?, @Query("query") query: String): Observable<ArrayList<DynamicStoreTabsModel>>

    /**
     * The tab query fills a single path segment; any slash in it is encoded as %2F and does not
     * add a path level.
     */
    @GET("store/tabs/{tabQuery}/cards")
    fun getTabCards(@Header("Authorization") token: String?, @Path("tabQuery") tabQuery: String): Observable<ArrayList<WelleNiaModel>>

    /**
     * Returns an untyped JsonElement, so the caller picks the model to map each card key's payload
     * into; a null query is left out of the URL.
     */
    @GET("cards/{key}")
    fun getCardData(@Header("Authorization") token: String?, @Path("key") key: String, @Query("query") query: String?): Observable<JsonElement>

    // course overview
    @GET("courses/{courseId}/overview")
    fun getCourseOverview(@Header("Authorization") token: String?, @Path("courseId") courseId: Int, @Query("paymentState") paymentState: Int?): Observable<GetOverviewModel>

    /**
     * The page number is always sent as given; this method does no paging of its own.
     */
    @GET("courses/{courseId}/coupons")
    fun getCourseCoupons(@Header("Authorization") token: String?, @Path("courseId") courseId: Int, @Query("page") page: Int): Observable<CourseCouponsModel>

    /**
     * Parses into the same CourseCouponsModel as the full coupon list, so the applied coupon comes
     * back in that list-shaped wrapper.
     */
    @GET("courses/{courseId}/coupons/applied")
    fun getAppliedCoupon(@Header("Authorization") token: String?, @Path("courseId") courseId: Int): Observable<CourseCouponsModel>

    /**
     * Returns the same model type as the listing, letting the caller refresh its coupon state from
     * the reply of the apply call.
     */
    @POST("courses/{courseId}/coupons/apply")
    fun applyCoupon(@Header("Authorization") token: String?, @Path("courseId") courseId: Int, @Body body: JsonObject): Observable<CourseCouponsModel>

    /**
     * Unlike applyCoupon, the reply is a raw JsonObject that the caller reads itself.
     */
    @POST("courses/{courseId}/coupons/remove")
    fun removeCoupon(@Header("Authorization") token: String?, @Path("courseId") courseId: Int, @Body body: JsonObject): Observable<JsonObject>

    /**
     * Caller-built JSON body; the reply is left as a raw JsonObject.
     */
    @POST("courses/{courseId}/like")
    fun likeCourse(@Header("Authorization") token: String?, @Path("courseId") courseId: Int, @Body body: JsonObject): Observable<JsonObject>

    /**
     * Same shape as likeCourse: a POST with a caller-built body and an untyped JsonObject reply.
     */
    @POST("courses/{courseId}/my-courses")
    fun addToMyCourse(@Header("Authorization") token: String?, @Path("courseId") courseId: Int, @Body body: JsonObject): Observable<JsonObject>

    /**
     * page is always sent; otherFaculty is added only when non-null, e.g. page 1 with null gives
     * ?page=1 alone.
     */
    @GET("courses/{courseId}/live-classes/upcoming")
    fun getUpcomingLiveClasses(@Header("Authorization") token: String?, @Path("courseId") courseId: Int, @Query("page") page: Int, @Query("otherFaculty") otherFaculty: Int?): Observable<ArrayList<UpcomingLiveModel>>

    /**
     * The whole target comes from the url argument: a relative value resolves against the base
     * URL, an absolute one is used as given.
     */
    @GET
    fun getFooterCourses(@Header("Authorization") token: String?, @Url url: String): Observable<CourseListModel>

    /**
     * The purchase parameters ride only in the JSON body; the course id selects the path.
     */
    @POST("courses/{courseId}/purchase")
    fun purchaseCourse(@Header("Authorization") token: String?, @Path("courseId") courseId: Int, @Body body: JsonObject): Observable<JsonObject>
    // live class
    @POST("live-sessions")
    fun createLiveSession(@Header("Authorization") token: String?, @Body body: JsonObject): Observable<CreateOVLiveSessionResponseModel>

    /**
     * A lookup sent as POST so the search criteria can travel in a JSON body; the reply type
     * differs from createLiveSession.
     */
    @POST("live-sessions/existing")
    fun getExistingSession(@Header("Authorization") token: String?, @Body body: JsonObject): Observable<GetExistingSessionResponseModel>

    /**
     * Fetches the same GetExistingSessionResponseModel as getExistingSession, but keyed by the
     * session id in the path.
     */
    @GET("live-sessions/{sessionId}")
    fun getExistingSessionById(@Header("Authorization") token: String?, @Path("sessionId") sessionId: Int): Observable<GetExistingSessionResponseModel>

    /**
     * Returns the same model as createLiveSession, so callers can treat an update reply like a
     * fresh creation.
     */
    @PUT("live-sessions/{sessionId}")
    fun updateLiveSession(
        @Header("Authorization") token: String?,
        @Path("sessionId") sessionId: Int,
        @Body body: JsonObject
    ): Observable<CreateOVLiveSessionResponseModel>

    /**
     * type is optional and dropped from the query when null; the session id is always in the path.
     */
    @PUT("live-sessions/{sessionId}/end")
    fun endLiveClass(
        @Header("Authorization") token: String?,
        @Path("sessionId") sessionId: Int,
        @Query("type") type: Int?
    ): Observable<EndLiveClassResponseModel>

    // chat
    @GET("chat/conversations/{id}")
    fun getConversation(@Header("Authorization") token: String?, @Path("id") conversationId: Int): Observable<ConversationModelV2>

    /**
     * userId is a non-null Int, so the query parameter is always present.
     */
    @GET("chat/conversations/check")
    fun checkConversation(@Header("Authorization") token: String?, @Query("userId") userId: Int): Observable<CreateConversationResponse>

    /**
     * Returns the same CreateConversationResponse as checkConversation, so both paths give callers
     * one result shape.
     */
    @POST("chat/conversations")
    fun startConversation(@Header("Authorization") token: String?, @Body body: JsonObject): Observable<CreateConversationResponse>

    /**
     * The conversation to change is named inside the JSON body, not in the path.
     */
    @PUT("chat/conversations")
    fun updateConversation(@Header("Authorization") token: String?, @Body body: JsonObject): Observable<BaseResponseModel>

    /**
     * Same path family as updateConversation; the permission fields are set by the caller's JSON.
     */
    @PUT("chat/conversations/permission")
    fun updatePermission(@Header("Authorization") token: String?, @Body body: JsonObject): Observable<BaseResponseModel>

    /**
     * Deletion is sent as a POST with a JSON body, not as an HTTP DELETE.
     */
    @POST("chat/messages/delete")
    fun deleteMessages(@Header("Authorization") token: String?, @Body body: JsonObject): Observable<BaseResponseModel>

    /**
     * Leaving is likewise a POST, with the conversation identified in the body.
     */
    @POST("chat/conversations/leave")
    fun leaveConversation(@Header("Authorization") token: String?, @Body body: JsonObject): Observable<BaseResponseModel>

    /**
     * The typed ReportAbusiveChat object is serialized by the registered converter, unlike the raw
     * JsonObject bodies around it.
     */
    @POST("chat/conversations/report")
    fun reportConversation(@Header("Authorization") token: String?, @Body report: ReportAbusiveChat): Observable<BaseResponseModel>

    /**
     * No parameters beyond the token; the reply feeds the report options the reportConversation
     * body is built from.
     */
    @GET("chat/report/meta")
    fun getReportMeta(@Header("Authorization") token: String?): Observable<ReportConversationModel>

    /**
     * With a null lastMessageId the query is omitted; with 42 the request becomes
     * chat/conversations/{id}/messages?lastMessageId=42.
     */
    @GET("chat/conversations/{id}/messages")
    fun getConversationMessages(@Header("Authorization") token: String?, @Path("id") conversationId: Int, @Query("lastMessageId") lastMessageId: Int?): Observable<ConversationMessagesResponse>

    /**
     * search is omitted when null, while limit and offset are always sent, e.g.
     * limit=20&offset=40.
     */
    @GET("chat/conversations/{id}/participants")
    fun getParticipants(
        @Header("Authorization") token: String?, @Path("id") conversationId: Int, @Query("search") search: String?,
        @Query("limit") limit: Int, @Query("offset") offset: Int
    ): Observable<ParticipantsModel>

    /**
     * The top-level array is read directly into an ArrayList of UserType.
     */
    @GET("chat/user-types")
    fun getChatUserTypes(@Header("Authorization") token: String?): Observable<ArrayList<UserType>>

    /**
     * Both filters go as single strings and are each omitted when null; the method builds neither
     * string.
     */
    @GET("chat/users")
    fun getChatUsers(@Header("Authorization") token: String?, @Query("userTypes") userTypes: String?, @Query("categories") categories: String?): Observable<ArrayList<ChatUser>>

    /**
     * parentIds is one string, omitted when null.
     */
    @GET("chat/categories")
    fun getChatCategories(@Header("Authorization") token: String?, @Query("parentIds") parentIds: String?): Observable<ChatCategoryResponseModel>

    /**
     * Parameterless apart from the token; the reply is a plain JSON array.
     */
    @GET("chat/options")
    fun getChatOptions(@Header("Authorization") token: String?): Observable<ArrayList<BottomSheetOption>>

    // notifications
    @GET("notifications/{type}")
    fun getNotifications(@Header("Authorization") token: String?, @Path("type") type: String?, @Query("limit") limit: Int, @Query("offset") offset: Int): Observable<NotificationResponseModel>

    @PUT("notifications/read")
    fun markAllNotificationsRead(@Header("Authorization") token: String?): Observable<BaseResponseModel>

    /**
     * Same empty-body PUT as markAllNotificationsRead, limited to the notification id in the path.
     */
    @PUT("notifications/{id}/read")
    fun markNotificationRead(@Header("Authorization") token: String?, @Path("id") id: Int): Observable<BaseResponseModel>

    /**
     * Returns the recipient lists as one RecipientsModel rather than a bare array.
     */
    @GET("notifications/recipients")
    fun getRecipients(@Header("Authorization") token: String?): Observable<RecipientsModel>

    // notices and announcements
    @GET("tutor/notices")
    fun getTutorNoticeHistory(
        @Header("Authorization") token: String?, @Query("type") type: String?, @Query("limit") limit: Int, @Query("offset") offset: Int,
        @Query("batchCode") batchCode: String?
    ): Observable<NoticeHistoryModel>

    /**
     * Unlike getTutorNoticeHistory, an extra optional studentId is passed; every nullable filter
     * is dropped from the query when null.
     */
    @GET("notices")
    fun getNoticeHistory(
        @Header("Authorization") token: String?, @Query("type") type: String?, @Query("limit") limit: Int, @Query("offset") offset: Int,
        @Query("batchCode") batchCode: String?, @Query("studentId") studentId: Int?
    ): Observable<NoticeHistoryModel>

    /**
     * limit and offset are always sent; batchCode is added only when non-null.
     */
    @GET("courses/{courseId}/announcements")
    fun getCourseAnnouncements(
        @Header("Authorization") token: String?, @Path("courseId") courseId: Int, @Query("limit") limit: Int, @Query("offset") offset: Int,
        @Query("batchCode") batchCode: String?
    ): Observable<GetAnnouncementResponseModel>

    /**
     * Returns a Retrofit Call rather than an Observable: nothing is sent until execute or enqueue
     * is called, and a Call runs once, so a retry needs clone().
     */
    @PUT("notices/{id}/status")
    fun updateNoticeStatus(@Header("Authorization") token: String?, @Path("id") noticeId: Int, @Query("userId") userId: Int, @Query("status") status: Int): Call<BaseResponseModel>

    /**
     * Both ids are path segments; the updated fields travel in the JSON body.
     */
    @PUT("courses/{courseId}/announcements/{id}")
    fun updateCourseAnnouncement(@Header("Authorization") token: String?, @Path("courseId") courseId: Int, @Path("id") announcementId: Int, @Body body: JsonObject): Observable<BaseResponseModel>

    /**
     * A plain DELETE with no body, addressed only by the two path ids.
     */
    @DELETE("courses/{courseId}/announcements/{id}")
    fun deleteCourseAnnouncement(@Header("Authorization") token: String?, @Path("courseId") courseId: Int, @Path("id") announcementId: Int): Observable<BaseResponseModel>

    /**
     * A null batchCode makes Retrofit throw before sending, because path values must be non-null.
     */
    @PUT("batches/{batchCode}/announcements/{id}")
    fun updateBatchAnnouncement(@Header("Authorization") token: String?, @Path("batchCode") batchCode: String?, @Path("id") announcementId: Int, @Body body: JsonObject): Observable<BaseResponseModel>

    /**
     * Same path as updateBatchAnnouncement, but a bodiless DELETE.
     */
    @DELETE("batches/{batchCode}/announcements/{id}")
    fun deleteBatchAnnouncement(@Header("Authorization") token: String?, @Path("batchCode") batchCode: String?, @Path("id") announcementId: Int): Observable<BaseResponseModel>

    // attachments
    @POST("uploads/urls")
    fun getUploadUrls(@Header("Authorization") token: String?, @Body body: JsonObject): Call<UploadUrlsModel>

    // enquiries
    @GET("enquiries")
    fun getEnquiries(@Header("Authorization") token: String?): Observable<ArrayList<EnquiryModel>>

    /**
     * caretakerTutorId is optional here and on the other enquiry calls, and is left out of the URL
     * when null.
     */
    @GET("enquiries/{id}/activities")
    fun getEnquiryActivities(@Header("Authorization") token: String?, @Path("id") enquiryId: Int, @Query("caretakerTutorId") caretakerTutorId: Int?): Observable<EnquiryListActivityModel>

    /**
     * Retrofit applies the query parameter after the body, so the request becomes
     * enquiries/{id}/activities?caretakerTutorId=… with the JSON body.
     */
    @POST("enquiries/{id}/activities")
    fun addEnquiryActivity(@Header("Authorization") token: String?, @Path("id") enquiryId: Int, @Body body: JsonObject, @Query("caretakerTutorId") caretakerTutorId: Int?): Observable<BaseResponseModel>

    /**
     * Two path ids select the activity; the body carries the new values.
     */
    @PUT("enquiries/{id}/activities/{activityId}")
    fun updateEnquiryActivity(
        @Header("Authorization") token: String?, @Path("id") enquiryId: Int, @Path("activityId") activityId: Int, @Body body: JsonObject,
        @Query("caretakerTutorId") caretakerTutorId: Int?
    ): Observable<BaseResponseModel>

    /**
     * Status change is a PUT with a caller-built body, optionally scoped by caretakerTutorId.
     */
    @PUT("enquiries/{id}/status")
    fun updateEnquiryStatus(@Header("Authorization") token: String?, @Path("id") enquiryId: Int, @Body body: JsonObject, @Query("caretakerTutorId") caretakerTutorId: Int?): Observable<BaseResponseModel>

    /**
     * Bodiless DELETE; only the optional caretakerTutorId is added to the query.
     */
    @DELETE("enquiries/{id}")
    fun deleteEnquiry(@Header("Authorization") token: String?, @Path("id") enquiryId: Int, @Query("caretakerTutorId") caretakerTutorId: Int?): Observable<BaseResponseModel>

    /**
     * Shares the batches path with the other getBatches overload; Kotlin picks the overload by
     * parameter types, and this one sends permission and mode as integers.
     */
    @GET("batches")
    fun getBatches(@Header("Authorization") token: String?, @Query("permission") permission: Int, @Query("mode") mode: Int, @Query("caretakerTutorId") caretakerTutorId: Int?): Observable<BatchBaseListModel>

    /**
     * The new student's fields are supplied entirely by the caller's JSON.
     */
    @POST("students")
    fun addStudent(@Header("Authorization") token: String?, @Body body: JsonObject): Observable<BaseResponseModel>
    // course store
    @GET("videostore/tabs")
    fun getVideoStoreTabs(@Header("Authorization") token: String?): Observable<ArrayList<TabModel>>

    /**
     * Query parameters follow the argument order and nulls are dropped, e.g. ("live", 2, null,
     * null, null, null) gives videostore/courses?tabCategory=live&page=2.
     */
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

    /**
     * Tutor-side batch details; the student variant below parses into the same model.
     */
    @GET("batches/{batchCode}")
    fun getBatchDetails(@Header("Authorization") token: String?, @Path("batchCode") batchCode: String?): Observable<BatchDetailResponseModel>

    /**
     * Same reply type as getBatchDetails, with an optional studentId added to the query.
     */
    @GET("student/batches/{batchCode}")
    fun getStudentBatchDetails(@Header("Authorization") token: String?, @Path("batchCode") batchCode: String?,
                               @Query("studentId") studentId: Int?): Observable<BatchDetailResponseModel>

    /**
     * The batches to archive are listed in the JSON body, so one call can cover several.
     */
    @PUT("batches/archive")
    fun archiveBatch(@Header("Authorization") token: String?, @Body body: JsonObject): Observable<ArchiveBatchesResponse>

    /**
     * sessionId is typed nullable, but Retrofit throws on a null path value, so callers must
     * supply it.
     */
    @DELETE("agora/sessions/{sessionId}")
    fun deleteAgoraSession(@Header("Authorization") token: String?, @Path("sessionId") sessionId: Int?): Observable<BaseResponseModel>

    /**
     * Same precondition as deleteAgoraSession: a null sessionId fails before any request is sent.
     */
    @DELETE("live/sessions/{sessionId}")
    fun deleteLiveSession(@Header("Authorization") token: String?, @Path("sessionId") sessionId: Int?): Observable<BaseResponseModel>

    /**
     * The study-material settings travel in the JSON body; the batch is selected by the encoded
     * path code.
     */
    @PUT("batches/{batchCode}/study-material")
    fun updateBatchStudyMaterial(@Header("Authorization") token: String?, @Path("batchCode") batchCode: String?,
                                 @Body body: JsonObject): Observable<BaseResponseModel>

    /**
     * This path takes a numeric batch id, not the batch code; day is always sent.
     */
    @GET("batches/{batchId}/timings")
    fun getClassTimings(@Header("Authorization") token: String?, @Path("batchId") batchId: Int, @Query("day") day: Int): Observable<ArrayList<Timing>>

    /**
     * A timing is addressed directly by its own id, without the batch.
     */
    @DELETE("timings/{timingId}")
    fun deleteClassTiming(@Header("Authorization") token: String?, @Path("timingId") timingId: Int): Observable<BaseResponseModel>

    /**
     * The reply is a bare JSON array of per-co-owner settings.
     */
    @GET("batches/{batchCode}/coowner-settings")
    fun getCoownerSettings(@Header("Authorization") token: String?, @Path("batchCode") batchCode: String?): Observable<ArrayList<BatchCoownerSettingsModel>>

    /**
     * Sends the whole list back and receives the stored list, so the caller can replace its copy
     * with the reply.
     */
    @PUT("batches/{batchCode}/coowner-settings")
    fun updateCoownerSettings(@Header("Authorization") token: String?, @Path("batchCode") batchCode: String?,
                              @Body settings: ArrayList<BatchCoownerSettingsModel>): Observable<ArrayList<BatchCoownerSettingsModel>>

    /**
     * The tab-order model fetched here is the same type updateBatchTabs sends.
     */
    @GET("batches/{batchCode}/tabs")
    fun getBatchTabs(@Header("Authorization") token: String?, @Path("batchCode") batchCode: String?): Observable<BatchTabsOrderSettings>

    /**
     * The typed body is serialized by the converter; the reply echoes the saved order.
     */
    @PUT("batches/{batchCode}/tabs")
    fun updateBatchTabs(@Header("Authorization") token: String?, @Path("batchCode") batchCode: String?,
                        @Body tabs: BatchTabsOrderSettings): Observable<BatchTabsOrderSettings>

    /**
     * Token-only GET returning a JSON array of batches for selection lists.
     */
    @GET("batches/select")
    fun getSelectableBatches(@Header("Authorization") token: String?): Observable<ArrayList<BatchList>>

    /**
     * The targets and content of the announcement are all defined by the JSON body.
     */
    @POST("announcements")
    fun sendAnnouncement(@Header("Authorization") token: String?, @Body body: JsonObject): Observable<BaseResponseModel>

    @GET("videostore/categories")
    fun getStoreCategories(@Header("Authorization") token: String?): Observable<GetCategoryResponseModel>

    /**
     * Single category by numeric id; the reply type matches getCourseCategories.
     */
    @GET("videostore/categories/{categoryId}")
    fun getStoreCategory(@Header("Authorization") token: String?, @Path("categoryId") categoryId: Int): Observable<CategoryResponseModel>

    /**
     * Every filter is nullable and omitted when null, e.g. minPrice 100 and maxPrice null gives
     * only ?minPrice=100.
     */
    @GET("videostore/categories/{categoryId}/courses")
    fun getCategoryCourses(
        @Header("Authorization") token: String?,
        @Path("categoryId") categoryId: Int,
        @Query("categoryIds") categoryIds: String?,
        @Query("filterIds") filterIds: String?,
        @Query("minPrice") minPrice: Int?,
        @Query("maxPrice") maxPrice: Int?
    ): Observable<CourseListModel.CourseList>

    /**
     * The filter types from here supply the typeId for getFilterOptions.
     */
    @GET("videostore/filters")
    fun getStoreFilters(@Header("Authorization") token: String?): Observable<ArrayList<FilterModel>>

    /**
     * Options come back as NameId pairs in a bare array.
     */
    @GET("videostore/filters/{typeId}/options")
    fun getFilterOptions(@Header("Authorization") token: String?, @Path("typeId") typeId: Int): Observable<ArrayList<NameId>>

    /**
     * Returns the same CategoryResponseModel that saveCourseCategories accepts, so a fetched model
     * can be edited and sent back.
     */
    @GET("videostore/courses/{courseId}/categories")
    fun getCourseCategories(@Header("Authorization") token: String?, @Path("courseId") courseId: Int): Observable<CategoryResponseModel>

    /**
     * The reply is left as untyped JsonElement.
     */
    @PUT("videostore/courses/{courseId}/categories")
    fun saveCourseCategories(@Header("Authorization") token: String?, @Path("courseId") courseId: Int, @Body body: CategoryResponseModel): Observable<JsonElement>

    /**
     * Lists the course's faculty as one CourseFacultiesModel.
     */
    @GET("videostore/courses/{courseId}/faculties")
    fun getCourseFaculties(@Header("Authorization") token: String?, @Path("courseId") courseId: Int): Observable<CourseFacultiesModel>

    @POST("videostore/courses/{courseId}/faculties/{facultyId}")
    fun addCourseFaculty(@Header("Authorization") token: String?, @Path("courseId") courseId: Int, @Path("facultyId") facultyId: Int?): Observable<JsonElement>

    /**
     * Mirror of addCourseFaculty on the same path, using DELETE.
     */
    @DELETE("videostore/courses/{courseId}/faculties/{facultyId}")
    fun removeCourseFaculty(@Header("Authorization") token: String?, @Path("courseId") courseId: Int, @Path("facultyId") facultyId: Int?): Observable<JsonElement>

    /**
     * The ResellSettingsModel read here is the type saveResellSettings writes back.
     */
    @GET("videostore/courses/{courseId}/resell")
    fun getResellSettings(@Header("Authorization") token: String?, @Path("courseId") courseId: Int): Observable<ResellSettingsModel>

    /**
     * Typed body, untyped JsonElement reply.
     */
    @PUT("videostore/courses/{courseId}/resell")
    fun saveResellSettings(@Header("Authorization") token: String?, @Path("courseId") courseId: Int, @Body body: ResellSettingsModel): Observable<JsonElement>

    /**
     * Batches linked to a course are parsed into CourseDetailModel.
     */
    @GET("videostore/courses/{courseId}/batches")
    fun getCourseBatches(@Header("Authorization") token: String?, @Path("courseId") courseId: Int): Observable<CourseDetailModel>

    /**
     * Candidate users for the recommendation, returned as a bare array.
     */
    @GET("videostore/courses/{courseId}/recommend/users")
    fun getRecommendUsers(@Header("Authorization") token: String?, @Path("courseId") courseId: Int): Observable<ArrayList<RecommendUser>>

    /**
     * The chosen recipients travel in the JSON body built by the caller.
     */
    @POST("videostore/courses/{courseId}/recommend")
    fun recommendCourse(@Header("Authorization") token: String?, @Path("courseId") courseId: Int, @Body body: JsonObject): Observable<JsonElement>

    // selection lists
    @GET("homework/{homeworkId}/students")
    fun getHomeworkStudents(@Header("Authorization") token: String?, @Path("homeworkId") homeworkId: Int,
                            @Query("status") status: Int?): Observable<ArrayList<AssignmentStudentInfoModel>>

    /**
     * The reminder targets come from the body; the homework is selected by the path id.
     */
    @POST("homework/{homeworkId}/remind")
    fun remindHomework(@Header("Authorization") token: String?, @Path("homeworkId") homeworkId: Int, @Body body: JsonObject): Observable<BaseResponseModel>

    /**
     * Token-only GET returning students for selection lists.
     */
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

    /**
     * Unlike the tutor variant, studentId is a non-null query parameter and is always sent; month,
     * year, limit and offset are always sent too.
     */
    @GET("student/batches/{batchId}/attendance")
    fun getStudentAttendance(@Header("Authorization") token: String?, @Path("batchId") batchId: Int, @Query("studentId") studentId: Int,
                             @Query("month") month: Int, @Query("year") year: Int, @Query("limit") limit: Int,
                             @Query("offset") offset: Int): Observable<StudentAttendanceModel>

    /**
     * The feedback fields are all caller-defined JSON.
     */
    @POST("student/attendance/feedback")
    fun submitStudentFeedback(@Header("Authorization") token: String?, @Body body: JsonObject): Observable<BaseResponseModel>

    // test marks
    @GET("student-homework/{studentHomeworkId}/marks")
    fun getHomeworkMarks(@Header("Authorization") token: String?, @Path("studentHomeworkId") id: Int): Observable<ArrayList<TestSections>>

    /**
     * Sends the whole section list and receives the saved list back, keyed by the student homework
     * id in the path.
     */
    @PUT("student-homework/{studentHomeworkId}/marks")
    fun saveHomeworkMarks(@Header("Authorization") token: String?, @Path("studentHomeworkId") id: Int,
                          @Body sections: ArrayList<TestSections>): Observable<ArrayList<TestSections>>
    // coupons
    @GET("coupons")
    fun getCoupons(@Header("Authorization") token: String?): Observable<ArrayList<co.valmera.app.ui.tutor.couponManagement.couponModels.CouponListingModel>>

    /**
     * The coupon code is percent-encoded into one path segment.
     */
    @GET("coupons/{code}")
    fun getCouponDetails(@Header("Authorization") token: String?, @Path("code") code: String): Observable<co.valmera.app.ui.tutor.couponManagement.couponModels.CouponDetailsModel>

    /**
     * Creation reply is left as raw JsonElement.
     */
    @POST("coupons")
    fun createCoupon(@Header("Authorization") token: String?, @Body body: JsonObject): Observable<JsonElement>

    /**
     * Only a page number; no search or filter parameters exist here.
     */
    @GET("coupons/students")
    fun getCouponStudents(@Header("Authorization") token: String?, @Query("page") page: Int): Observable<co.valmera.app.ui.tutor.couponManagement.couponModels.CouponStudentsModel>

    // live class courses
    @GET("live/courses")
    fun getLiveCourses(@Header("Authorization") token: String?): Observable<ArrayList<co.valmera.app.data.model.liveClasses.courseList.LiveCourseModel>>
    // student profile
    @GET("users/{userId}/profile")
    fun getUserProfile(@Header("Authorization") token: String?, @Path("userId") userId: Int): Observable<TabsResponseModel>

    /**
     * The image reference goes in the JSON body, not as a multipart upload.
     */
    @PUT("users/{userId}/profile/image")
    fun updateProfileImage(@Header("Authorization") token: String?, @Path("userId") userId: Int, @Body body: JsonObject): Observable<JsonElement>

    @Multipart
    @POST("uploads")
    fun uploadFile(@Header("Authorization") token: String?, @Part file: MultipartBody.Part): Observable<Attachment>

    /**
     * tabCategory is a non-null Int and always sent.
     */
    @GET("users/{userId}/profile/info")
    fun getProfileInfo(@Header("Authorization") token: String?, @Path("userId") userId: Int, @Query("tabCategory") tabCategory: Int): Observable<InfoResponseModel>

    /**
     * Takes a JsonElement body, so the caller may send an object or an array for the section.
     */
    @PUT("users/{userId}/profile/sections/{sectionId}")
    fun updateProfileSection(@Header("Authorization") token: String?, @Path("userId") userId: Int, @Path("sectionId") sectionId: Int, @Body body: JsonElement): Observable<JsonElement>

    /**
     * Bodiless DELETE addressed by both student and parent ids.
     */
    @DELETE("students/{studentId}/parents/{parentId}")
    fun deleteParent(@Header("Authorization") token: String?, @Path("studentId") studentId: Int, @Path("parentId") parentId: Int): Observable<JsonElement>

    /**
     * Here tabCategory is nullable and omitted when null, unlike the other profile tabs.
     */
    @GET("users/{userId}/profile/courses")
    fun getProfileCourses(@Header("Authorization") token: String?, @Path("userId") userId: Int, @Query("tabCategory") tabCategory: Int?): Observable<CoursesTabResponse>

    /**
     * tabCategory is always sent for the batches tab.
     */
    @GET("users/{userId}/profile/batches")
    fun getProfileBatches(@Header("Authorization") token: String?, @Path("userId") userId: Int, @Query("tabCategory") tabCategory: Int): Observable<BatchProgressResponse>

    /**
     * batchCode is non-null, studentId is nullable, yet both are path values, so a null studentId
     * throws.
     */
    @PUT("batches/{batchCode}/students/{studentId}/status")
    fun changeStudentStatus(@Header("Authorization") token: String?, @Path("batchCode") batchCode: String, @Path("studentId") studentId: Int?, @Body body: JsonObject): Observable<JsonElement>

    /**
     * Same path values as changeStudentStatus, sent as a bodiless DELETE.
     */
    @DELETE("batches/{batchCode}/students/{studentId}")
    fun removeStudentFromBatch(@Header("Authorization") token: String?, @Path("batchCode") batchCode: String, @Path("studentId") studentId: Int?): Observable<JsonElement>

    /**
     * Join request details go in the body; the target batch is in the path.
     */
    @POST("batches/{batchCode}/join-requests")
    fun requestToJoinBatch(@Header("Authorization") token: String?, @Path("batchCode") batchCode: String, @Body body: JsonObject): Observable<JsonElement>

    /**
     * Token-only GET returning the tutor's batches as a bare array.
     */
    @GET("tutor/batches")
    fun getTutorBatches(@Header("Authorization") token: String?): Observable<ArrayList<BatchBaseModel>>

    /**
     * The student and batch selections are both carried in one JSON body.
     */
    @POST("batches/students")
    fun addStudentToBatches(@Header("Authorization") token: String?, @Body body: JsonObject): Observable<JsonElement>

    /**
     * tabCategory and subTabId are always sent; each of the six string filters is dropped when
     * null, so all nulls give only those two parameters.
     */
    @GET("users/{userId}/profile/performance")
    fun getProfilePerformance(
        @Header("Authorization") token: String?, @Path("userId") userId: Int, @Query("tabCategory") tabCategory: Int,
        @Query("subTabId") subTabId: Int, @Query("batchIds") batchIds: String?, @Query("courseIds") courseIds: String?,
        @Query("startDate") startDate: String?, @Query("endDate") endDate: String?, @Query("testTypes") testTypes: String?
    ): Observable<PerformanceResponseModel>

    /**
     * The same string filters as getProfilePerformance, but without subTabId and with a nullable
     * tabCategory.
     */
    @GET("users/{userId}/profile/assignments")
    fun getProfileAssignments(
        @Header("Authorization") token: String?, @Path("userId") userId: Int, @Query("tabCategory") tabCategory: Int?,
        @Query("batchIds") batchIds: String?, @Query("courseIds") courseIds: String?,
        @Query("startDate") startDate: String?, @Query("endDate") endDate: String?, @Query("testTypes") testTypes: String?
    ): Observable<Assignment>

    /**
     * tabCategory always sent; the reply groups payments in PaymentsResponseModel.
     */
    @GET("users/{userId}/profile/payments")
    fun getProfilePayments(@Header("Authorization") token: String?, @Path("userId") userId: Int, @Query("tabCategory") tabCategory: Int): Observable<PaymentsResponseModel>

    /**
     * Bodiless POST keyed by transaction id; the reply reuses the CreateLeadResponse type from
     * createLead.
     */
    @POST("payments/transactions/{transactionId}/pay-full")
    fun payFullFees(@Header("Authorization") token: String?, @Path("transactionId") transactionId: Int): Observable<CreateLeadResponse>

    /**
     * The reminder targets are defined in the JSON body.
     */
    @POST("payments/reminders")
    fun sendFeeReminder(@Header("Authorization") token: String?, @Body body: JsonObject): Observable<JsonElement>

    // free study material (FreeResourcesPresenter)
    @GET("batches/{batchId}/free-resources")
    fun getBatchFreeResources(
        @Header("Authorization") token: String?, @Path("batchId") batchId: String?, @Query("folderId") folderId: Int,
        @Query("search") search: String?, @Query("hidden") hidden: String?, @Query("limit") limit: Int, @Query("offset") offset: Int
    ): Observable<FreeResourceV2ApiModel>

    /**
     * Adds filterType to the listing parameters; limit and offset are always present.
     */
    @GET("batches/{batchId}/free-resources/search")
    fun searchBatchFreeResources(
        @Header("Authorization") token: String?, @Path("batchId") batchId: String?, @Query("folderId") folderId: Int,
        @Query("search") search: String?, @Query("hidden") hidden: String?, @Query("filterType") filterType: String?,
        @Query("limit") limit: Int, @Query("offset") offset: Int
    ): Observable<FreeResourceV2ApiModel>

    /**
     * Org-wide listing with no batch in the path; orderBy is omitted when null.
     */
    @GET("free-resources")
    fun getFreeResources(
        @Header("Authorization") token: String?, @Query("folderId") folderId: Int, @Query("search") search: String?,
        @Query("hidden") hidden: String?, @Query("orderBy") orderBy: String?, @Query("limit") limit: Int, @Query("offset") offset: Int
    ): Observable<FreeResourceV2ApiModel>

    @HTTP(method = "DELETE", path = "free-resources/folders", hasBody = true)
    fun deleteFolders(@Header("Authorization") token: String?, @Query("batchId") masterBatchId: String?, @Body body: JsonObject?): Observable<BaseResponseModel>

    /**
     * The body is typed nullable but Retrofit throws on null, so callers must pass the folder
     * JSON.
     */
    @PUT("free-resources/folders/hide")
    fun hideFolders(@Header("Authorization") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel>

    /**
     * Same body rule as hideFolders.
     */
    @PUT("free-resources/folders/unhide")
    fun unhideFolders(@Header("Authorization") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel>

    @HTTP(method = "DELETE", path = "free-resources/videos", hasBody = true)
    fun deleteVideos(@Header("Authorization") token: String?, @Body body: JsonObject): Observable<BaseResponseModel>

    @HTTP(method = "DELETE", path = "batches/{batchCode}/resources/{videoId}")
    fun deleteBatchVideo(@Header("Authorization") token: String?, @Path("batchCode") batchCode: String?, @Path("videoId") videoId: Int): Observable<BaseResponseModel>

    /**
     * Tags, sortBy and search are each omitted when null; limit and offset are always sent.
     */
    @GET("batches/{batchCode}/resources")
    fun getTutorBatchResources(
        @Header("Authorization") token: String?, @Path("batchCode") batchCode: String?, @Query("tags") tags: String?,
        @Query("limit") limit: Int, @Query("offset") offset: Int, @Query("sortBy") sortBy: String?, @Query("search") search: String?
    ): Observable<ResourceItemModel>

    /**
     * Student variant of getTutorBatchResources under the student prefix, with an extra optional
     * studentId.
     */
    @GET("student/batches/{batchCode}/resources")
    fun getStudentBatchResources(
        @Header("Authorization") token: String?, @Path("batchCode") batchCode: String?, @Query("tags") tags: String?,
        @Query("limit") limit: Int, @Query("offset") offset: Int, @Query("sortBy") sortBy: String?, @Query("search") search: String?,
        @Query("studentId") studentId: Int?
    ): Observable<ResourceItemModel>

    /**
     * isFree is a non-null Int, so it is always in the query; the other filters drop out when
     * null.
     */
    @GET("tags")
    fun getTags(
        @Header("Authorization") token: String?, @Query("isFree") isFree: Int, @Query("batchCode") batchCode: String?,
        @Query("search") search: String?
    ): Observable<TagsListModel>

    /**
     * The new visibility travels in the JSON body.
     */
    @PUT("batches/{batchCode}/resources/{id}/visibility")
    fun updateResourceVisibility(
        @Header("Authorization") token: String?, @Path("batchCode") batchCode: String?, @Path("id") id: Int, @Body body: JsonObject
    ): Observable<BaseResponseModel>

    // practice tests (UpdateTestActivity)
    @GET("batches/{batchCode}/practice-tests/{testId}")
    fun getPracticeTest(@Header("Authorization") token: String?, @Path("batchCode") batchCode: String?, @Path("testId") testId: Int): Observable<PracticeTestModel>

    /**
     * Creation takes only a JSON body; the batch code selects the path.
     */
    @POST("batches/{batchCode}/practice-tests")
    fun createPracticeTest(@Header("Authorization") token: String?, @Path("batchCode") batchCode: String?, @Body body: JsonObject): Observable<BaseResponseModel>

    /**
     * Same path as getPracticeTest with PUT, and the edits in the JSON body.
     */
    @PUT("batches/{batchCode}/practice-tests/{testId}")
    fun updatePracticeTest(@Header("Authorization") token: String?, @Path("batchCode") batchCode: String?, @Path("testId") testId: Int, @Body body: JsonObject): Observable<BaseResponseModel>
    // grow: posters
    @GET("grow/posters")
    fun getPosters(@Header("Authorization") token: String?): Observable<ArrayList<PosterItemModel>>
    // grow: video templates
    @GET("grow/templates/types")
    fun getTemplateTypes(@Header("Authorization") token: String?): Observable<TemplateTypesModel>

    /**
     * Token-only GET for the user's generated videos.
     */
    @GET("grow/videos")
    fun getMyVideos(@Header("Authorization") token: String?): Observable<MyVideosTemplatesModel>

    /**
     * The video id here is a String path value, unlike the Int ids elsewhere.
     */
    @DELETE("grow/videos/{videoId}")
    fun deleteVideo(@Header("Authorization") token: String?, @Path("videoId") videoId: String): Observable<JsonElement>
    // course content, live recordings and content updates
    @GET("contents")
    fun getCourseContents(
        @Header("Authorization") token: String?, @Query("courseId") courseId: Int?, @Query("folderId") folderId: Int,
        @Query("freeContent") freeContent: Int, @Query("search") search: String?, @Query("page") page: Int
    ): Observable<GetBatchContentModel>

    /**
     * Marks a content item as viewed with extra details in the body.
     */
    @POST("contents/{contentId}/viewed")
    fun markContentViewed(@Header("Authorization") token: String?, @Path("contentId") contentId: Int, @Body body: JsonObject): Observable<BaseResponseModel>

    /**
     * Returns the pending updates of a course.
     */
    @GET("courses/{courseId}/updates")
    fun getContentUpdates(@Header("Authorization") token: String?, @Path("courseId") courseId: Int): Observable<GetQuasaLixModel>

    /**
     * Bodiless POST: Retrofit sends an empty body, and acceptance is selected by the path alone.
     */
    @POST("courses/{courseId}/updates/accept")
    fun acceptContentUpdates(@Header("Authorization") token: String?, @Path("courseId") courseId: Int): Observable<BaseResponseModel>

    /**
     * id, type and page are always sent; only search is optional.
     */
    @GET("live-classes/recordings")
    fun getLiveRecordings(
        @Header("Authorization") token: String?, @Query("id") id: Int, @Query("type") type: Int,
        @Query("search") search: String?, @Query("page") page: Int
    ): Observable<LiveClassListingResponse>

    /**
     * The Boolean flag is written into the query as true or false.
     */
    @GET("live-classes/{id}/info")
    fun getLiveClassInfo(@Header("Authorization") token: String?, @Path("id") id: Int, @Query("isAgora") isAgora: Boolean): Observable<LiveClassInfoDataModel>

    /**
     * Bodiless DELETE keyed by the live class id.
     */
    @DELETE("live-classes/{id}")
    fun deleteLiveClass(@Header("Authorization") token: String?, @Path("id") id: Int): Observable<BaseResponseModel>
    // leaderboard (LeaderboardPresenter)
    @GET("tests/{testId}/leaderboard")
    fun getLeaderboard(
        @Header("Authorization") token: String?, @Path("testId") testId: Int, @Query("batchTestId") batchTestId: Int?,
        @Query("batchIds") batchIds: String?, @Query("limit") limit: Int, @Query("offset") offset: Int
    ): Observable<co.valmera.app.data.model.leaderboard.LeaderboardResponseModel>
    // grow: video template editor
    @GET("grow/templates")
    fun getVideoTemplates(@Header("Authorization") token: String?, @Query("type") type: String?): Observable<VideoTemplatesModel>

    /**
     * The part named data carries the caller's RequestBody; each element of images becomes its own
     * part, and an empty list adds none.
     */
    @Multipart
    @POST("grow/videos")
    fun createVideo(@Header("Authorization") token: String?, @Part("data") data: RequestBody, @Part images: List<MultipartBody.Part>): Observable<JsonElement>
    // attendance of a class
    @GET("batches/{batchId}/classes")
    fun getBatchTimings(@Header("Authorization") token: String?, @Path("batchId") batchId: Int, @Query("orgId") orgId: Int?,
                        @Query("date") date: String?, @Query("filter") filter: String, @Query("limit") limit: Int,
                        @Query("offset") offset: Int, @Query("search") search: String?): Observable<co.valmera.app.data.model.batch.batchtiming.BatchTimingModel>

    /**
     * date and classId are each omitted when null; the reply is a bare array.
     */
    @GET("batches/{batchId}/attendance")
    fun getClassAttendance(@Header("Authorization") token: String?, @Path("batchId") batchId: Int, @Query("date") date: String?,
                           @Query("classId") classId: Int?): Observable<ArrayList<co.valmera.app.data.model.attendance.ClassAttendance>>

    /**
     * Saves the attendance list carried in the JSON body; the batch is selected by its numeric id.
     */
    @POST("batches/{batchId}/attendance")
    fun saveClassAttendance(@Header("Authorization") token: String?, @Path("batchId") batchId: Int, @Body body: JsonObject): Observable<BaseResponseModel>
}
