/*
 * Exercises BaseViewModel's network helpers against a backend that serves seeded JSON and records
 * each request's path, query, token and body. The backend accepts only the tokens it is told to.
 * setUp stores access token "old" and refresh token "r1" in valmera_pref, builds the view model
 * from the app component's factory and collects every emitted Action. The tests check what is
 * stored after each fetch, the refresh-and-retry path, logout when refresh is refused, the
 * connection error, and the choice of a parent's selected child.
 */
package app.ui.base

import co.valmera.app.waitUntil
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.ui.base.BaseViewModel.ViewActions.Action
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.login_signup_otp.ParentLoginDetails
import co.varys.kagcs.R
import com.clevertap.android.sdk.CleverTapAPI
import com.freshchat.consumer.sdk.Freshchat
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import io.intercom.android.sdk.Intercom
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.backend.BackendStandIn

@RunWith(RobolectricTestRunner::class)
class BaseViewModelTest {

    private lateinit var app: ValmeraApplication
    private lateinit var backend: BackendStandIn
    private lateinit var prefs: SharedPreferences
    private lateinit var vm: BaseViewModel
    private val actions = ArrayList<Action>()

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication() as ValmeraApplication
        backend = BackendStandIn().start().useIn(app)
        prefs = app.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE)
        prefs.edit().putString("PREF_KEY_ACCESS_TOKEN", "old").putString("PREF_KEY_REFRESH_TOKEN", "r1").commit()
        vm = ViewModelProvider(ViewModelStore(), app.appComponent.presenter()).get(BaseViewModel::class.java)
        // observeForever needs no lifecycle owner, so every action is captured from the start.
        vm.actions.observeForever { actions.add(it) }
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * Waits until an action of type T arrives and returns the first such one, so earlier actions
     * of other types do not matter.
     */
    private inline fun <reified T : Action> await(): T {
        waitUntil { actions.any { it is T } }
        return actions.filterIsInstance<T>().first()
    }

    @Test
    fun feeSettingsAreFetchedAndStored() {
        backend.seed("GET", "payments/fee-settings", """{"feeSettings":{"tax":18.5}}""")
        vm.fetchFeeSettings(7)
        assertEquals(18.5f, await<Action.FeeSettingsAction>().feeSettings.feeSettings.tax)
        assertEquals(18.5f, prefs.getFloat("PREF_KEY_TAX", 0f))
        // The caretaker tutor id passed in is stored alongside the tax.
        assertEquals(7, prefs.getInt("PREF_KEY_CARETAKER_TUTOR_ID", -1))
        val request = backend.requests.single()
        assertEquals("caretakerTutorId=7" to "old", request.query to request.token)
    }

    @Test
    fun orgDetailsAreFetchedAndStored() {
        backend.seed("GET", "org/details", """{"orgDetailsData":{"organizationDetails":
            {"youtubeKey":"yk","isStoreEnabled":true,"helpVideos":[{"url":"v1"}]}}}""")
        vm.fetchOrgDetails()
        await<Action.OrgDetailsAction>()
        assertEquals("yk", vm.getOrgDetails()!!.youtubeKey)
        assertTrue(prefs.getBoolean("PREF_KEY_STORE_ENABLED", false))
        assertEquals("v1", vm.getHelpVideos()!!.single().url)
    }

    @Test
    fun expiredTokenIsRefreshedAndTheCallRetried() {
        // Only "new" is accepted, so the first fee-settings call with "old" fails and forces a
        // refresh.
        backend.acceptTokens("new")
            .seed("POST", "auth/refresh-token", """{"authToken":{"token":"new","tokenExpiryTime":99}}""")
            .seed("GET", "payments/fee-settings", """{"feeSettings":{"tax":5}}""")
        vm.fetchFeeSettings(-1)
        await<Action.FeeSettingsAction>()
        // Order matters here: the failed call with "old", then the refresh sent with no token,
        // then the same call retried with "new".
        assertEquals(listOf("payments/fee-settings" to "old", "auth/refresh-token" to null, "payments/fee-settings" to "new"),
            backend.requests.map { it.path to it.token })
        // The refresh body carries the stored refresh token "r1" and orgId 1.
        assertEquals("""{"refreshToken":"r1","orgId":1}""", backend.requests[1].body)
        assertNull("no caretaker id is sent for -1", backend.requests[2].query)
        assertEquals("new", prefs.getString("PREF_KEY_ACCESS_TOKEN", null))
    }

    @Test
    fun refusedRefreshLogsOutKeepingTheDeviceToken() {
        // Device token, user id and user type are present before logout, so the assertions can
        // tell which of them are cleared.
        prefs.edit().putString("PREF_KEY_DEVICE_TOKEN", "dev").putInt("PREF_KEY_CURRENT_USER_ID", 5)
            .putInt("PREF_KEY_CURRENT_USER_TYPE", 3).commit()
        FirebaseMessaging.getInstance().subscribeToTopic("valmera_tutors")
        // The stand-ins keep their state across tests: compare with what they held before.
        CleverTapAPI.getDefaultInstance(app).pushProfile(mapOf("Tutor Id" to "5"))
        val resets = Freshchat.resets
        val logouts = Intercom.client().logouts
        // The refresh itself answers 401, which the view model treats as a logout.
        backend.acceptTokens("new").seed("POST", "auth/refresh-token", """{"message":"refused"}""", 401)
        vm.fetchOrgDetails()
        await<Action.FinishAction>()
        assertTrue(actions.indexOfFirst { it is Action.ResetAction } < actions.indexOfFirst { it is Action.FinishAction })
        assertNull(prefs.getString("PREF_KEY_ACCESS_TOKEN", null))
        // Logout clears the access token and the user id but keeps the device token.
        assertFalse(prefs.contains("PREF_KEY_CURRENT_USER_ID"))
        assertEquals("dev", prefs.getString("PREF_KEY_DEVICE_TOKEN", null))
        // Logout also unsubscribes the topic and sets the profile's Tutor Id to "-1". It calls
        // each chat client's reset and logout exactly once.
        assertFalse(FirebaseMessaging.getInstance().topics.contains("valmera_tutors"))
        assertEquals("-1", CleverTapAPI.getDefaultInstance(app).profile["Tutor Id"])
        assertEquals(resets + 1 to logouts + 1, Freshchat.resets to Intercom.client().logouts)
    }

    @Test
    fun unreachableServerShowsTheConnectionError() {
        // Stopping the backend first makes the call fail to connect, which maps to the
        // connection_error string.
        backend.stop()
        vm.fetchOrgDetails()
        assertEquals(app.getString(R.string.connection_error), await<Action.ErrorAction>().errorMessage)
    }

    @Test
    fun parentLoginKeepsTheSelectedChildOnlyIfStillLinked() {
        prefs.edit().putInt("PREF_KEY_SELECTED_STUDENT_ID", 9).commit()
        // Child 9 is still among the children, so the stored selection is kept.
        vm.saveParentDetails(Gson().fromJson("""{"children":[{"studentId":3},{"studentId":9}]}""", ParentLoginDetails::class.java))
        assertEquals(9, prefs.getInt("PREF_KEY_SELECTED_STUDENT_ID", -1))
        // Once 9 is gone, the selection falls to the only remaining child, 3.
        vm.saveParentDetails(Gson().fromJson("""{"children":[{"studentId":3}]}""", ParentLoginDetails::class.java))
        assertEquals(3, prefs.getInt("PREF_KEY_SELECTED_STUDENT_ID", -1))
    }
}
