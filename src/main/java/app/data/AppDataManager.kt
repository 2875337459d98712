/*
 * Keeps the app's local state in one private SharedPreferences file and forwards each server call
 * to ApiService. Preference methods read and write fixed keys, a few suffixed with a course,
 * message or conversation id, and return -1, 0, false or null when a key is unset; lists and maps
 * are kept as Gson JSON text. Server methods without a token parameter read the stored access
 * token at call time, so whatever setAccessToken last wrote applies to every later call.
 * ApiService comes through dagger.Lazy, so it is built on the first network call, not with this
 * object.
 */
package app.data


import android.content.Context
import app.common.util.AppConstants
import app.data.network.ApiService
import co.valmera.app.data.model.batch.list.BatchCoownerSettingsModel
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings
import co.valmera.app.data.model.chatV2.ReportAbusiveChat
import co.valmera.app.data.model.videostore.categories.CategoryResponseModel
import co.valmera.app.data.model.videostore.overview.ResellSettingsModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.tests.TestSections
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import okhttp3.MultipartBody
import okhttp3.RequestBody
import com.google.gson.reflect.TypeToken
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Injected as a single instance, so every screen reads and writes the same preference file through
 * the same lazily built service.
 */
@Singleton
class AppDataManager @Inject constructor(context: Context, private val api: dagger.Lazy<ApiService>) : DataManager {

    /**
     * The file is opened once here and kept; every key in this class, the install-wide server
     * address included, lives in it.
     */
    private val pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /**
     * apply() changes the in-memory copy at once and writes to disk in the background, so a read
     * right after sees the new value. Putting null removes the key, so the getter returns its
     * default again.
     */
    private fun putString(key: String, value: String?) = pref.edit().putString(key, value).apply()
    /**
     * Same write path as putString: written in the background and visible to reads at once.
     */
    private fun putInt(key: String, value: Int) = pref.edit().putInt(key, value).apply()

    override fun orgSettingsJson(): String? = pref.getString("PREF_KEY_ORG_SETTINGS_JSON", null)

    /**
     * null until setAccessToken stores a token, and null again after clearSession or
     * clearPreferences.
     */
    override fun getAccessToken(): String? = pref.getString("PREF_KEY_ACCESS_TOKEN", null)
    override fun setAccessToken(token: String?) = putString("PREF_KEY_ACCESS_TOKEN", token)
    override fun getRefreshToken(): String? = pref.getString("PREF_KEY_REFRESH_TOKEN", null)
    override fun setRefreshToken(token: String?) = putString("PREF_KEY_REFRESH_TOKEN", token)
    /**
     * Written as a long under its own key; clearSession removes it together with the tokens.
     */
    override fun setTokenExpiryTime(time: Long) = pref.edit().putLong("PREF_KEY_TOKEN_EXPIRY_TIME", time).apply()
    /**
     * -1 is what comes back when no user id has been stored, as after clearUserData.
     */
    override fun getUserId(): Int = pref.getInt("PREF_KEY_CURRENT_USER_ID", -1)
    override fun setUserId(id: Int) = putInt("PREF_KEY_CURRENT_USER_ID", id)
    /**
     * -1 when unset; clearUserData removes it along with the user id.
     */
    override fun getUserType(): Int = pref.getInt("PREF_KEY_CURRENT_USER_TYPE", -1)
    override fun setUserType(type: Int) = putInt("PREF_KEY_CURRENT_USER_TYPE", type)
    /**
     * Also -1 when unset and removed by clearUserData, while the tokens remain.
     */
    override fun getSelectedStudentId(): Int = pref.getInt("PREF_KEY_SELECTED_STUDENT_ID", -1)
    override fun setSelectedStudentId(id: Int) = putInt("PREF_KEY_SELECTED_STUDENT_ID", id)

    override fun clearPreferences() {
        // The server address is a setting of the install, not of the user.
        val baseUrl = pref.getString(PREF_KEY_API_BASE_URL, null)
        // Editor.clear() is applied before the other changes of the same edit, whatever the call
        // order, so the saved address survives. A null address is put as null, which leaves the
        // key unset as before.
        pref.edit().clear().putString(PREF_KEY_API_BASE_URL, baseUrl).apply()
    }

    /**
     * The caller's body goes out unchanged and no stored token is added, unlike most calls below.
     */
    override fun refreshToken(body: JsonObject) = api.get().refreshToken(body)

    // session and org (BaseViewModel)
    private fun putBoolean(key: String, value: Boolean) = pref.edit().putBoolean(key, value).apply()
    /**
     * Every key is removed in one edit and one apply(), so the keys disappear together; keys that
     * were never stored are simply passed over.
     */
    private fun remove(vararg keys: String) = pref.edit().apply { keys.forEach { remove(it) } }.apply()

    /**
     * Stores the enum's int value, not its name, so changing an enum's value changes what earlier
     * saves mean.
     */
    override fun setLoggedInMode(mode: AppConstants.LoggedInMode) = putInt("PREF_KEY_USER_LOGGED_IN_MODE", mode.value)
    override fun getDeviceToken(): String? = pref.getString("PREF_KEY_DEVICE_TOKEN", null)
    override fun setDeviceToken(token: String?) = putString("PREF_KEY_DEVICE_TOKEN", token)
    /**
     * Identity keys are removed, but tokens, org settings, children and parents JSON, premium data
     * and flags stay; clearSession is the separate step that drops tokens.
     */
    override fun clearUserData() = remove(
        "PREF_KEY_CURRENT_USER_ID", "PREF_KEY_CURRENT_USER_TYPE", "PREF_KEY_CURRENT_USER_NAME",
        "PREF_KEY_CURRENT_USER_EMAIL", "PREF_KEY_CURRENT_USER_MOBILE", "PREF_KEY_CURRENT_USER_IMAGE_URL",
        "PREF_KEY_CURRENT_USER_DOB", "PREF_KEY_CURRENT_USER_BIO", "PREF_KEY_GUEST_ID", "PREF_KEY_PARENT_ID",
        "PREF_KEY_STUDENT_ID", "PREF_KEY_TUTOR_ID", "PREF_KEY_SELECTED_STUDENT_ID"
    )
    /**
     * Removes only the two tokens and their expiry; the user id, type and profile stay until
     * clearUserData.
     */
    override fun clearSession() = remove("PREF_KEY_ACCESS_TOKEN", "PREF_KEY_REFRESH_TOKEN", "PREF_KEY_TOKEN_EXPIRY_TIME")
    override fun getUserName(): String? = pref.getString("PREF_KEY_CURRENT_USER_NAME", null)
    override fun setUserName(name: String?) = putString("PREF_KEY_CURRENT_USER_NAME", name)
    override fun getUserEmail(): String? = pref.getString("PREF_KEY_CURRENT_USER_EMAIL", null)
    override fun setUserEmail(email: String?) = putString("PREF_KEY_CURRENT_USER_EMAIL", email)
    override fun getUserMobile(): String? = pref.getString("PREF_KEY_CURRENT_USER_MOBILE", null)
    override fun setUserMobile(mobile: String?) = putString("PREF_KEY_CURRENT_USER_MOBILE", mobile)
    override fun setUserImageUrl(url: String?) = putString("PREF_KEY_CURRENT_USER_IMAGE_URL", url)
    override fun setUserDob(dob: String?) = putString("PREF_KEY_CURRENT_USER_DOB", dob)
    override fun setUserBio(bio: String?) = putString("PREF_KEY_CURRENT_USER_BIO", bio)
    override fun setGuestId(id: Int) = putInt("PREF_KEY_GUEST_ID", id)
    override fun setParentId(id: Int) = putInt("PREF_KEY_PARENT_ID", id)
    override fun setStudentId(id: Int) = putInt("PREF_KEY_STUDENT_ID", id)
    override fun setTutorId(id: Int) = putInt("PREF_KEY_TUTOR_ID", id)
    /**
     * Kept as raw JSON text; parsing is left to whoever reads it.
     */
    override fun getChildrenJson(): String? = pref.getString("PREF_KEY_CHILDREN_JSON", null)
    override fun setChildrenJson(json: String?) = putString("PREF_KEY_CHILDREN_JSON", json)
    override fun setParentsJson(json: String?) = putString("PREF_KEY_PARENTS_JSON", json)
    override fun setSmsSetting(value: Int) = putInt("PREF_KEY_SMS_SETTING", value)
    override fun setEmailSetting(value: Int) = putInt("PREF_KEY_EMAIL_SETTING", value)
    override fun setNotificationSetting(value: Int) = putInt("PREF_KEY_NOTIFICATION_SETTING", value)
    override fun setPremiumExpiry(expiry: String?) = putString("PREF_KEY_PREMIUM_EXPIRY", expiry)
    override fun setPremiumStatus(status: Int) = putInt("PREF_KEY_CURRENT_TUTOR_PREMIUM_STATUS", status)
    override fun setPremiumType(type: String?) = putString("PREF_KEY_CURRENT_TUTOR_PREMIUM_TYPE", type)
    /**
     * Reads the key setPremiumType writes, so the plan is whatever premium type was stored last.
     */
    override fun getPremiumPlan(): String? = pref.getString("PREF_KEY_CURRENT_TUTOR_PREMIUM_TYPE", null)
    override fun setUpgradeToProModel(json: String?) = putString("PREF_KEY_UPGRADE_TO_PRO_MODEL", json)
    /**
     * An unset status reads as YesNo.INVALID, which is neither yes nor no, so callers can tell
     * never-set from off.
     */
    override fun getFeatureStatus(): Int = pref.getInt("PREF_KEY_FEATURE_STATUS", AppConstants.YesNo.INVALID.value)
    /**
     * Any preference key can be asked for; a null key, an unset key or one stored as false all
     * read false.
     */
    override fun isFlagEnabled(key: String?): Boolean = key != null && pref.getBoolean(key, false)
    override fun getOrgDetailsJson(): String? = pref.getString("PREF_KEY_ORG_DETAILS_JSON", null)
    override fun setOrgDetailsJson(json: String?) = putString("PREF_KEY_ORG_DETAILS_JSON", json)
    /**
     * Each feature switch has its own boolean key, which isFlagEnabled can read by that key name.
     */
    override fun setContentStoreFeature(enabled: Boolean) = putBoolean("PREF_KEY_CONTENT_STORE_FEATURE", enabled)
    override fun setStoreEnabled(enabled: Boolean) = putBoolean("PREF_KEY_STORE_ENABLED", enabled)
    override fun setGroupStudyEnabled(enabled: Boolean) = putBoolean("PREF_KEY_GROUP_STUDY_ENABLED", enabled)
    override fun setWatermarkActive(active: Boolean) = putBoolean("PREF_KEY_WATERMARK_ACTIVE", active)
    override fun setWebSocketEnabled(enabled: Boolean) = putBoolean("PREF_KEY_WEB_SOCKET_ENABLED", enabled)
    override fun setFacebookAppId(id: String?) = putString("PREF_KEY_FACEBOOK_APP_ID", id)
    override fun setYoutubeKey(key: String?) = putString("PREF_KEY_YOUTUBE_KEY", key)
    /**
     * With nothing stored, Gson is given null and returns null rather than an empty list; a new
     * Gson is built for each call.
     */
    override fun getHelpVideos(): ArrayList<HelpVideoData>? =
        Gson().fromJson(pref.getString("PREF_KEY_HELP_VIDEOS", null), object : TypeToken<ArrayList<HelpVideoData>>() {}.type)
    /**
     * A null list becomes the JSON text null, which getHelpVideos reads back as null.
     */
    override fun setHelpVideos(videos: ArrayList<HelpVideoData>?) = putString("PREF_KEY_HELP_VIDEOS", Gson().toJson(videos))
    /**
     * Stored as a float; getTax reads 0 until this has run.
     */
    override fun setTax(tax: Float) = pref.edit().putFloat("PREF_KEY_TAX", tax).apply()
    override fun setCaretakerTutorId(id: Int) = putInt("PREF_KEY_CARETAKER_TUTOR_ID", id)
    /**
     * The token comes from the caller, not from storage, as for every method here that takes a
     * token parameter.
     */
    override fun fetchOrganizationDetails(token: String?) = api.get().fetchOrganizationDetails(token)
    override fun getFeeSettings(token: String?, caretakerTutorId: Int?) = api.get().getFeeSettings(token, caretakerTutorId)
    // student dashboard
    override fun getStudentDashboard(token: String?, studentId: Int?) = api.get().getStudentDashboard(token, studentId)
    /**
     * The batch code and student id go to the service as given, with the caller's token.
     */
    override fun getBatchTests(token: String?, batchCode: String?, studentId: Int?) =
        api.get().getBatchTests(token, batchCode, studentId)

    // login
    override fun setOrgSettingsJson(json: String?) = putString("PREF_KEY_ORG_SETTINGS_JSON", json)
    /**
     * Takes no token and reads none, unlike the store and course calls that add the stored access
     * token.
     */
    override fun fetchOrgSettings() = api.get().fetchOrgSettings()
    override fun getCountries() = api.get().getCountries()
    override fun sendOtp(body: JsonObject) = api.get().sendOtp(body)
    override fun verifyOtp(body: JsonObject) = api.get().verifyOtp(body)

    companion object {
        // Every preference here shares this file; a different name would open a separate, empty
        // file, and all stored settings would be lost.
        const val PREF_NAME = "valmera_pref"
        /** The server's address; unset, the app uses R.string.api_base_url. */
        const val PREF_KEY_API_BASE_URL = "PREF_KEY_API_BASE_URL"
    }

    // dynamic feed
    override fun getStoreTabs(query: String) = api.get().getStoreTabs(getAccessToken(), query)
    /**
     * The feed calls read the access token when called, so a token refreshed in between is used
     * from the next call.
     */
    override fun getTabCards(tabQuery: String) = api.get().getTabCards(getAccessToken(), tabQuery)
    /**
     * query may be null; key picks the card.
     */
    override fun getCardData(key: String, query: String?) = api.get().getCardData(getAccessToken(), key, query)

    // course overview
    override fun getCourseViewCount(courseId: Int) = pref.getInt("PREF_KEY_COURSE_VIEW_COUNT_$courseId", 0)
    /**
     * Each course has its own key: course 12 uses PREF_KEY_COURSE_VIEW_COUNT_12, and a course
     * never counted reads 0.
     */
    override fun setCourseViewCount(courseId: Int, count: Int) = putInt("PREF_KEY_COURSE_VIEW_COUNT_$courseId", count)
    /**
     * paymentState may be null and is passed through.
     */
    override fun getCourseOverview(courseId: Int, paymentState: Int?) = api.get().getCourseOverview(getAccessToken(), courseId, paymentState)
    override fun getCourseCoupons(courseId: Int, page: Int) = api.get().getCourseCoupons(getAccessToken(), courseId, page)
    /**
     * The coupon calls share one pattern: the course id first, the stored token added, and for
     * apply and remove a body built by the caller.
     */
    override fun getAppliedCoupon(courseId: Int) = api.get().getAppliedCoupon(getAccessToken(), courseId)
    override fun applyCoupon(courseId: Int, body: JsonObject) = api.get().applyCoupon(getAccessToken(), courseId, body)
    override fun removeCoupon(courseId: Int, body: JsonObject) = api.get().removeCoupon(getAccessToken(), courseId, body)
    override fun likeCourse(courseId: Int, body: JsonObject) = api.get().likeCourse(getAccessToken(), courseId, body)
    /**
     * Sends an empty JSON object as the body; the course id alone names the course.
     */
    override fun addToMyCourse(courseId: Int) = api.get().addToMyCourse(getAccessToken(), courseId, JsonObject())
    override fun getUpcomingLiveClasses(courseId: Int, page: Int, otherFaculty: Int?) =
        api.get().getUpcomingLiveClasses(getAccessToken(), courseId, page, otherFaculty)
    override fun getFooterCourses(url: String) = api.get().getFooterCourses(getAccessToken(), url)
    override fun purchaseCourse(courseId: Int, body: JsonObject) = api.get().purchaseCourse(getAccessToken(), courseId, body)
    // live class
    override fun createLiveSession(token: String?, body: JsonObject) = api.get().createLiveSession(token, body)
    override fun getExistingSession(token: String?, body: JsonObject) = api.get().getExistingSession(token, body)
    /**
     * Looks a session up by its id, whereas getExistingSession sends a body to find one.
     */
    override fun getExistingSessionById(token: String?, sessionId: Int) = api.get().getExistingSessionById(token, sessionId)
    override fun updateLiveSession(token: String?, sessionId: Int, body: JsonObject) =
        api.get().updateLiveSession(token, sessionId, body)
    /**
     * type may be null and is passed to the service unchanged.
     */
    override fun endLiveClass(token: String?, sessionId: Int, type: Int?) = api.get().endLiveClass(token, sessionId, type)
    override fun getUserImageUrl(): String? = pref.getString("PREF_KEY_CURRENT_USER_IMAGE_URL", null)
    // chat, notifications, notices, announcements, attachments, enquiries
    override fun getTutorId(): Int = pref.getInt("PREF_KEY_TUTOR_ID", -1)
    /**
     * -1 when no caretaker tutor id is stored; clearUserData does not remove this key, so the
     * value outlives a user change.
     */
    override fun getCaretakerTutorId(): Int = pref.getInt("PREF_KEY_CARETAKER_TUTOR_ID", -1)
    /**
     * One key per chat message id; null when no local path has been saved for that message.
     */
    override fun getLocalFilePath(messageId: Int): String? = pref.getString("PREF_KEY_CHAT_FILE_$messageId", null)
    /**
     * One key per conversation id; a null id removes the key.
     */
    override fun setParticipantPreference(conversationId: Int, id: String?) = putString("PREF_KEY_CONVERSATION_PARTICIPANT_$conversationId", id)
    override fun getConversation(token: String?, conversationId: Int) = api.get().getConversation(token, conversationId)
    override fun checkConversation(token: String?, userId: Int) = api.get().checkConversation(token, userId)
    override fun startConversation(token: String?, body: JsonObject) = api.get().startConversation(token, body)
    override fun updateConversation(token: String?, body: JsonObject) = api.get().updateConversation(token, body)
    override fun updatePermission(token: String?, body: JsonObject) = api.get().updatePermission(token, body)
    override fun deleteMessages(token: String?, body: JsonObject) = api.get().deleteMessages(token, body)
    override fun leaveConversation(token: String?, body: JsonObject) = api.get().leaveConversation(token, body)
    override fun reportConversation(token: String?, report: ReportAbusiveChat) = api.get().reportConversation(token, report)
    override fun getReportMeta(token: String?) = api.get().getReportMeta(token)
    /**
     * lastMessageId may be null and is handed to the service unchanged.
     */
    override fun getConversationMessages(token: String?, conversationId: Int, lastMessageId: Int?) =
        api.get().getConversationMessages(token, conversationId, lastMessageId)
    /**
     * search may be null; limit and offset are passed straight through to the service.
     */
    override fun getParticipants(token: String?, conversationId: Int, search: String?, limit: Int, offset: Int) =
        api.get().getParticipants(token, conversationId, search, limit, offset)
    /**
     * The chat picker calls read the stored token; userTypes, categories and parentIds are strings
     * passed as given.
     */
    override fun getChatUserTypes() = api.get().getChatUserTypes(getAccessToken())
    override fun getChatUsers(userTypes: String?, categories: String?) = api.get().getChatUsers(getAccessToken(), userTypes, categories)
    override fun getChatCategories(parentIds: String?) = api.get().getChatCategories(getAccessToken(), parentIds)
    override fun getChatOptions() = api.get().getChatOptions(getAccessToken())
    override fun getNotifications(type: String?, limit: Int, offset: Int) = api.get().getNotifications(getAccessToken(), type, limit, offset)
    override fun markAllNotificationsRead() = api.get().markAllNotificationsRead(getAccessToken())
    /**
     * Marks one notification by its id, whereas markAllNotificationsRead takes no id.
     */
    override fun markNotificationRead(id: Int) = api.get().markNotificationRead(getAccessToken(), id)
    override fun getRecipients() = api.get().getRecipients(getAccessToken())
    override fun getTutorNoticeHistory(token: String?, type: String?, limit: Int, offset: Int, batchCode: String?) =
        api.get().getTutorNoticeHistory(token, type, limit, offset, batchCode)
    override fun getNoticeHistory(token: String?, type: String?, limit: Int, offset: Int, batchCode: String?, studentId: Int?) =
        api.get().getNoticeHistory(token, type, limit, offset, batchCode, studentId)
    override fun getCourseAnnouncements(token: String?, courseId: Int, limit: Int, offset: Int, batchCode: String?) =
        api.get().getCourseAnnouncements(token, courseId, limit, offset, batchCode)
    /**
     * Only the caller's ids and status go out; no body is built.
     */
    override fun updateNoticeStatus(token: String?, noticeId: Int, userId: Int, status: Int) = api.get().updateNoticeStatus(token, noticeId, userId, status)
    override fun updateCourseAnnouncement(token: String?, courseId: Int, announcementId: Int, body: JsonObject) =
        api.get().updateCourseAnnouncement(token, courseId, announcementId, body)
    override fun deleteCourseAnnouncement(token: String?, courseId: Int, announcementId: Int) =
        api.get().deleteCourseAnnouncement(token, courseId, announcementId)
    override fun updateBatchAnnouncement(token: String?, batchCode: String?, announcementId: Int, body: JsonObject) =
        api.get().updateBatchAnnouncement(token, batchCode, announcementId, body)
    override fun deleteBatchAnnouncement(token: String?, batchCode: String?, announcementId: Int) =
        api.get().deleteBatchAnnouncement(token, batchCode, announcementId)
    override fun getUploadUrls(token: String?, body: JsonObject) = api.get().getUploadUrls(token, body)
    override fun getEnquiries() = api.get().getEnquiries(getAccessToken())
    /**
     * The enquiry calls pass caretakerTutorId through, null included, beside the caller's token.
     */
    override fun getEnquiryActivities(token: String?, enquiryId: Int, caretakerTutorId: Int?) =
        api.get().getEnquiryActivities(token, enquiryId, caretakerTutorId)
    override fun addEnquiryActivity(token: String?, enquiryId: Int, body: JsonObject, caretakerTutorId: Int?) =
        api.get().addEnquiryActivity(token, enquiryId, body, caretakerTutorId)
    override fun updateEnquiryActivity(token: String?, enquiryId: Int, activityId: Int, body: JsonObject, caretakerTutorId: Int?) =
        api.get().updateEnquiryActivity(token, enquiryId, activityId, body, caretakerTutorId)
    override fun updateEnquiryStatus(token: String?, enquiryId: Int, body: JsonObject, caretakerTutorId: Int?) =
        api.get().updateEnquiryStatus(token, enquiryId, body, caretakerTutorId)
    override fun deleteEnquiry(token: String?, enquiryId: Int, caretakerTutorId: Int?) = api.get().deleteEnquiry(token, enquiryId, caretakerTutorId)
    /**
     * An overload further down takes a query, sort key and page and reads the stored token instead
     * of taking one.
     */
    override fun getBatches(token: String?, permission: Int, mode: Int, caretakerTutorId: Int?) =
        api.get().getBatches(token, permission, mode, caretakerTutorId)
    override fun addStudent(token: String?, body: JsonObject) = api.get().addStudent(token, body)
    // course store
    override fun getTutorPremiumStatus(): Int = pref.getInt("PREF_KEY_CURRENT_TUTOR_PREMIUM_STATUS", -1)
    override fun getVideoStoreTabs() = api.get().getVideoStoreTabs(getAccessToken())
    /**
     * Every filter may be null and is passed through; page is the store's page number.
     */
    override fun getStoreCourses(tabCategory: String?, page: Int, search: String?, sortId: Int?, filterIds: String?, categoryIds: String?) =
        api.get().getStoreCourses(getAccessToken(), tabCategory, page, search, sortId, filterIds, categoryIds)
    override fun getStoreCategories() = api.get().getStoreCategories(getAccessToken())
    override fun getStoreCategory(categoryId: Int) = api.get().getStoreCategory(getAccessToken(), categoryId)
    /**
     * minPrice and maxPrice may be null and are passed unchanged.
     */
    override fun getCategoryCourses(categoryId: Int, categoryIds: String?, filterIds: String?, minPrice: Int?, maxPrice: Int?) =
        api.get().getCategoryCourses(getAccessToken(), categoryId, categoryIds, filterIds, minPrice, maxPrice)
    override fun getStoreFilters() = api.get().getStoreFilters(getAccessToken())
    /**
     * typeId picks which filter type's options come back.
     */
    override fun getFilterOptions(typeId: Int) = api.get().getFilterOptions(getAccessToken(), typeId)
    override fun getCourseCategories(courseId: Int) = api.get().getCourseCategories(getAccessToken(), courseId)
    override fun saveCourseCategories(courseId: Int, body: CategoryResponseModel) = api.get().saveCourseCategories(getAccessToken(), courseId, body)
    override fun getCourseFaculties(courseId: Int) = api.get().getCourseFaculties(getAccessToken(), courseId)
    override fun addCourseFaculty(courseId: Int, facultyId: Int?) = api.get().addCourseFaculty(getAccessToken(), courseId, facultyId)
    override fun removeCourseFaculty(courseId: Int, facultyId: Int?) = api.get().removeCourseFaculty(getAccessToken(), courseId, facultyId)
    /**
     * This call and the save below read and write one course's resell settings; the save sends the
     * model as given.
     */
    override fun getResellSettings(courseId: Int) = api.get().getResellSettings(getAccessToken(), courseId)
    override fun saveResellSettings(courseId: Int, body: ResellSettingsModel) = api.get().saveResellSettings(getAccessToken(), courseId, body)
    override fun getCourseBatches(courseId: Int) = api.get().getCourseBatches(getAccessToken(), courseId)
    override fun getRecommendUsers(courseId: Int) = api.get().getRecommendUsers(getAccessToken(), courseId)
    override fun recommendCourse(courseId: Int, body: JsonObject) = api.get().recommendCourse(getAccessToken(), courseId, body)
    // files (receipt downloads)
    override fun downloadFile(url: String) = api.get().downloadFile(url)
    // tutor home
    override fun createLead() = api.get().createLead(getAccessToken())
    // tutor batches
    override fun getBatches(query: String?, sortKey: String?, page: Int) = api.get().getBatches(getAccessToken(), query, sortKey, page)
    override fun getBatchDetails(token: String?, batchCode: String?) = api.get().getBatchDetails(token, batchCode)
    override fun getStudentBatchDetails(token: String?, batchCode: String?, studentId: Int?) =
        api.get().getStudentBatchDetails(token, batchCode, studentId)
    /**
     * Archiving is driven entirely by the caller's body.
     */
    override fun archiveBatch(token: String?, body: JsonObject) = api.get().archiveBatch(token, body)
    override fun deleteAgoraSession(token: String?, sessionId: Int?) = api.get().deleteAgoraSession(token, sessionId)
    override fun deleteLiveSession(token: String?, sessionId: Int?) = api.get().deleteLiveSession(token, sessionId)
    override fun updateBatchStudyMaterial(token: String?, batchCode: String?, body: JsonObject) =
        api.get().updateBatchStudyMaterial(token, batchCode, body)
    override fun getClassTimings(batchId: Int, day: Int) = api.get().getClassTimings(getAccessToken(), batchId, day)
    override fun deleteClassTiming(timingId: Int) = api.get().deleteClassTiming(getAccessToken(), timingId)
    override fun getCoownerSettings(batchCode: String?) = api.get().getCoownerSettings(getAccessToken(), batchCode)
    /**
     * Sends the whole settings list as given; nothing is merged with stored settings.
     */
    override fun updateCoownerSettings(batchCode: String?, settings: ArrayList<BatchCoownerSettingsModel>) =
        api.get().updateCoownerSettings(getAccessToken(), batchCode, settings)
    override fun getBatchTabs(batchCode: String?) = api.get().getBatchTabs(getAccessToken(), batchCode)
    /**
     * Sends the full tab order object the caller built.
     */
    override fun updateBatchTabs(batchCode: String?, tabs: BatchTabsOrderSettings) = api.get().updateBatchTabs(getAccessToken(), batchCode, tabs)
    override fun getSelectableBatches() = api.get().getSelectableBatches(getAccessToken())
    override fun sendAnnouncement(body: JsonObject) = api.get().sendAnnouncement(getAccessToken(), body)

    // student profile
    override fun getUserProfile(userId: Int) = api.get().getUserProfile(getAccessToken(), userId)
    /**
     * userId picks whose image changes; the body comes from the caller.
     */
    override fun updateProfileImage(userId: Int, body: JsonObject) = api.get().updateProfileImage(getAccessToken(), userId, body)
    /**
     * Sends one multipart file part with the caller's token.
     */
    override fun uploadFile(token: String?, file: MultipartBody.Part) = api.get().uploadFile(token, file)
    override fun getProfileInfo(userId: Int, tabCategory: Int) = api.get().getProfileInfo(getAccessToken(), userId, tabCategory)
    /**
     * The body is a JsonElement, so either an object or an array can be sent.
     */
    override fun updateProfileSection(userId: Int, sectionId: Int, body: JsonElement) =
        api.get().updateProfileSection(getAccessToken(), userId, sectionId, body)
    override fun deleteParent(studentId: Int, parentId: Int) = api.get().deleteParent(getAccessToken(), studentId, parentId)
    override fun getProfileCourses(userId: Int, tabCategory: Int?) = api.get().getProfileCourses(getAccessToken(), userId, tabCategory)
    override fun getProfileBatches(userId: Int, tabCategory: Int) = api.get().getProfileBatches(getAccessToken(), userId, tabCategory)
    /**
     * batchCode is non-null here, unlike the nullable batch codes elsewhere; studentId may be
     * null.
     */
    override fun changeStudentStatus(batchCode: String, studentId: Int?, body: JsonObject) =
        api.get().changeStudentStatus(getAccessToken(), batchCode, studentId, body)
    override fun removeStudentFromBatch(batchCode: String, studentId: Int?) = api.get().removeStudentFromBatch(getAccessToken(), batchCode, studentId)
    override fun requestToJoinBatch(batchCode: String, body: JsonObject) = api.get().requestToJoinBatch(getAccessToken(), batchCode, body)
    override fun getTutorBatches() = api.get().getTutorBatches(getAccessToken())
    override fun addStudentToBatches(body: JsonObject) = api.get().addStudentToBatches(getAccessToken(), body)
    /**
     * Every filter after subTabId may be null and is passed to the service unchanged.
     */
    override fun getProfilePerformance(
        userId: Int, tabCategory: Int, subTabId: Int, batchIds: String?, courseIds: String?,
        startDate: String?, endDate: String?, testTypes: String?
    ) = api.get().getProfilePerformance(getAccessToken(), userId, tabCategory, subTabId, batchIds, courseIds, startDate, endDate, testTypes)
    override fun getProfileAssignments(
        userId: Int, tabCategory: Int?, batchIds: String?, courseIds: String?,
        startDate: String?, endDate: String?, testTypes: String?
    ) = api.get().getProfileAssignments(getAccessToken(), userId, tabCategory, batchIds, courseIds, startDate, endDate, testTypes)
    override fun getProfilePayments(userId: Int, tabCategory: Int) = api.get().getProfilePayments(getAccessToken(), userId, tabCategory)
    /**
     * Takes only a transaction id, plus the stored token.
     */
    override fun payFullFees(transactionId: Int) = api.get().payFullFees(getAccessToken(), transactionId)
    override fun sendFeeReminder(body: JsonObject) = api.get().sendFeeReminder(getAccessToken(), body)
    override fun getTax(): Float = pref.getFloat("PREF_KEY_TAX", 0f)
    /**
     * Falls back to YesNo.NO when unset, while getTutorPremiumStatus reads the same key with a
     * fallback of -1, so the two differ only while the status is unset.
     */
    override fun getPremiumStatus(): Int = pref.getInt("PREF_KEY_CURRENT_TUTOR_PREMIUM_STATUS", AppConstants.YesNo.NO.value)

    // selection lists
    override fun getHomeworkStudents(homeworkId: Int, status: Int?) = api.get().getHomeworkStudents(getAccessToken(), homeworkId, status)
    override fun remindHomework(homeworkId: Int, body: JsonObject) = api.get().remindHomework(getAccessToken(), homeworkId, body)

    override fun getSelectableStudents() = api.get().getSelectableStudents(getAccessToken())

    // class schedule
    override fun addClassTimings(batchId: Int, body: JsonObject) = api.get().addClassTimings(getAccessToken(), batchId, body)

    // attendance
    override fun getTutorStudentAttendance(token: String?, batchId: Int, studentId: Int, month: Int, year: Int, limit: Int, offset: Int) =
        api.get().getTutorStudentAttendance(token, batchId, studentId, month, year, limit, offset)
    /**
     * Takes the same arguments as the tutor variant above; only the service method called differs.
     */
    override fun getStudentAttendance(token: String?, batchId: Int, studentId: Int, month: Int, year: Int, limit: Int, offset: Int) =
        api.get().getStudentAttendance(token, batchId, studentId, month, year, limit, offset)
    override fun submitStudentFeedback(token: String?, body: JsonObject) = api.get().submitStudentFeedback(token, body)
    // offline downloads
    override fun getOfflineVideos(): HashMap<String, app.data.offline.OfflineVideo> =
        pref.getString("PREF_KEY_OFFLINE_VIDEOS", null)?.let {
            // The whole map lives in one JSON string. Every call parses a fresh HashMap, so
            // changes to the returned map are not saved, and with nothing stored the result is an
            // empty map.
            Gson().fromJson(it, object : TypeToken<HashMap<String, app.data.offline.OfflineVideo>>() {}.type)
        } ?: HashMap()
    /**
     * Reads the whole map, puts the video under its id, replacing any entry with that id, and
     * writes the whole map back as JSON.
     */
    override fun saveOfflineVideo(video: app.data.offline.OfflineVideo) =
        putString("PREF_KEY_OFFLINE_VIDEOS", Gson().toJson(getOfflineVideos().apply { put(video.id, video) }))
    /**
     * Rewrites the whole map even when the id is not in it; the stored map is then unchanged.
     */
    override fun removeOfflineVideo(id: String) =
        putString("PREF_KEY_OFFLINE_VIDEOS", Gson().toJson(getOfflineVideos().apply { remove(id) }))

    // test marks
    override fun getHomeworkMarks(studentHomeworkId: Int) = api.get().getHomeworkMarks(getAccessToken(), studentHomeworkId)
    override fun saveHomeworkMarks(studentHomeworkId: Int, sections: ArrayList<TestSections>) =
        api.get().saveHomeworkMarks(getAccessToken(), studentHomeworkId, sections)
    // coupons
    override fun getCoupons() = api.get().getCoupons(getAccessToken())
    /**
     * The coupon is looked up by its code, not by a numeric id.
     */
    override fun getCouponDetails(code: String) = api.get().getCouponDetails(getAccessToken(), code)
    override fun createCoupon(body: JsonObject) = api.get().createCoupon(getAccessToken(), body)
    override fun getCouponStudents(page: Int) = api.get().getCouponStudents(getAccessToken(), page)

    // live class courses
    override fun getLiveCourses() = api.get().getLiveCourses(getAccessToken())
    // free study material
    override fun getBatchFreeResources(token: String?, batchId: String?, folderId: Int, search: String?, hidden: String?, limit: Int, offset: Int) =
        api.get().getBatchFreeResources(token, batchId, folderId, search, hidden, limit, offset)
    /**
     * Takes the same arguments as getBatchFreeResources plus filterType, and calls the service's
     * search method instead.
     */
    override fun searchBatchFreeResources(token: String?, batchId: String?, folderId: Int, search: String?, hidden: String?, filterType: String?, limit: Int, offset: Int) =
        api.get().searchBatchFreeResources(token, batchId, folderId, search, hidden, filterType, limit, offset)
    override fun getFreeResources(token: String?, folderId: Int, search: String?, hidden: String?, orderBy: String?, limit: Int, offset: Int) =
        api.get().getFreeResources(token, folderId, search, hidden, orderBy, limit, offset)
    /**
     * body may be null and is passed as is, as for hide and unhide below.
     */
    override fun deleteFolders(token: String?, masterBatchId: String?, body: JsonObject?) = api.get().deleteFolders(token, masterBatchId, body)
    override fun hideFolders(token: String?, body: JsonObject?) = api.get().hideFolders(token, body)
    override fun unhideFolders(token: String?, body: JsonObject?) = api.get().unhideFolders(token, body)
    override fun deleteVideos(token: String?, body: JsonObject) = api.get().deleteVideos(token, body)
    /**
     * The video id is an int here, unlike the string id that deleteVideo takes.
     */
    override fun deleteBatchVideo(token: String?, batchCode: String?, videoId: Int) = api.get().deleteBatchVideo(token, batchCode, videoId)
    /**
     * tags, sortBy and search may be null and are passed as given, with limit and offset.
     */
    override fun getTutorBatchResources(token: String?, batchCode: String?, tags: String?, limit: Int, offset: Int, sortBy: String?, search: String?) =
        api.get().getTutorBatchResources(token, batchCode, tags, limit, offset, sortBy, search)
    /**
     * Same as the tutor call, with a studentId added.
     */
    override fun getStudentBatchResources(token: String?, batchCode: String?, tags: String?, limit: Int, offset: Int, sortBy: String?, search: String?, studentId: Int?) =
        api.get().getStudentBatchResources(token, batchCode, tags, limit, offset, sortBy, search, studentId)
    /**
     * isFree is an int flag passed unchanged; batchCode and search may be null.
     */
    override fun getTags(token: String?, isFree: Int, batchCode: String?, search: String?) = api.get().getTags(token, isFree, batchCode, search)
    override fun updateResourceVisibility(token: String?, batchCode: String?, id: Int, body: JsonObject) =
        api.get().updateResourceVisibility(token, batchCode, id, body)

    // practice tests
    override fun getPracticeTest(batchCode: String?, testId: Int) = api.get().getPracticeTest(getAccessToken(), batchCode, testId)
    /**
     * A null testId creates a new practice test; any other id updates that test with the same
     * body.
     */
    override fun savePracticeTest(batchCode: String?, testId: Int?, test: JsonObject) =
        if (testId == null) api.get().createPracticeTest(getAccessToken(), batchCode, test)
        else api.get().updatePracticeTest(getAccessToken(), batchCode, testId, test)

    // grow: posters
    override fun getPosters() = api.get().getPosters(getAccessToken())
    /**
     * Reads 0 until setCoachMarkStep stores a step.
     */
    override fun getCoachMarkStep(): Int = pref.getInt("PREF_KEY_COACH_MARK_STEP", 0)
    override fun setCoachMarkStep(step: Int) = putInt("PREF_KEY_COACH_MARK_STEP", step)

    // grow: video templates
    override fun getTemplateTypes() = api.get().getTemplateTypes(getAccessToken())
    override fun getMyVideos() = api.get().getMyVideos(getAccessToken())
    /**
     * The video id is a string here, unlike the int ids of most calls.
     */
    override fun deleteVideo(videoId: String) = api.get().deleteVideo(getAccessToken(), videoId)

    // course content, live recordings and content updates
    override fun getCourseContents(courseId: Int?, folderId: Int, freeContent: Int, search: String?, page: Int) =
        api.get().getCourseContents(getAccessToken(), courseId, folderId, freeContent, search, page)
    /**
     * contentId is sent apart from the body. courseId, type and folderId go in a new JSON object,
     * where a null type becomes a JSON null member. ContentPresenter sends -1 for a missing
     * content id.
     */
    override fun markContentViewed(courseId: Int, contentId: Int, type: Int?, folderId: Int) =
        api.get().markContentViewed(getAccessToken(), contentId, JsonObject().apply {
            addProperty("courseId", courseId)
            addProperty("type", type)
            addProperty("folderId", folderId)
        })
    override fun getContentUpdates(courseId: Int) = api.get().getContentUpdates(getAccessToken(), courseId)
    override fun acceptContentUpdates(courseId: Int) = api.get().acceptContentUpdates(getAccessToken(), courseId)
    /**
     * id and type are passed together; search may be null, and page is the page number.
     */
    override fun getLiveRecordings(id: Int, type: Int, search: String?, page: Int) =
        api.get().getLiveRecordings(getAccessToken(), id, type, search, page)
    override fun getLiveClassInfo(id: Int, isAgora: Boolean) = api.get().getLiveClassInfo(getAccessToken(), id, isAgora)
    override fun deleteLiveClass(id: Int) = api.get().deleteLiveClass(getAccessToken(), id)
    // leaderboard
    override fun getLeaderboard(testId: Int, batchTestId: Int?, batchIds: String?, limit: Int, offset: Int) =
        api.get().getLeaderboard(getAccessToken(), testId, batchTestId, batchIds, limit, offset)
    // grow: video template editor
    override fun getVideoTemplates(type: String?) = api.get().getVideoTemplates(getAccessToken(), type)
    /**
     * data and the image parts go to the service as given, with the stored token added.
     */
    override fun createVideo(data: RequestBody, images: List<MultipartBody.Part>) = api.get().createVideo(getAccessToken(), data, images)
    // attendance of a class
    override fun getBatchTimings(orgId: Int?, batchId: Int, date: String?, filter: String, limit: Int, offset: Int, search: String?) =
        api.get().getBatchTimings(getAccessToken(), batchId, orgId, date, filter, limit, offset, search)
    /**
     * classId may be null; the date goes as the string the caller supplies.
     */
    override fun getClassAttendance(batchId: Int, date: String?, classId: Int?) = api.get().getClassAttendance(getAccessToken(), batchId, date, classId)
    /**
     * The caller's body is saved for the batch as given.
     */
    override fun saveClassAttendance(batchId: Int, body: JsonObject) = api.get().saveClassAttendance(getAccessToken(), batchId, body)
}
