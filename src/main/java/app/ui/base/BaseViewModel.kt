/*
 * Shared view model that turns network calls and stored session data into one-shot UI actions for
 * observing screens. Each fetch publishes a loading action, runs an Rx call on the io scheduler
 * and observes it on the ui scheduler. Its handlers store results through DataManager before
 * publishing a result action. Failures go through handleApiError: on an expired-token 401 it calls
 * refreshAuthToken with the failed request's bundle and tag, and retryFailedRequest replays that
 * fetch once the new token is saved. Logout and the save methods read and write the same
 * DataManager values the role checks depend on, and every Rx subscription is held in
 * compositeDisposable until onCleared.
 */
package app.ui.base

import android.app.Application
import android.os.Bundle
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.util.AppConstants
import app.common.util.AppLogger
import app.common.util.CleverTapSingleton
import app.util.CommonUtils.getPermissionEnums
import app.util.CommonUtils.logException
import app.common.util.rx.SchedulerProvider
import app.data.DataManager
import app.util.isYes
import co.valmera.app.data.model.base.AuthTokenModel
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.login_signup_otp.GuestLoginDetails
import co.valmera.app.data.model.login_signup_otp.OrgDetailsResponse
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.model.login_signup_otp.ParentLoginDetails
import co.valmera.app.data.model.login_signup_otp.StudentLoginDetails
import co.valmera.app.data.model.login_signup_otp.TutorLoginDetails
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse
import co.valmera.app.data.model.payments.settings.FeeSettingsModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.varys.kagcs.R
import com.freshchat.consumer.sdk.Freshchat
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import io.intercom.android.sdk.Intercom
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * Dependencies arrive by constructor injection; compositeDisposable is disposed in onCleared, and
 * RxJava's CompositeDisposable disposes at once anything added after that.
 */
class BaseViewModel @Inject constructor(
    private val dataManager: DataManager,
    val schedulerProvider: SchedulerProvider,
    val application: Application,
    private val firebaseMessaging: FirebaseMessaging,
    val compositeDisposable: CompositeDisposable,
    private val cleverTapSingleton: CleverTapSingleton
) : ViewModel(), BaseViewModelContract {

    // Maintain all actions in a live data
    // Observers register themselves with this live data and get called when a value is posted
    private val actionsLiveData: MutableLiveData<ViewActions.Action> = MutableLiveData()
    /**
     * Read-only view for observers; as a LiveData it holds only the latest action, so an observer
     * that starts observing later receives just the last one set, not the earlier ones.
     */
    val actions: LiveData<ViewActions.Action>
        get() = actionsLiveData

    /**
     * Tags name the request that failed so retryFailedRequest can replay it after a token refresh;
     * the value passed to handleApiError must match a branch there, or nothing is retried.
     */
    private val feeSettingsTag: String = "API_FEE_SETTINGS"
    private val orgDetailsTag: String = "API_ORG_DETAILS"


    /*:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::*
     * * 1. Refresh Auth token related logic
     ********************************************************************************************* */

    fun refreshAuthToken(bundle: Bundle?, apiTag: String?) {
        // Loading is shown here and cleared by whichever handler runs; the request body comes from
        // buildRefreshBody.
        publishAction(ViewActions.Action.LoadingAction(true))
        compositeDisposable.add(
            dataManager.refreshToken(buildRefreshBody())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { authTokenModel ->
                        handleAuthTokenSuccess(
                            bundle,
                            apiTag,
                            authTokenModel
                        )
                    },
                    { handleAuthTokenError(it) }
                )
        )
    }

    /**
     * Tokens are saved before the retry so the replayed fetch picks up the new access token
     * through dataManager.getAccessToken().
     */
    private fun handleAuthTokenSuccess(
        bundle: Bundle?,
        apiTag: String?,
        authTokenModel: AuthTokenModel
    ) {
        dataManager.setAccessToken(authTokenModel.authToken.token)
        dataManager.setTokenExpiryTime(authTokenModel.authToken.tokenExpiryTime)
        retryFailedRequest(bundle, apiTag)
        publishAction(ViewActions.Action.LoadingAction(false))
    }

    /**
     * Any refresh failure, whatever its kind, ends the session: onLogoutRequested(true) shows the
     * logged-out message, runs the full logout and publishes FinishAction.
     */
    private fun handleAuthTokenError(throwable: Throwable) {
        publishAction(ViewActions.Action.LoadingAction(false))
        onLogoutRequested(true)
    }

    /**
     * Only the two tagged fetches are replayed; any other tag, including null, does nothing. The
     * fee-settings branch needs a bundle holding CARETAKER_TUTOR_ID, as built by
     * handleFeeSettingsError; a null bundle with that tag throws from the !!.
     */
    fun retryFailedRequest(bundle: Bundle?, apiTag: String?) {
        when (apiTag) {
            feeSettingsTag -> fetchFeeSettings(bundle!!.getInt("CARETAKER_TUTOR_ID"))
            orgDetailsTag -> fetchOrgDetails()
        }
    }

    /**
     * Produces e.g. {"refreshToken": <stored token>, "orgId": <org id resource as Int>}; Gson's
     * addProperty stores a null refresh token as a JSON null.
     */
    fun buildRefreshBody(): JsonObject {
        val refreshToken = dataManager.getRefreshToken()
        val body = JsonObject()
        body.addProperty("refreshToken", refreshToken)
        body.addProperty("orgId", getOrgId())
        return body
    }

    /*:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::*
     * * 2. Fetch Org Details
     ********************************************************************************************* */

    override fun fetchOrgDetails() {
        // Uses the access token stored at call time; errors carry orgDetailsTag and no bundle so a
        // token refresh can replay this call.
        publishAction(ViewActions.Action.LoadingAction(true))
        compositeDisposable.add(
            dataManager.fetchOrganizationDetails(dataManager.getAccessToken())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { handleOrgDetailsSuccess(it) },
                    { handleOrgDetailsError(it) }
                )
        )
    }

    /**
     * Loading is cleared, then the nested details are stored before OrgDetailsAction is published,
     * so observers reacting to it can already read them through getOrgDetails. orgDetailsData is
     * dereferenced with !!, so a response without it throws inside the success callback.
     */
    private fun handleOrgDetailsSuccess(orgDetailsResponse: OrgDetailsResponse) {
        publishAction(ViewActions.Action.LoadingAction(false))
        saveOrganizationDetails(orgDetailsResponse.orgDetailsData!!.organizationDetails)
        publishAction(ViewActions.Action.OrgDetailsAction())
    }

    /**
     * The safe cast turns any non-Retrofit throwable into null, which handleApiError answers with
     * its default error message.
     */
    private fun handleOrgDetailsError(throwable: Throwable) {
        publishAction(ViewActions.Action.LoadingAction(false))
        handleApiError(throwable as? RetrofitException, null, orgDetailsTag)
    }

    /**
     * Same result as getOrgDetails; both names are part of the contract.
     */
    override fun getOrganizationDetails(): OrganizationDetails? {
        return getOrgDetails()
    }

    /**
     * Decodes the JSON written by saveOrganizationDetails or saveUserDetails; a null or empty
     * stored string returns null without calling Gson.
     */
    override fun getOrgDetails(): OrganizationDetails? {
        val orgDetailsJson = dataManager.getOrgDetailsJson()
        val organizationDetails: OrganizationDetails?
        if (orgDetailsJson != null && orgDetailsJson != "") {
            val type = object : TypeToken<OrganizationDetails>() {}.type
            organizationDetails = Gson().fromJson(orgDetailsJson, type)
        } else {
            organizationDetails = null
        }
        return organizationDetails
    }

    /**
     * Writes the feature flags and other fields to separate preferences and also the whole object
     * as JSON, so flag getters and getOrgDetails agree. A null argument changes nothing and keeps
     * earlier values. Unlike saveUserDetails, this also stores help videos and the web socket
     * flag.
     */
    fun saveOrganizationDetails(organizationDetails: OrganizationDetails?) {
        if (organizationDetails != null) {
            dataManager.setContentStoreFeature(organizationDetails.isContentStoreFeature)
            dataManager.setStoreEnabled(organizationDetails.isStoreEnabled)
            dataManager.setGroupStudyEnabled(organizationDetails.isGroupStudyEnabled)
            dataManager.setOrgDetailsJson(Gson().toJson(organizationDetails))
            dataManager.setHelpVideos(organizationDetails.helpVideos)
            dataManager.setYoutubeKey(organizationDetails.youtubeKey)
            dataManager.setWatermarkActive(organizationDetails.isWatermarkActive)
            dataManager.setWebSocketEnabled(organizationDetails.isWebSocketEnabled)
            dataManager.setFacebookAppId(organizationDetails.facebookAppId)
        }
    }

    /*:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::*
     * * 3. Fetch Fee Settings
     ********************************************************************************************* */

    override fun fetchFeeSettings(caretakerTutorId: Int) {
        // -1 means no caretaker tutor and is sent as null, but the original -1 is still passed to
        // both handlers. It is therefore what gets stored and what a retry after token refresh
        // resends.
        publishAction(ViewActions.Action.LoadingAction(true))
        compositeDisposable.add(
            dataManager.getFeeSettings(
                dataManager.getAccessToken(),
                if (caretakerTutorId == -1) null else caretakerTutorId
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { handleFeeSettingsSuccess(caretakerTutorId, it) },
                    { handleFeeSettingsError(caretakerTutorId, it) }
                )
        )
    }

    /**
     * Stores the id the request was made with, e.g. -1 when called with -1, then clears loading
     * and delivers the whole model to observers.
     */
    private fun handleFeeSettingsSuccess(
        caretakerTutorId: Int,
        feeSettingsModel: FeeSettingsModel
    ) {
        dataManager.setTax(feeSettingsModel.feeSettings.tax)
        dataManager.setCaretakerTutorId(caretakerTutorId)
        publishAction(ViewActions.Action.LoadingAction(false))
        publishAction(ViewActions.Action.FeeSettingsAction(feeSettingsModel))
    }

    /**
     * The message and TaxErrorAction are published before handleApiError, so observers receive
     * them even when the request is then retried after a token refresh. The bundle carries the id
     * so retryFailedRequest can rebuild the same call.
     */
    private fun handleFeeSettingsError(caretakerTutorId: Int, throwable: Throwable) {
        publishAction(ViewActions.Action.LoadingAction(false))
        publishAction(ViewActions.Action.MessageAction("Error fetching tax settings !!\nTry again."))
        publishAction(ViewActions.Action.TaxErrorAction())
        val bundle = Bundle().apply {
            putInt("CARETAKER_TUTOR_ID", caretakerTutorId)
        }
        handleApiError(throwable as? RetrofitException, bundle, feeSettingsTag)
    }

    /*:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::*
     * * 4. Logout related logic
     ********************************************************************************************* */

    override fun onLogoutRequested(shouldDisplayMessageOnLogout: Boolean) {
        // isFromHomeScreen is always true on this path, so FinishAction is always published.
        logout(shouldDisplayMessageOnLogout, true)
    }

    /**
     * Third-party sessions are reset and push topics left while the user type is still stored.
     * clearCleverTapSession chooses its role key through isTutor, isStudent and isParent, which
     * read that stored type before clearPreferences runs below.
     */
    fun logout(shouldDisplayMessageOnLogout: Boolean, isFromHomeScreen: Boolean) {

        if (shouldDisplayMessageOnLogout) {
            publishAction(ViewActions.Action.MessageAction("You have been logged out.\nLogin again please"))
        }

        // Logout from fresh chat
        Freshchat.resetUser(application)

        //Logout from Intercom
        Intercom.client().logout()

        // Clear Clever-Tap session
        clearCleverTapSession()

        unsubscribeTopics(getOrgCode())
        dataManager.setLoggedInMode(AppConstants.LoggedInMode.MODE_LOGGED_OUT)

        // The device token is read before the wipe and written back afterwards, so it is the one
        // value kept across logout.
        val tempDeviceToken: String? = dataManager.getDeviceToken()
        dataManager.clearPreferences()
        dataManager.clearUserData()

        dataManager.setDeviceToken(tempDeviceToken)
        // ResetAction comes before clearSession and SessionClearedAction after it, so observers
        // can act at both points.
        publishAction(ViewActions.Action.ResetAction())
        dataManager.clearSession()
        publishAction(ViewActions.Action.SessionClearedAction())
        f.v.a.p_2.f()

        // FinishAction comes after all clearing, so a closing screen leaves with the session
        // already cleared.
        if (isFromHomeScreen) {
            publishAction(ViewActions.Action.FinishAction())
        }

        // LogoutThread is started only after all local data and actions above are done.
        val refreshCache = LogoutThread()
        refreshCache.start()
    }

    /**
     * Instead of removing the CleverTap profile, it overwrites the identity fields with
     * placeholder values and the FCM id with "-1". The extra key depends on the stored role: a
     * tutor also gets Tutor Id and isTutorPremium, and a guest or unknown type gets none. If
     * getCleverTapApi returns null, the safe calls skip the push. Any exception is logged and
     * swallowed so logout goes on.
     */
    fun clearCleverTapSession() {
        try {
            val cleverTapMap: HashMap<String, Any> = HashMap()
            cleverTapMap["Name"] = "Unidentified User"
            cleverTapMap["Email"] = "null@null.com"
            cleverTapMap["Identity"] = "-1"
            cleverTapMap["Phone"] = "-1"
            cleverTapMap["Photo"] = "-1"

            cleverTapMap["Org Code"] = "-1"
            cleverTapMap["Org Id"] = "-1"
            cleverTapMap["User Id"] = "-1"

            cleverTapMap["User Type"] = "-1"
            if (isTutor()) {
                cleverTapMap["Tutor Id"] = "-1"
                cleverTapMap["isTutorPremium"] = "-1"
            } else if (isStudent()) {
                cleverTapMap["Student Id"] = "-1"
            } else if (isParent()) {
                cleverTapMap["Parent Id"] = "-1"
            }
            cleverTapSingleton.getCleverTapApi(application)?.pushProfile(cleverTapMap)
            cleverTapSingleton.getCleverTapApi(application)?.pushFcmRegistrationId("-1", true)
        } catch (e: Exception) {
            AppLogger.error("ERROR : Clevertap Session Clear")
            logException(e)
        }
    }

    /**
     * For org code "abc" this leaves "abc", the shared topics, the plain role topics and
     * "abc_tutors", "abc_students" and "abc_parents". The wl_ topics are left for every org code
     * except "clp". The Tasks returned by Firebase Messaging are not awaited or checked.
     */
    fun unsubscribeTopics(orgCode: String?) {
        firebaseMessaging.unsubscribeFromTopic(orgCode)
        firebaseMessaging.unsubscribeFromTopic("valmera_all")

        if (orgCode != "clp") {
            with(firebaseMessaging) {
                unsubscribeFromTopic("wl_all")
                unsubscribeFromTopic("wl_tutors")
                unsubscribeFromTopic("wl_students")
                unsubscribeFromTopic("wl_parents")
            }
        }

        firebaseMessaging.let {
            it.unsubscribeFromTopic("tutors")
            it.unsubscribeFromTopic("students")
            it.unsubscribeFromTopic("parents")
            it.unsubscribeFromTopic("${orgCode}_tutors")
            it.unsubscribeFromTopic("${orgCode}_students")
            it.unsubscribeFromTopic("${orgCode}_parents")
        }
    }

    /*:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::*
     * * 5. Login details persistence
     ********************************************************************************************* */

    fun saveAuthTokens(userLoginDetails: UserLoginDetails?) {
        // A null argument returns early and keeps any tokens already stored.
        if (userLoginDetails == null) {
            return
        }
        dataManager.setAccessToken(userLoginDetails.token)
        dataManager.setRefreshToken(userLoginDetails.refreshToken)
        dataManager.setTokenExpiryTime(userLoginDetails.tokenExpiryTime)
    }

    /**
     * Help videos and the YouTube key are written only when the guest response carries
     * organization details.
     */
    fun saveGuestDetails(guestLoginDetails: GuestLoginDetails?) {
        if (guestLoginDetails == null) {
            return
        }
        dataManager.setGuestId(guestLoginDetails.guestId)
        if (guestLoginDetails.organizationDetails != null) {
            dataManager.setHelpVideos(guestLoginDetails.organizationDetails.helpVideos)
            dataManager.setYoutubeKey(guestLoginDetails.organizationDetails.youtubeKey)
        }
    }

    /**
     * Mobile gets a leading "+", e.g. "919876543210" is stored as "+919876543210". The
     * organization fields are written only when userSettings is non-null, and in that case
     * organizationDetails is dereferenced without a check, so it must be present too.
     */
    fun saveUserDetails(userLoginDetails: UserLoginDetails?) {
        if (userLoginDetails == null) {
            return
        }
        dataManager.setLoggedInMode(AppConstants.LoggedInMode.MODE_LOGGED_IN)
        dataManager.setUserId(userLoginDetails.user.id)
        dataManager.setUserName(userLoginDetails.user.name)
        dataManager.setUserEmail(userLoginDetails.user.email)
        dataManager.setUserMobile("+" + userLoginDetails.user.mobile)
        dataManager.setUserImageUrl(userLoginDetails.user.imageUrl)
        dataManager.setUserDob(userLoginDetails.user.dob)
        dataManager.setUserBio(userLoginDetails.user.bio)
        dataManager.setUserType(userLoginDetails.user.type)
        if (userLoginDetails.userSettings != null) {
            dataManager.setSmsSetting(userLoginDetails.userSettings.sms)
            dataManager.setEmailSetting(userLoginDetails.userSettings.emails)
            dataManager.setNotificationSetting(userLoginDetails.userSettings.notifications)
            dataManager.setContentStoreFeature(userLoginDetails.organizationDetails.isContentStoreFeature)
            dataManager.setStoreEnabled(userLoginDetails.organizationDetails.isStoreEnabled)
            dataManager.setGroupStudyEnabled(userLoginDetails.organizationDetails.isGroupStudyEnabled)
            dataManager.setOrgDetailsJson(Gson().toJson(userLoginDetails.organizationDetails))
            dataManager.setYoutubeKey(userLoginDetails.organizationDetails.youtubeKey)
            dataManager.setWatermarkActive(userLoginDetails.organizationDetails.isWatermarkActive)
            dataManager.setFacebookAppId(userLoginDetails.organizationDetails.facebookAppId)
        }
    }

    /**
     * Children are stored as JSON before isChildPresent reads them back, so the check uses this
     * login's list. With a stored selection of 12, children [5, 12] keep 12, and children [5, 7]
     * switch to 5.
     */
    fun saveParentDetails(parentLoginDetails: ParentLoginDetails?) {
        if (parentLoginDetails == null) {
            return
        }
        dataManager.setParentId(parentLoginDetails.parentId)
        dataManager.setChildrenJson(Gson().toJson(parentLoginDetails.children))
        if (parentLoginDetails.children.isNotEmpty()) {
            // Keep the previously selected child if it is still linked to this parent
            if (dataManager.getSelectedStudentId() != -1 && isChildPresent(dataManager.getSelectedStudentId())) {
                dataManager.setSelectedStudentId(dataManager.getSelectedStudentId())
            } else {
                dataManager.setSelectedStudentId(parentLoginDetails.children[0].studentId)
            }
        } else {
            // -1 is the value fetchFeeSettings and the check above also use for none.
            dataManager.setSelectedStudentId(-1)
        }
    }

    /**
     * Parents are kept only as JSON; a null argument leaves earlier student data untouched.
     */
    fun saveStudentDetails(studentLoginDetails: StudentLoginDetails?) {
        if (studentLoginDetails == null) {
            return
        }
        dataManager.setStudentId(studentLoginDetails.studentId)
        dataManager.setParentsJson(Gson().toJson(studentLoginDetails.parents))
    }

    /**
     * Gson turns a null upgradeToProModel into the string "null", which is still stored.
     */
    fun saveTutorDetails(tutorLoginDetails: TutorLoginDetails?) {
        if (tutorLoginDetails != null) {
            dataManager.setTutorId(tutorLoginDetails.tutorId)
            dataManager.setPremiumExpiry(tutorLoginDetails.premiumExpiry)
            dataManager.setPremiumStatus(tutorLoginDetails.premiumStatus)
            dataManager.setPremiumType(tutorLoginDetails.premiumType)
            val upgradeToProJson = Gson().toJson(tutorLoginDetails.upgradeToProModel)
            dataManager.setUpgradeToProModel(upgradeToProJson)
            if (tutorLoginDetails.organizationDetails != null) {
                dataManager.setHelpVideos(tutorLoginDetails.organizationDetails.helpVideos)
                dataManager.setYoutubeKey(tutorLoginDetails.organizationDetails.youtubeKey)
            }
        }
    }

    fun isChildPresent(studentId: Int): Boolean {
        val type = object : TypeToken<ArrayList<StudentBaseModel>>() {}.type
        // This expects getChildrenJson to hold a JSON array. If Gson returns null for a missing or
        // empty string, the non-null declaration throws.
        val children: ArrayList<StudentBaseModel> = Gson().fromJson(dataManager.getChildrenJson(), type)
        // Linear scan that returns on the first matching id, so duplicate ids in the stored list
        // make no difference.
        for (child in children) {
            if (child.studentId == studentId) {
                return true
            }
        }
        return false
    }

    /*:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::*
     * * 6. User state
     ********************************************************************************************* */

    override fun isGuest(): Boolean {
        // These checks read the user type written by saveUserDetails; clearCleverTapSession
        // depends on them at logout.
        return dataManager.getUserType() == AppConstants.RoleType.GUEST.value
    }

    override fun isStudent(): Boolean {
        return dataManager.getUserType() == AppConstants.RoleType.STUDENT.value
    }

    override fun isParent(): Boolean {
        return dataManager.getUserType() == AppConstants.RoleType.PARENT.value
    }

    override fun isTutor(): Boolean {
        return dataManager.getUserType() == AppConstants.RoleType.TUTOR.value
    }

    /**
     * True only for the exact, case-sensitive string "premium"; null or "Premium" give false.
     */
    override fun isPremiumPlan(): Boolean {
        val premiumPlan = dataManager.getPremiumPlan()
        return premiumPlan != null && premiumPlan.contentEquals("premium")
    }

    override fun isFeatureEnabled(): Boolean {
        return dataManager.getFeatureStatus().isYes()
    }

    fun isFlagEnabled(key: String?): Boolean {
        return dataManager.isFlagEnabled(key)
    }

    /**
     * A new model is built on each call from stored values; mobile includes the "+" added by
     * saveUserDetails, and fields not set here keep their defaults.
     */
    override fun getUserBaseModel(): UserBaseModel {
        val userBaseModel = UserBaseModel()
        userBaseModel.id = dataManager.getUserId()
        userBaseModel.name = dataManager.getUserName()
        userBaseModel.email = dataManager.getUserEmail()
        userBaseModel.mobile = dataManager.getUserMobile()
        userBaseModel.type = dataManager.getUserType()
        return userBaseModel
    }

    override fun getHelpVideos(): ArrayList<HelpVideoData>? {
        return dataManager.getHelpVideos()
    }

    /*:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::*
     * * Utility functions
     ********************************************************************************************* */

    fun buildDeviceTokenBody(deviceToken: String?, includePlatform: Boolean) = JsonObject().apply {
        // ("tok", true) gives {"deviceType":"android","deviceToken":"tok"}, while false leaves
        // deviceType out.
        if (includePlatform) addProperty("deviceType", "android")
        addProperty("deviceToken", deviceToken)
    }

    fun getOrgCode(): String = application.getString(R.string.valmera_org_code)

    /**
     * toInt throws NumberFormatException if the resource string is not an integer;
     * buildRefreshBody calls this on every token refresh.
     */
    fun getOrgId(): Int = application.getString(R.string.valmera_org_id).toInt()

    fun getStringResource(resourceId: Int): String {
        // Any exception, such as a missing resource id, yields an empty string, so error actions
        // can carry "" as their message.
        return try {
            application.getString(resourceId)
        } catch (e: Exception) {
            ""
        }
    }

    override fun getPermissions(vararg permissions: String): Array<rebus.permissionutils.PermissionEnum> {
        return getPermissionEnums(*permissions)
    }

    override fun handleApiError(retrofitException: RetrofitException?, bundle: Bundle?, apiTag: String?) {
        // A null exception, which is what a non-Retrofit throwable becomes after the callers'
        // cast, gets api_default_error; other unhandled kinds get some_error.
        if (retrofitException == null) {
            publishAction(ViewActions.Action.ErrorAction(getStringResource(R.string.api_default_error)))
            return
        }
        when (retrofitException.getKind()) {
            RetrofitException.Kind.HTTP -> {
                // An expired token is refreshed and the failed request retried
                if (retrofitException.getCode() == 401 && retrofitException.isTokenExpired()) {
                    refreshAuthToken(bundle, apiTag)
                } else if (retrofitException.getErrorMessage() != null) {
                    publishAction(ViewActions.Action.ErrorAction(retrofitException.getErrorMessage()))
                } else {
                    publishAction(ViewActions.Action.ErrorAction(getStringResource(R.string.some_error)))
                }
            }
            RetrofitException.Kind.NETWORK ->
                publishAction(ViewActions.Action.ErrorAction(getStringResource(R.string.connection_error)))
            else ->
                publishAction(ViewActions.Action.ErrorAction(getStringResource(R.string.some_error)))
        }
    }

    /**
     * Sets the action directly on the main thread, otherwise switches to the main dispatcher first.
     */
    fun publishAction(action: ViewActions.Action) {
        // setValue may only be called on the main thread. Unlike postValue, which keeps just the
        // latest pending value, each action launched below is set on its own. After onCleared,
        // viewModelScope is cancelled, so off-thread actions are no longer delivered.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            actionsLiveData.value = action
        } else {
            viewModelScope.launch(Dispatchers.Main) {
                actionsLiveData.value = action
            }
        }
    }

    fun publishOrgCode(orgCode: String?) {
        publishAction(ViewActions.Action.OrgCodeAction(orgCode))
    }

    fun setLoading(isLoading: Boolean) {
        publishAction(ViewActions.Action.LoadingAction(isLoading))
    }

    public override fun onCleared() {
        super.onCleared()
        // Disposing stops pending subscriptions, so no success or error handler runs after the
        // view model is cleared.
        compositeDisposable.dispose()
    }

    companion object ViewActions {
        /**
         * actionType is a numeric code, but several subclasses share 0, so observers must tell
         * them apart by class rather than by this value.
         */
        sealed class Action(val actionType: Int) {
            class ErrorAction(val errorMessage:String?) : Action(-1) {}

            class PendingRequestAction protected constructor() :
                Action(0) {
                var bundle: Bundle? = null
                var tag: String? = null
            }

            class MessageAction(val message: String?) : Action(1) {}
            class FinishAction : Action(2)
            class ResetAction : Action(3)
            class SessionClearedAction : Action(4)
            class LoadingAction(val isLoading: Boolean) : Action(5)
            class FeeSettingsAction(val feeSettings: FeeSettingsModel) : Action(7)
            class TaxErrorAction : Action(8)

            class LeadCreatedAction protected constructor() :
                Action(0) {
                var leadResponse: CreateLeadResponse? = null
            }

            class OrgDetailsAction : Action(10)

            class StringListAction protected constructor() :
                Action(0) {
                var stringList: ArrayList<String>? = null
            }

            class OrgCodeAction(val orgCode:String?) : Action(12)

            class SocketEventAction protected constructor() :
                Action(0) {
                var socketEvent: GlobalSocketEvent? = null
            }
        }
    }
}
