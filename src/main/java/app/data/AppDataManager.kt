package app.data

import android.content.Context
import app.data.network.ApiService
import com.google.gson.JsonObject
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AppDataManager @Inject constructor(context: Context, private val api: dagger.Lazy<ApiService>) : DataManager {

    private val pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    private fun putString(key: String, value: String?) = pref.edit().putString(key, value).apply()
    private fun putInt(key: String, value: Int) = pref.edit().putInt(key, value).apply()

    override fun orgSettingsJson(): String? = pref.getString("PREF_KEY_ORG_SETTINGS_JSON", null)

    override fun getAccessToken(): String? = pref.getString("PREF_KEY_ACCESS_TOKEN", null)
    override fun setAccessToken(token: String?) = putString("PREF_KEY_ACCESS_TOKEN", token)
    override fun getRefreshToken(): String? = pref.getString("PREF_KEY_REFRESH_TOKEN", null)
    override fun setRefreshToken(token: String?) = putString("PREF_KEY_REFRESH_TOKEN", token)
    override fun setTokenExpiryTime(time: Long) = pref.edit().putLong("PREF_KEY_TOKEN_EXPIRY_TIME", time).apply()
    override fun getUserId(): Int = pref.getInt("PREF_KEY_CURRENT_USER_ID", -1)
    override fun setUserId(id: Int) = putInt("PREF_KEY_CURRENT_USER_ID", id)
    override fun getUserType(): Int = pref.getInt("PREF_KEY_CURRENT_USER_TYPE", -1)
    override fun setUserType(type: Int) = putInt("PREF_KEY_CURRENT_USER_TYPE", type)
    override fun getSelectedStudentId(): Int = pref.getInt("PREF_KEY_SELECTED_STUDENT_ID", -1)
    override fun setSelectedStudentId(id: Int) = putInt("PREF_KEY_SELECTED_STUDENT_ID", id)

    override fun clearPreferences() {
        // The server address is a setting of the install, not of the user.
        val baseUrl = pref.getString(PREF_KEY_API_BASE_URL, null)
        pref.edit().clear().putString(PREF_KEY_API_BASE_URL, baseUrl).apply()
    }

    override fun refreshToken(body: JsonObject) = api.get().refreshToken(body)

    // login
    override fun setOrgSettingsJson(json: String?) = putString("PREF_KEY_ORG_SETTINGS_JSON", json)
    override fun fetchOrgSettings() = api.get().fetchOrgSettings()
    override fun getCountries() = api.get().getCountries()
    override fun sendOtp(body: JsonObject) = api.get().sendOtp(body)
    override fun verifyOtp(body: JsonObject) = api.get().verifyOtp(body)

    companion object {
        const val PREF_NAME = "valmera_pref"
        /** The server's address; unset, the app uses R.string.api_base_url. */
        const val PREF_KEY_API_BASE_URL = "PREF_KEY_API_BASE_URL"
    }
}
