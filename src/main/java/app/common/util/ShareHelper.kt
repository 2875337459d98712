/*
 * Holds shared helpers for parsing stored organisation settings, checking phone numbers, turning
 * ISO-8601-style durations into colon-separated text, and sharing text out of the app. The single
 * eagerly created instance is reached through getInstance and carries only the periodLabels table,
 * filled once at construction. The sharing methods converge on shareToWhatsApp: coupon, course and
 * plain-text sharing each build a message and pass it on with no phone number. shareToApp and
 * shareViaChooser send the message through the system share mechanism instead.
 */
package app.common.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.varys.kagcs.R
import com.google.gson.Gson
import app.data.DataManager
import java.net.URLEncoder
import java.util.Locale
import app.util.isNotEmpty
import app.util.isValidPhone as isPhoneValid

class ShareHelper private constructor() {

    /**
     * Keys 1 to 3 map to period unit names, which are filled in by init below; a key outside that
     * range returns null from get.
     */
    val periodLabels: SparseArray<String> = SparseArray(3)

    /**
     * Each constant carries the string tag stored in its type field, so values are compared by
     * that tag rather than by constant name.
     */
    enum class VideoPlayerType(val type: String) {
        YOUTUBE ("youtube-hosted"),
        JW_PLAYER ("jw-hosted"),
        EXO_HOSTED("exo-hosted"),
        AGORA("agora-hosted"),
        YOUTUBE_EXO ("youtube-exo"),
        YOUTUBE_LIVE ("youtube-live"),
        YOUTUBE_NEW ("youtube-new"),
        YOUTUBE_HTML ("youtube-html");

    }

    enum class OnlineMode(val value: Int) {
        OFFLINE(1),
        ONLINE(2)
    }

    enum class ProductType(val type: String) {
        TYPE_BATCH("1"),
        TYPE_STORE("2"),
        TYPE_SALE("3")
    }

    init {
        periodLabels.put(1, "DAYS")
        periodLabels.put(2, "MONTHS")
        periodLabels.put(3, "YEARS")
    }

    companion object {

        /**
         * Created when the companion is initialised, so every caller shares this one instance and
         * its periodLabels.
         */
        private val INSTANCE = ShareHelper()

        /**
         * JvmStatic lets Java callers write ShareHelper.getInstance() without going through
         * Companion.
         */
        @JvmStatic
        fun getInstance(): ShareHelper {
            return INSTANCE
        }
    }

    /**
     * Returns null when no settings JSON is stored; otherwise a fresh Gson parses the whole
     * response and only its data part is returned, and malformed JSON makes Gson throw.
     */
    fun getOrgSettings(dataManager: DataManager): OrgSettingsResponse.OrgSettings? {
        return if (dataManager.orgSettingsJson().isNullOrEmpty()) {
            null
        } else {
            Gson().fromJson(dataManager.orgSettingsJson(), OrgSettingsResponse::class.java).data
        }
    }

    fun isValidPhone(phone: String?): Boolean {
        // The first ten characters must pass isPhoneValid, and the full value must also carry the
        // country code. For example, a 12-character value starting with 91, or a 13-character one
        // starting with +91, passes. A bare 10-digit number fails the length check.
        return phone.isNotEmpty() && phone?.take(10).isPhoneValid() && run {
            when {
                phone != null && phone.length == 12 && phone.startsWith("91") -> true
                phone != null && phone.length == 13 && phone.startsWith("+91") -> true
                else -> false
            }
        }
    }

    // Format duration in "DD:HH:MM:SS" format
    fun formatDuration(duration: String): String {
        // For "PT1H2M3S" this leaves "1H2M3S", with H at 1, M at 3 and S at 5, so the sections
        // read "1", "2" and "3".
        val durationClone = duration.replace("PT", "")

        val indexOfDay = durationClone.indexOf("DT")
        val indexOfHour = durationClone.indexOf("H")
        val indexOfMinute = durationClone.indexOf("M")
        val indexOfSecond = durationClone.indexOf("S")


        var day: String? = null
        var hour: String? = null
        var minute: String? = null
        var second: String? = null

        // These flags tell the later sections where their digits start: right after the previous
        // unit letter that was found, or at index 0 when none came before.
        var hasDays = 0
        var hasHours = 0
        var hasMinutes = 0

        if (durationClone.contains("DT")) {
            // A day value only arises when "PT" is absent, as in "P1DT2H", so the day slice is
            // "P1" and the P is dropped by the digit filter.
            val dayFull = durationClone.substring(0, indexOfDay)
            day = dayFull.replace("[^0-9]".toRegex(), "")
            day = normalizeDigits(day)
            hasDays = 1
        }

        if (durationClone.contains("H")) {
            if (hasDays == 1) {
                // Skips the two characters "DT" so the hour digits begin right after them.
                hour = durationClone.substring(indexOfDay + 2, indexOfHour)
                hour = hour.replace("[^0-9]".toRegex(), "")
            } else {
                hour = durationClone.substring(0, indexOfHour)
                hour = hour.replace("[^0-9]".toRegex(), "")
            }
            hour = normalizeDigits(hour)
            hasHours = 1
        }

        if (durationClone.contains("M")) {
            if (hasHours == 1) {
                minute = durationClone.substring(indexOfHour + 1, indexOfMinute)
                minute = minute.replace("[^0-9]".toRegex(), "")
            } else if (hasDays == 1) {
                minute = durationClone.substring(indexOfDay + 2, indexOfMinute)
                minute = minute.replace("[^0-9]".toRegex(), "")
            } else {
                minute = durationClone.substring(0, indexOfMinute)
                minute = minute.replace("[^0-9]".toRegex(), "")
            }
            minute = normalizeDigits(minute)
            hasMinutes = 1
        }

        if (durationClone.contains("S")) {

            // With neither hours nor minutes found, the seconds are read from the start of the
            // string.
            if (hasHours == 0 && hasMinutes == 0) {
                second = durationClone.substring(0, indexOfSecond)
                second = second.replace("[^0-9]".toRegex(), "")
            } else if (hasMinutes == 1) {
                second = durationClone.substring(indexOfMinute + 1, indexOfSecond)
                second = second.replace("[^0-9]".toRegex(), "")
            } else {
                second = durationClone.substring(indexOfHour + 1, indexOfSecond)
                second = second.replace("[^0-9]".toRegex(), "")
            }
            second = normalizeDigits(second)
        }

        // A unit that is missing becomes "00"; the day field and its colon appear only when days
        // were present.
        return (if (day != null) "$day:" else "") + (hour ?: "00") + ":" + (minute ?: "00") + ":" + (second ?: "00")
    }

    fun shareCouponCode(activity: Context, url: String?, discount: String?, coupon: String?) {

        // Only the coupon is checked, so a null discount or url is formatted as the text "null".
        if (TextUtils.isEmpty(coupon)) {
            Log.d("ERROR", "Empty sharing text")
            return
        }

        val msg = String.format("You have been given a special discount of *%s* to purchase courses. Use the coupon code *\"%s\"* to avail the discount before time\u2019s up! Buy Now: %s", discount, coupon, url)

        shareToWhatsApp(activity, msg, null)

    }


    fun shareViaChooser(context: Context, message: String?) {
        val sharingIntent = Intent()
        sharingIntent.action = Intent.ACTION_SEND
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_TEXT, message)
        // The chooser's title is taken from the share string resource.
        context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share)))
    }


    fun shareToWhatsApp(context: Context, message: String?, phoneNumber: String?) {
        if (message == null || message.isEmpty()) return
        var url: String
        if (phoneNumber.isNotEmpty()) {
            // The message is URL-encoded as UTF-8, so spaces become '+'; the phone number is
            // inserted unencoded.
            url = "https://api.whatsapp.com/send?phone=$phoneNumber&text=" + URLEncoder.encode(message, "UTF-8")
        } else {
            url = "https://api.whatsapp.com/send?text=" + URLEncoder.encode(message, "UTF-8")
        }
        val sendWA = Intent(Intent.ACTION_VIEW)
        sendWA.data = Uri.parse(url)

        val package_name = "com.whatsapp"

        // Pinning the package makes the link open in that app directly instead of showing a
        // picker.
        sendWA.setPackage(package_name)

        try {
            context.startActivity(sendWA)
        } catch (ex: ActivityNotFoundException) {

            // When the app is missing, the package pin is dropped and the link is opened only if
            // some other activity can handle it. Otherwise nothing happens and the call returns
            // silently.
            sendWA.setPackage(null)

            if (sendWA.resolveActivity(context.packageManager) != null) {
                context.startActivity(sendWA)
            }
        }

    }

    fun shareToApp(context: Context, app: String?, applink: String?, message: String?) {
        if (app == null) return
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.putExtra(Intent.EXTRA_TEXT, message)


        sharingIntent.type = "text/plain"

        val pm = context.packageManager
        // Lists the activities that accept plain-text ACTION_SEND, so the target is picked by
        // package-name prefix.
        val resInfo = pm.queryIntentActivities(sharingIntent, PackageManager.MATCH_DEFAULT_ONLY)

        var found = false

        // The Facebook branch also accepts the lite package and has no break, so the last matching
        // activity in the list is the one used.
        if (app == "com.facebook.katana") {
            //It is facebook
            for (info: ResolveInfo in resInfo) {
                if (info.activityInfo.packageName.startsWith(app) || info.activityInfo.packageName.lowercase(Locale.getDefault()).startsWith("com.facebook.lite")) {
                    sharingIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name)
                    found = true
                }
            }

        } else {
            for (info: ResolveInfo in resInfo) {
                if (info.activityInfo.packageName.startsWith(app)) {
                    sharingIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name)
                    found = true
                    // Outside Facebook, the first activity whose package starts with app wins.
                    break
                }
            }
        }

        if (found) {
            context.startActivity(sharingIntent)
        } else {
            //Open the app link if app not installed
            val marketIntent = Intent()
            marketIntent.putExtra(Intent.EXTRA_TEXT, message)
            marketIntent.action = Intent.ACTION_VIEW
            // When applink is null, the view intent is started with no data.
            if(applink!=null)
            marketIntent.data = Uri.parse(applink)
            context.startActivity(marketIntent)
        }

    }


    fun shareCourse(isPaid: Boolean, name: String?, link: String?, context: Context) {
        val message: String

        // Both a name and a link are required; if either is missing, only a log line is written.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(link)) {
            Log.d("ERROR", "Empty sharing text")
            return
        }

        // Paid courses get a purchase message, while others get a shorter recommendation; both are
        // sent to WhatsApp with no phone number.
        if (isPaid) {
            message = String.format("Hey!, I just bought this amazing course *%s*. Do check it out on the app. Click on this link : %s", name, link)

        } else {
            message = String.format("Hey! Checkout this amazing course *%s*. %s", name, link)
        }

        shareToWhatsApp(context, message, null)
    }

    fun shareText(text: String?, context: Context) {
        if (TextUtils.isEmpty(text)) {
            Log.d("ERROR", "Empty sharing text")
            return
        }

        // No phone number is given, so WhatsApp asks the user to pick the recipient.
        shareToWhatsApp(context, text, null)

    }
}
