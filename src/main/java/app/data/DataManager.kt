/*
 * Declares the one contract through which the app reads and writes its stored preferences and
 * reaches the backend, so callers touch neither storage nor HTTP directly. Getters such as
 * getAccessToken and getCaretakerTutorId supply values that callers pass back as parameters to
 * many server calls. Most calls answer an RxJava Observable; a few answer a Retrofit Call, which
 * sends nothing until the caller executes or enqueues it. A fetched result, such as org settings,
 * org details or the tax rate, is kept only once it is handed to the matching setter, so its
 * getter reports it only after that setter has run.
 */
package app.data

import co.valmera.app.data.model.liveClasses.LiveClassInfoDataModel
import co.valmera.app.data.model.liveClasses.LiveClassListingResponse
import co.valmera.app.data.model.videostore.content.GetBatchContentModel
import co.valmera.app.data.model.videostore.contentupdates.GetQuasaLixModel
import co.valmera.app.data.model.grow.videos.TemplateTypesModel
import co.valmera.app.data.model.grow.videos.MyVideosTemplatesModel
import co.valmera.app.data.model.grow.videos.VideoTemplatesModel
import okhttp3.RequestBody
import co.valmera.app.data.model.grow.posters.PosterItemModel
import app.common.util.AppConstants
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
import co.valmera.app.data.model.jwplayer.HelpVideoData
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
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.studentprofile.Assignment
import co.valmera.app.data.model.studentprofile.TabsResponseModel
import co.valmera.app.data.model.studentprofile.payments.PaymentsResponseModel
import co.valmera.app.data.model.studentprofile.performance.PerformanceResponseModel
import co.valmera.app.data.model.studentprofile.batch.BatchProgressResponse
import co.valmera.app.data.model.studentprofile.course.CoursesTabResponse
import co.valmera.app.data.model.studentprofile.info.InfoResponseModel
import co.valmera.app.data.model.liveClasses.EndLiveClassResponseModel
import co.valmera.app.data.model.openvidu.createSessionRM.CreateOVLiveSessionResponseModel
import co.valmera.app.data.model.openvidu.models.getExistingSession.GetExistingSessionResponseModel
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
import okhttp3.MultipartBody
import com.google.gson.JsonObject
import io.reactivex.Observable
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
import okhttp3.ResponseBody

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
    /**
     * The long-lived half of the token pair, nullable like the access token; clearSession forgets
     * both, so either getter may answer null after it as well as before login.
     */
    fun getRefreshToken(): String?
    fun setRefreshToken(token: String?)
    /**
     * Write-only in this contract: no getter returns the expiry, so a caller of this interface
     * cannot compare it with the clock.
     */
    fun setTokenExpiryTime(time: Long)
    /**
     * A plain Int with no null for "no user"; what it answers before setUserId, or after
     * clearUserData forgets the id, is the store's default.
     */
    fun getUserId(): Int
    fun setUserId(id: Int)
    /**
     * The type is a bare number and nothing here maps it to roles, so each caller must agree on
     * its values; clearUserData forgets it along with the id.
     */
    fun getUserType(): Int
    fun setUserType(type: Int)
    /**
     * The picked student, for calls that take a nullable studentId such as getStudentDashboard,
     * getBatchTests and getStudentBatchDetails.
     */
    fun getSelectedStudentId(): Int
    fun setSelectedStudentId(id: Int)

    /** Forgets the logged-in user: every stored preference goes. */
    fun clearPreferences()

    // Server calls
    fun refreshToken(body: JsonObject): Observable<AuthTokenModel>

    // session and org (BaseViewModel)
    fun setLoggedInMode(mode: AppConstants.LoggedInMode)
    /**
     * Nullable until setDeviceToken stores one. It is not among what clearUserData or clearSession
     * are said to forget, so only clearPreferences, which drops every preference, is sure to
     * remove it.
     */
    fun getDeviceToken(): String?
    fun setDeviceToken(token: String?)
    /** Forgets who the user is (id, type, name and contact, role ids). */
    fun clearUserData()
    /** Forgets the session's tokens. */
    fun clearSession()
    /**
     * Name, email and mobile fall under what clearUserData forgets ("name and contact"), so these
     * getters may answer null after it.
     */
    fun getUserName(): String?
    fun setUserName(name: String?)
    fun getUserEmail(): String?
    fun setUserEmail(email: String?)
    fun getUserMobile(): String?
    fun setUserMobile(mobile: String?)
    /**
     * Picture, birth date and bio are written here, but only the picture has a getter
     * (getUserImageUrl, further down); dob and bio cannot be read back through this interface.
     */
    fun setUserImageUrl(url: String?)
    fun setUserDob(dob: String?)
    fun setUserBio(bio: String?)
    /**
     * Of the guest, parent, student and tutor ids set here, only the tutor's has a getter
     * (getTutorId), so the other three are write-only in this contract.
     */
    fun setGuestId(id: Int)
    fun setParentId(id: Int)
    fun setStudentId(id: Int)
    fun setTutorId(id: Int)
    /**
     * Children and parents are stored as raw JSON strings, so callers serialize before setting and
     * parse after getting; only the children's list can be read back.
     */
    fun getChildrenJson(): String?
    fun setChildrenJson(json: String?)
    fun setParentsJson(json: String?)
    /**
     * These three settings are stored as Int rather than Boolean, so the signature accepts any
     * number and callers must agree on which values mean on and off.
     */
    fun setSmsSetting(value: Int)
    fun setEmailSetting(value: Int)
    fun setNotificationSetting(value: Int)
    /**
     * Premium expiry, status and type are stored separately; getPremiumStatus, further down,
     * answers what setPremiumStatus last stored, or NO when nothing was.
     */
    fun setPremiumExpiry(expiry: String?)
    fun setPremiumStatus(status: Int)
    fun setPremiumType(type: String?)
    /**
     * The only premium value readable as text; it is nullable, so callers must handle a plan that
     * was never stored.
     */
    fun getPremiumPlan(): String?
    fun setUpgradeToProModel(json: String?)
    /**
     * No setter for this value appears in the contract, so it comes from whatever the store
     * already holds.
     */
    fun getFeatureStatus(): Int
    /**
     * The key may be null and the answer is a non-null Boolean, so a missing or null key still
     * yields true or false rather than null.
     */
    fun isFlagEnabled(key: String?): Boolean
    /**
     * Org details kept as JSON text; a caller can serialize the OrgDetailsResponse that
     * fetchOrganizationDetails answers and pass it to setOrgDetailsJson, so later reads need no
     * network.
     */
    fun getOrgDetailsJson(): String?
    fun setOrgDetailsJson(json: String?)
    /**
     * Feature switches are plain Booleans with no getters here, so screens that need them read
     * them through other preferences, not this interface.
     */
    fun setContentStoreFeature(enabled: Boolean)
    fun setStoreEnabled(enabled: Boolean)
    fun setGroupStudyEnabled(enabled: Boolean)
    fun setWatermarkActive(active: Boolean)
    fun setWebSocketEnabled(enabled: Boolean)
    /**
     * Keys and ids for outside services are nullable strings, so a caller may pass null.
     */
    fun setFacebookAppId(id: String?)
    fun setYoutubeKey(key: String?)
    /**
     * Nullable ArrayList of the same type setHelpVideos takes, so a list stored there can be read
     * back whole; null means none is available.
     */
    fun getHelpVideos(): ArrayList<HelpVideoData>?
    fun setHelpVideos(videos: ArrayList<HelpVideoData>?)
    /**
     * A Float, so a fractional rate fits; getTax, further down, reads it back, and a caller
     * typically takes it from the FeeSettingsModel that getFeeSettings answers.
     */
    fun setTax(tax: Float)
    /**
     * Stored as a plain Int; getCaretakerTutorId answers it, and calls such as getFeeSettings and
     * the enquiry calls accept it as a nullable parameter.
     */
    fun setCaretakerTutorId(id: Int)
    /**
     * The token is passed in, not read inside, so the caller decides which session the request
     * belongs to; the signature allows null.
     */
    fun fetchOrganizationDetails(token: String?): Observable<OrgDetailsResponse>
    /**
     * caretakerTutorId is nullable, so a caller without one passes null.
     */
    fun getFeeSettings(token: String?, caretakerTutorId: Int?): Observable<FeeSettingsModel>
    // student dashboard
    /** The dashboard of the logged-in student, or of [studentId] when one is selected. */
    fun getStudentDashboard(token: String?, studentId: Int?): Observable<StudentDashboardModel>
    /**
     * Tests of the batch named by batchCode; studentId is nullable, as in getStudentDashboard
     * above.
     */
    fun getBatchTests(token: String?, batchCode: String?, studentId: Int?): Observable<StudentBatchTestModel>

    // login
    fun setOrgSettingsJson(json: String?)
    /**
     * Unlike most calls it takes no token parameter; storing its result with setOrgSettingsJson is
     * what makes orgSettingsJson stop answering null.
     */
    fun fetchOrgSettings(): Observable<OrgSettingsResponse>
    /**
     * Answers a bare list, not a wrapper model, so the caller gets the countries directly.
     */
    fun getCountries(): Observable<ArrayList<CountryResponse>>
    /** Sends an OTP to body.credential (a mobile number or an email); answers the session id. */
    fun sendOtp(body: JsonObject): Observable<OtpResponse>
    /** Checks body.otp for body.sessionId; answers the logged-in user and tokens. */
    fun verifyOtp(body: JsonObject): Observable<OtpResponse>

    // dynamic feed
    /** The store's tabs for [query]. */
    fun getStoreTabs(query: String): Observable<ArrayList<DynamicStoreTabsModel>>
    /** The cards of the tab whose query is [tabQuery], each still without its data. */
    fun getTabCards(tabQuery: String): Observable<ArrayList<WelleNiaModel>>
    /** One card's data, by its cacheKey (or type), as JSON for the card's model. */
    fun getCardData(key: String, query: String?): Observable<JsonElement>

    // course overview
    /** How many times this device opened the overview of [courseId]. */
    fun getCourseViewCount(courseId: Int): Int
    /**
     * Stores the whole count, not an increment, so the caller adds one itself: getCourseViewCount
     * answers 2, the caller stores 3.
     */
    fun setCourseViewCount(courseId: Int, count: Int)
    /**
     * paymentState is nullable, so the overview can be asked for without it.
     */
    fun getCourseOverview(courseId: Int, paymentState: Int?): Observable<GetOverviewModel>
    /** A page (from 1) of the course's coupons. */
    fun getCourseCoupons(courseId: Int, page: Int): Observable<CourseCouponsModel>
    /**
     * The coupon already applied answers in the same model as the coupon pages, so both can share
     * one adapter.
     */
    fun getAppliedCoupon(courseId: Int): Observable<CourseCouponsModel>
    /** Applies body.couponCode (with body.redeemId) to the course; a refused code answers an error with its message. */
    fun applyCoupon(courseId: Int, body: JsonObject): Observable<CourseCouponsModel>
    /**
     * Undoes applyCoupon; both the body and the answer are untyped JsonObject, so the caller
     * builds and reads the fields itself.
     */
    fun removeCoupon(courseId: Int, body: JsonObject): Observable<JsonObject>
    /**
     * Body and answer are untyped JsonObject, as with removeCoupon.
     */
    fun likeCourse(courseId: Int, body: JsonObject): Observable<JsonObject>
    /**
     * Needs only the course id; no body parameter is taken.
     */
    fun addToMyCourse(courseId: Int): Observable<JsonObject>
    /**
     * Paged by page number; otherFaculty is nullable and may be left out.
     */
    fun getUpcomingLiveClasses(courseId: Int, page: Int, otherFaculty: Int?): Observable<ArrayList<UpcomingLiveModel>>
    /** A footer row's courses, from its url (a path under the API root). */
    fun getFooterCourses(url: String): Observable<CourseListModel>
    /** Tells the backend a course was paid for (body: the payment id and the coupon used). */
    fun purchaseCourse(courseId: Int, body: JsonObject): Observable<JsonObject>
    // live class
    fun createLiveSession(token: String?, body: JsonObject): Observable<CreateOVLiveSessionResponseModel>
    /** The session [body].liveSessionId names, to go live in it again. */
    fun getExistingSession(token: String?, body: JsonObject): Observable<GetExistingSessionResponseModel>
    /**
     * Answers the same model as getExistingSession but is keyed by a known session id instead of a
     * JSON body.
     */
    fun getExistingSessionById(token: String?, sessionId: Int): Observable<GetExistingSessionResponseModel>
    /**
     * Answers the same model createLiveSession does, so created and updated sessions can be
     * handled alike.
     */
    fun updateLiveSession(token: String?, sessionId: Int, body: JsonObject): Observable<CreateOVLiveSessionResponseModel>
    /**
     * type is nullable, so the call can be made without it.
     */
    fun endLiveClass(token: String?, sessionId: Int, type: Int?): Observable<EndLiveClassResponseModel>
    /**
     * Nullable; the only profile picture value readable through this interface.
     */
    fun getUserImageUrl(): String?
    // chat, notifications, notices, announcements, attachments, enquiries
    fun getTutorId(): Int
    /**
     * A plain Int, so it can be passed wherever a caretakerTutorId of type Int? is taken.
     */
    fun getCaretakerTutorId(): Int
    /** Where a chat attachment of [messageId] was saved on the device, or null. */
    fun getLocalFilePath(messageId: Int): String?
    /** Remembers the participant ([id]) a conversation is with. */
    fun setParticipantPreference(conversationId: Int, id: String?)
    /**
     * Loads one conversation by its id; the token is passed in.
     */
    fun getConversation(token: String?, conversationId: Int): Observable<ConversationModelV2>
    /**
     * Answers the same CreateConversationResponse as startConversation, so a caller can check for
     * a conversation with a user and start one with the same handling.
     */
    fun checkConversation(token: String?, userId: Int): Observable<CreateConversationResponse>
    fun startConversation(token: String?, body: JsonObject): Observable<CreateConversationResponse>
    /**
     * Update, permission, delete and leave all send a JsonObject body and share BaseResponseModel
     * as their answer.
     */
    fun updateConversation(token: String?, body: JsonObject): Observable<BaseResponseModel>
    fun updatePermission(token: String?, body: JsonObject): Observable<BaseResponseModel>
    fun deleteMessages(token: String?, body: JsonObject): Observable<BaseResponseModel>
    fun leaveConversation(token: String?, body: JsonObject): Observable<BaseResponseModel>
    /**
     * Unlike its neighbours, the report goes as a typed ReportAbusiveChat rather than a
     * JsonObject.
     */
    fun reportConversation(token: String?, report: ReportAbusiveChat): Observable<BaseResponseModel>
    /**
     * Takes only the token, no conversation id.
     */
    fun getReportMeta(token: String?): Observable<ReportConversationModel>
    /**
     * Paged by lastMessageId rather than by offset; the id is nullable, so the first request can
     * be made without one.
     */
    fun getConversationMessages(token: String?, conversationId: Int, lastMessageId: Int?): Observable<ConversationMessagesResponse>
    /**
     * Paged by limit and offset: limit 20 with offset 40 asks for rows 41 to 60, the third page of
     * twenty.
     */
    fun getParticipants(token: String?, conversationId: Int, search: String?, limit: Int, offset: Int): Observable<ParticipantsModel>
    /**
     * These four chat lookups take no token parameter, unlike the conversation calls above.
     */
    fun getChatUserTypes(): Observable<ArrayList<UserType>>
    /**
     * Each filter is a single nullable String, so several values must be joined into it by the
     * caller.
     */
    fun getChatUsers(userTypes: String?, categories: String?): Observable<ArrayList<ChatUser>>
    fun getChatCategories(parentIds: String?): Observable<ChatCategoryResponseModel>
    fun getChatOptions(): Observable<ArrayList<BottomSheetOption>>
    /**
     * type narrows the list; limit and offset page it as in getParticipants.
     */
    fun getNotifications(type: String?, limit: Int, offset: Int): Observable<NotificationResponseModel>
    fun markAllNotificationsRead(): Observable<BaseResponseModel>
    /**
     * Marks one notification by its id.
     */
    fun markNotificationRead(id: Int): Observable<BaseResponseModel>
    fun getRecipients(): Observable<RecipientsModel>
    /**
     * The tutor's history has no studentId; getNoticeHistory below adds one for a picked student.
     */
    fun getTutorNoticeHistory(token: String?, type: String?, limit: Int, offset: Int, batchCode: String?): Observable<NoticeHistoryModel>
    fun getNoticeHistory(token: String?, type: String?, limit: Int, offset: Int, batchCode: String?, studentId: Int?): Observable<NoticeHistoryModel>
    fun getCourseAnnouncements(token: String?, courseId: Int, limit: Int, offset: Int, batchCode: String?): Observable<GetAnnouncementResponseModel>
    /**
     * Answers a Retrofit Call, not an Observable: nothing is sent until the caller executes or
     * enqueues it, and one Call runs only once.
     */
    fun updateNoticeStatus(token: String?, noticeId: Int, userId: Int, status: Int): Call<BaseResponseModel>
    /**
     * Course announcements are keyed by courseId, batch ones (below) by batchCode; both also need
     * the announcement id.
     */
    fun updateCourseAnnouncement(token: String?, courseId: Int, announcementId: Int, body: JsonObject): Observable<BaseResponseModel>
    fun deleteCourseAnnouncement(token: String?, courseId: Int, announcementId: Int): Observable<BaseResponseModel>
    fun updateBatchAnnouncement(token: String?, batchCode: String?, announcementId: Int, body: JsonObject): Observable<BaseResponseModel>
    fun deleteBatchAnnouncement(token: String?, batchCode: String?, announcementId: Int): Observable<BaseResponseModel>
    /**
     * Also a Call, so the caller must execute or enqueue it; a synchronous execute must stay off
     * the main thread.
     */
    fun getUploadUrls(token: String?, body: JsonObject): Call<UploadUrlsModel>
    /**
     * Takes no token or caretaker id, unlike the enquiry calls that follow.
     */
    fun getEnquiries(): Observable<ArrayList<EnquiryModel>>
    /**
     * Every enquiry call takes caretakerTutorId as Int?, so null can be passed when the user has
     * none.
     */
    fun getEnquiryActivities(token: String?, enquiryId: Int, caretakerTutorId: Int?): Observable<EnquiryListActivityModel>
    fun addEnquiryActivity(token: String?, enquiryId: Int, body: JsonObject, caretakerTutorId: Int?): Observable<BaseResponseModel>
    fun updateEnquiryActivity(token: String?, enquiryId: Int, activityId: Int, body: JsonObject, caretakerTutorId: Int?): Observable<BaseResponseModel>
    fun updateEnquiryStatus(token: String?, enquiryId: Int, body: JsonObject, caretakerTutorId: Int?): Observable<BaseResponseModel>
    fun deleteEnquiry(token: String?, enquiryId: Int, caretakerTutorId: Int?): Observable<BaseResponseModel>
    /**
     * One of two getBatches overloads; this one takes token, permission, mode and caretaker id,
     * while the other pages by query, sortKey and page. Kotlin picks by the argument types.
     */
    fun getBatches(token: String?, permission: Int, mode: Int, caretakerTutorId: Int?): Observable<BatchBaseListModel>
    /**
     * The student's details go in the JsonObject body; the answer is a BaseResponseModel.
     */
    fun addStudent(token: String?, body: JsonObject): Observable<BaseResponseModel>
    // course store
    /** 1 when the server said the tutor is premium (PREF_KEY_CURRENT_TUTOR_PREMIUM_STATUS), else 0 or -1. */
    fun getTutorPremiumStatus(): Int
    fun getVideoStoreTabs(): Observable<ArrayList<TabModel>>
    /** A page (from 1) of a store tab's courses; the ids are comma-separated. */
    fun getStoreCourses(tabCategory: String?, page: Int, search: String?, sortId: Int?, filterIds: String?, categoryIds: String?): Observable<CourseListModel.CourseList>
    /**
     * All store categories; getStoreCategory narrows to the sub-categories of one.
     */
    fun getStoreCategories(): Observable<GetCategoryResponseModel>
    /** A store category's sub-categories. */
    fun getStoreCategory(categoryId: Int): Observable<CategoryResponseModel>
    /**
     * minPrice and maxPrice are both nullable, so neither bound has to be given; the id lists are
     * strings, as in getStoreCourses.
     */
    fun getCategoryCourses(categoryId: Int, categoryIds: String?, filterIds: String?, minPrice: Int?, maxPrice: Int?): Observable<CourseListModel.CourseList>
    /**
     * The filter types; getFilterOptions below answers the options of one type by its typeId.
     */
    fun getStoreFilters(): Observable<ArrayList<FilterModel>>
    fun getFilterOptions(typeId: Int): Observable<ArrayList<NameId>>
    fun getCourseCategories(courseId: Int): Observable<CategoryResponseModel>
    /**
     * Sends a CategoryResponseModel, the same type getCourseCategories answers, so a caller can
     * edit the fetched model and send it back whole.
     */
    fun saveCourseCategories(courseId: Int, body: CategoryResponseModel): Observable<JsonElement>
    fun getCourseFaculties(courseId: Int): Observable<CourseFacultiesModel>
    /**
     * Add and remove take the same arguments, with facultyId nullable, and both answer raw JSON.
     */
    fun addCourseFaculty(courseId: Int, facultyId: Int?): Observable<JsonElement>
    fun removeCourseFaculty(courseId: Int, facultyId: Int?): Observable<JsonElement>
    fun getResellSettings(courseId: Int): Observable<ResellSettingsModel>
    /**
     * Like saveCourseCategories, it sends back the same model type that its getter answers.
     */
    fun saveResellSettings(courseId: Int, body: ResellSettingsModel): Observable<JsonElement>
    /**
     * Answers a CourseDetailModel for the course.
     */
    fun getCourseBatches(courseId: Int): Observable<CourseDetailModel>
    /**
     * The candidates whose ids go into recommendCourse's body.userIds.
     */
    fun getRecommendUsers(courseId: Int): Observable<ArrayList<RecommendUser>>
    /** Sends the course to body.userIds. */
    fun recommendCourse(courseId: Int, body: JsonObject): Observable<JsonElement>
    // files (receipt downloads)
    /** The body of the file at [url] (a full address, or a path under the API root). */
    fun downloadFile(url: String): Observable<ResponseBody>
    // tutor home
    /** Asks the server for a credit lead of the logged-in tutor; answers its link. */
    fun createLead(): Observable<CreateLeadResponse>
    // tutor batches
    /** A page (from 0) of the tutor's batches matching [query], sorted by [sortKey]. */
    fun getBatches(query: String?, sortKey: String?, page: Int): Observable<BatchesListingModel>
    /**
     * The tutor's view takes only batchCode; the student's version below adds a nullable
     * studentId.
     */
    fun getBatchDetails(token: String?, batchCode: String?): Observable<BatchDetailResponseModel>
    fun getStudentBatchDetails(token: String?, batchCode: String?, studentId: Int?): Observable<BatchDetailResponseModel>
    /** Archives (isArchive 1) or unarchives (0) body.batchCode. */
    fun archiveBatch(token: String?, body: JsonObject): Observable<ArchiveBatchesResponse>
    /**
     * Both session deletes take a nullable sessionId.
     */
    fun deleteAgoraSession(token: String?, sessionId: Int?): Observable<BaseResponseModel>
    fun deleteLiveSession(token: String?, sessionId: Int?): Observable<BaseResponseModel>
    fun updateBatchStudyMaterial(token: String?, batchCode: String?, body: JsonObject): Observable<BaseResponseModel>
    /** A batch's classes on [day] (1 Sunday .. 7 Saturday). */
    fun getClassTimings(batchId: Int, day: Int): Observable<ArrayList<Timing>>
    /**
     * Removes one timing by its own id, not by batch or day.
     */
    fun deleteClassTiming(timingId: Int): Observable<BaseResponseModel>
    fun getCoownerSettings(batchCode: String?): Observable<ArrayList<BatchCoownerSettingsModel>>
    /**
     * Sends the whole settings list and answers a list of the same type, so the caller can show
     * what the server returned.
     */
    fun updateCoownerSettings(batchCode: String?, settings: ArrayList<BatchCoownerSettingsModel>): Observable<ArrayList<BatchCoownerSettingsModel>>
    fun getBatchTabs(batchCode: String?): Observable<BatchTabsOrderSettings>
    /**
     * Like the co-owner settings: the whole order goes up and a model of the same type comes back.
     */
    fun updateBatchTabs(batchCode: String?, tabs: BatchTabsOrderSettings): Observable<BatchTabsOrderSettings>
    /** The batches a tutor can pick from (an announcement's recipients). */
    fun getSelectableBatches(): Observable<ArrayList<BatchList>>
    /**
     * The body names the recipients, who can be picked from getSelectableBatches and
     * getSelectableStudents.
     */
    fun sendAnnouncement(body: JsonObject): Observable<BaseResponseModel>

    // student profile
    /** A user's profile: whose it is and its tabs. */
    fun getUserProfile(userId: Int): Observable<TabsResponseModel>
    /** Sets (or, with an empty imageUrl, removes) a user's picture. */
    fun updateProfileImage(userId: Int, body: JsonObject): Observable<JsonElement>
    /**
     * The caller builds the MultipartBody.Part; the answer is an Attachment.
     */
    fun uploadFile(token: String?, file: MultipartBody.Part): Observable<Attachment>
    /**
     * tabCategory picks which tab's info is loaded.
     */
    fun getProfileInfo(userId: Int, tabCategory: Int): Observable<InfoResponseModel>
    /** Saves one section of a profile's info, as edited. */
    fun updateProfileSection(userId: Int, sectionId: Int, body: JsonElement): Observable<JsonElement>
    /**
     * Unlinks a parent from a student; both ids are required.
     */
    fun deleteParent(studentId: Int, parentId: Int): Observable<JsonElement>
    /**
     * tabCategory is nullable here, unlike in getProfileBatches.
     */
    fun getProfileCourses(userId: Int, tabCategory: Int?): Observable<CoursesTabResponse>
    fun getProfileBatches(userId: Int, tabCategory: Int): Observable<BatchProgressResponse>
    /**
     * batchCode is a non-null String in these three calls, unlike most batch calls here, which
     * take String?.
     */
    fun changeStudentStatus(batchCode: String, studentId: Int?, body: JsonObject): Observable<JsonElement>
    fun removeStudentFromBatch(batchCode: String, studentId: Int?): Observable<JsonElement>
    fun requestToJoinBatch(batchCode: String, body: JsonObject): Observable<JsonElement>
    /**
     * Takes no arguments; answers the batches as BatchBaseModel items.
     */
    fun getTutorBatches(): Observable<ArrayList<BatchBaseModel>>
    fun addStudentToBatches(body: JsonObject): Observable<JsonElement>
    /** A student's tests; the filters are comma-separated ids (null: not filtered). */
    fun getProfilePerformance(
        userId: Int, tabCategory: Int, subTabId: Int, batchIds: String?, courseIds: String?,
        startDate: String?, endDate: String?, testTypes: String?
    ): Observable<PerformanceResponseModel>
    /**
     * Same filters as getProfilePerformance, but without subTabId and with a nullable tabCategory.
     */
    fun getProfileAssignments(
        userId: Int, tabCategory: Int?, batchIds: String?, courseIds: String?,
        startDate: String?, endDate: String?, testTypes: String?
    ): Observable<Assignment>
    fun getProfilePayments(userId: Int, tabCategory: Int): Observable<PaymentsResponseModel>
    /**
     * Answers a CreateLeadResponse, the same model createLead answers.
     */
    fun payFullFees(transactionId: Int): Observable<CreateLeadResponse>
    fun sendFeeReminder(body: JsonObject): Observable<JsonElement>
    /** The tax rate the fee settings last gave (setTax). */
    fun getTax(): Float
    /** The tutor's premium status (an AppConstants.YesNo value), as the backend last said; NO when it never did. */
    fun getPremiumStatus(): Int

    // selection lists
    /** A homework's students, those of one status (1 submitted, 0 not) or all when null. */
    fun getHomeworkStudents(homeworkId: Int, status: Int?): Observable<ArrayList<AssignmentStudentInfoModel>>
    /**
     * Homework reminders take the homework id and a JSON body; the answer is a BaseResponseModel.
     */
    fun remindHomework(homeworkId: Int, body: JsonObject): Observable<BaseResponseModel>

    /** The students a tutor can pick from (an announcement's recipients). */
    fun getSelectableStudents(): Observable<ArrayList<StudentBaseModel>>

    // class schedule
    /** Adds a batch's classes: body.startDate, and body.days, each a day number with its slots (start, end). */
    fun addClassTimings(batchId: Int, body: JsonObject): Observable<BaseResponseModel>

    // attendance
    /** A page of a student's attendance in a batch in a month, as their tutor sees it. */
    fun getTutorStudentAttendance(token: String?, batchId: Int, studentId: Int, month: Int, year: Int, limit: Int, offset: Int): Observable<StudentAttendanceModel>
    /** The same, as the student (or their parent) sees it. */
    fun getStudentAttendance(token: String?, batchId: Int, studentId: Int, month: Int, year: Int, limit: Int, offset: Int): Observable<StudentAttendanceModel>
    /**
     * The feedback goes as an untyped JSON body with the token passed in.
     */
    fun submitStudentFeedback(token: String?, body: JsonObject): Observable<BaseResponseModel>
    // offline downloads
    /** The videos kept for offline viewing, by id. */
    fun getOfflineVideos(): HashMap<String, app.data.offline.OfflineVideo>
    /**
     * Saves one video into the same map getOfflineVideos answers; removeOfflineVideo takes that
     * map's String id.
     */
    fun saveOfflineVideo(video: app.data.offline.OfflineVideo)
    fun removeOfflineVideo(id: String)

    // test marks
    /** The sections of a student's homework, with their maximum and scored marks. */
    fun getHomeworkMarks(studentHomeworkId: Int): Observable<ArrayList<TestSections>>
    /**
     * Sends the sections whole and answers the list, so a caller edits what getHomeworkMarks gave
     * and sends it all back.
     */
    fun saveHomeworkMarks(studentHomeworkId: Int, sections: ArrayList<TestSections>): Observable<ArrayList<TestSections>>
    // coupons
    fun getCoupons(): Observable<ArrayList<co.valmera.app.ui.tutor.couponManagement.couponModels.CouponListingModel>>
    /**
     * Looked up by the coupon's code string, not by a numeric id.
     */
    fun getCouponDetails(code: String): Observable<co.valmera.app.ui.tutor.couponManagement.couponModels.CouponDetailsModel>
    /** Creates a coupon from its code, discount, minimum price, students and courses. */
    fun createCoupon(body: JsonObject): Observable<JsonElement>
    /** A page (from 1) of the tutor's students that a coupon may be given to. */
    fun getCouponStudents(page: Int): Observable<co.valmera.app.ui.tutor.couponManagement.couponModels.CouponStudentsModel>

    // live class courses
    fun getLiveCourses(): Observable<ArrayList<co.valmera.app.data.model.liveClasses.courseList.LiveCourseModel>>
    // free study material (FreeResourcesPresenter)
    fun getBatchFreeResources(token: String?, batchId: String?, folderId: Int, search: String?, hidden: String?, limit: Int, offset: Int): Observable<FreeResourceV2ApiModel>
    /**
     * The search variant takes the same arguments as getBatchFreeResources plus filterType.
     */
    fun searchBatchFreeResources(token: String?, batchId: String?, folderId: Int, search: String?, hidden: String?, filterType: String?, limit: Int, offset: Int): Observable<FreeResourceV2ApiModel>
    /**
     * Not tied to a batch; orderBy sorts and limit with offset pages.
     */
    fun getFreeResources(token: String?, folderId: Int, search: String?, hidden: String?, orderBy: String?, limit: Int, offset: Int): Observable<FreeResourceV2ApiModel>
    /**
     * Folder deletes, hides and unhides take a nullable body.
     */
    fun deleteFolders(token: String?, masterBatchId: String?, body: JsonObject?): Observable<BaseResponseModel>
    fun hideFolders(token: String?, body: JsonObject?): Observable<BaseResponseModel>
    fun unhideFolders(token: String?, body: JsonObject?): Observable<BaseResponseModel>
    fun deleteVideos(token: String?, body: JsonObject): Observable<BaseResponseModel>
    /**
     * Deletes one video of one batch by its id.
     */
    fun deleteBatchVideo(token: String?, batchCode: String?, videoId: Int): Observable<BaseResponseModel>
    /**
     * The student's version below adds a nullable studentId; tags is a single string.
     */
    fun getTutorBatchResources(token: String?, batchCode: String?, tags: String?, limit: Int, offset: Int, sortBy: String?, search: String?): Observable<ResourceItemModel>
    fun getStudentBatchResources(token: String?, batchCode: String?, tags: String?, limit: Int, offset: Int, sortBy: String?, search: String?, studentId: Int?): Observable<ResourceItemModel>
    /**
     * isFree is an Int flag, not a Boolean.
     */
    fun getTags(token: String?, isFree: Int, batchCode: String?, search: String?): Observable<TagsListModel>
    /**
     * Changes one resource's visibility; the new state goes in the body.
     */
    fun updateResourceVisibility(token: String?, batchCode: String?, id: Int, body: JsonObject): Observable<BaseResponseModel>

    // practice tests
    fun getPracticeTest(batchCode: String?, testId: Int): Observable<PracticeTestModel>
    /** Creates the test, or updates the one with [testId]. */
    fun savePracticeTest(batchCode: String?, testId: Int?, test: JsonObject): Observable<BaseResponseModel>

    // grow: posters
    /** The poster templates a tutor can edit and share. */
    fun getPosters(): Observable<ArrayList<PosterItemModel>>
    /** The last coach mark step the user has passed (0: none yet). */
    fun getCoachMarkStep(): Int
    /**
     * Stores the step reached, not an increment: after passing the second step the caller stores
     * 2.
     */
    fun setCoachMarkStep(step: Int)

    // grow: video templates
    fun getTemplateTypes(): Observable<TemplateTypesModel>
    /** The videos the tutor made from templates. */
    fun getMyVideos(): Observable<MyVideosTemplatesModel>
    /**
     * videoId is a String here, unlike most ids in this interface.
     */
    fun deleteVideo(videoId: String): Observable<JsonElement>

    // course content, live recordings and content updates
    /** One page of the folder [folderId] of course [courseId] (null: the user's own content), searched by [search]. */
    fun getCourseContents(courseId: Int?, folderId: Int, freeContent: Int, search: String?, page: Int): Observable<GetBatchContentModel>
    /**
     * type is nullable; folderId says which folder the content sits in.
     */
    fun markContentViewed(courseId: Int, contentId: Int, type: Int?, folderId: Int): Observable<BaseResponseModel>
    /**
     * Answers GetQuasaLixModel; acceptContentUpdates takes only the course id.
     */
    fun getContentUpdates(courseId: Int): Observable<GetQuasaLixModel>
    fun acceptContentUpdates(courseId: Int): Observable<BaseResponseModel>
    /** One page of the live-class recordings of batch or course [id] ([type] says which). */
    fun getLiveRecordings(id: Int, type: Int, search: String?, page: Int): Observable<LiveClassListingResponse>
    /**
     * The Boolean says which kind of live session the id belongs to.
     */
    fun getLiveClassInfo(id: Int, isAgora: Boolean): Observable<LiveClassInfoDataModel>
    /**
     * Deletes a live class by its id.
     */
    fun deleteLiveClass(id: Int): Observable<BaseResponseModel>
    // leaderboard
    /** A page of a test's leaderboard; batchIds are comma-separated (null: all batches). */
    fun getLeaderboard(testId: Int, batchTestId: Int?, batchIds: String?, limit: Int, offset: Int): Observable<co.valmera.app.data.model.leaderboard.LeaderboardResponseModel>
    // grow: video template editor
    /** The video templates of the kind [type]. */
    fun getVideoTemplates(type: String?): Observable<VideoTemplatesModel>
    /** Asks for a video made from a template: [data] holds its id and texts, [images] the pictures of its scenes. */
    fun createVideo(data: RequestBody, images: List<MultipartBody.Part>): Observable<JsonElement>
    // attendance of a class
    /** A page of [batchId]'s classes on [date] ("yyyy-MM-dd"): all (filter "0") or the user's ("1"), matching [search]. */
    fun getBatchTimings(orgId: Int?, batchId: Int, date: String?, filter: String, limit: Int, offset: Int, search: String?): Observable<co.valmera.app.data.model.batch.batchtiming.BatchTimingModel>
    /** The batch's students at a class on [date] ([classId] null: the day without a class), each present or absent. */
    fun getClassAttendance(batchId: Int, date: String?, classId: Int?): Observable<ArrayList<co.valmera.app.data.model.attendance.ClassAttendance>>
    /** Saves who was present at a class: body date, classId, students [{studentId, isPresent}]. */
    fun saveClassAttendance(batchId: Int, body: JsonObject): Observable<BaseResponseModel>
}
