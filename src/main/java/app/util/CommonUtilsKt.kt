/*
 * Top-level Kotlin extensions shared across the app: tri-state YesNo integer checks, view
 * visibility changes, text validation, Base64 round-trips and mapping Retrofit failures to
 * RetrofitException. Most helpers accept nullable receivers and turn null into false, 0, GONE,
 * "0:00" or an INVALID status instead of throwing.
 */
package app.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.util.Base64
import android.util.Patterns
import android.util.TypedValue
import android.view.View
import android.view.animation.AnimationUtils
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.common.view.LoadingButton
import co.varys.kagcs.R
import app.common.util.AppConstants.RoleType
import app.common.util.AppConstants.YesNo
import app.common.util.ShareHelper
import app.ui.media.player.util.DurationFormatter
import java.io.IOException
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit

/**
 * A null list returns the four-character string "null", not an empty string. Elements are joined
 * through their toString.
 */
fun joinOrNull(list: Iterable<Any?>?, delimiter: CharSequence): String {
    return list?.joinToString(delimiter) ?: "null"
}

/**
 * Null never counts as NO, so isNo and isYes can both be false for the same value.
 */
fun Int?.isNo(): Boolean {
    return this != null && this == YesNo.NO.value
}



/**
 * True for any non-null value other than INVALID, so both YES and NO pass.
 */
fun Int?.isNotInvalid(): Boolean {
    return this != null && this != YesNo.INVALID.value
}
fun String?.isNotEmpty(): Boolean {
    return this != null && this.length > 0
}
fun Int?.isInvalid(): Boolean {
    return this == null || this == YesNo.INVALID.value
}

/**
 * Widens the Int INVALID constant to Long, so a Long field stored with that value counts as
 * invalid.
 */
fun Long?.isInvalid(): Boolean {
    return this == null || this == YesNo.INVALID.value.toLong()
}


fun View.shake() {
    startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_shake))
}

fun Int?.isYes(): Boolean {
    return this != null && this == YesNo.YES.value
}

fun String?.isYes(): Boolean {
    // Compares against the decimal text of the YES value, so the string must equal that number
    // exactly, with no spaces.
    return this != null && this == YesNo.YES.value.toString()
}

/**
 * Inverse of isYes/isNo: true maps to YES, false to NO, and null to INVALID.
 */
fun Boolean?.toStatus(): Int {
    return when (this) {
        true -> {
            YesNo.YES.value
        }
        false -> {
            YesNo.NO.value
        }
        else -> {
            YesNo.INVALID.value
        }
    }
}

fun View.hide() {
    // The visibility is written only when it differs, which skips a redundant assignment.
    if (this.visibility.isNot(View.GONE)) {
        this.visibility = View.GONE
    }
}

fun View.makeVisible() {
    if (this.visibility.isNot(View.VISIBLE)) {
        this.visibility = View.VISIBLE
    }
}

fun CharSequence.isValidEmail() = this.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(this).matches()

fun Int?.isGreaterThan(value: Int): Boolean {
    return this != null && this > value
}


/**
 * Truncates toward zero. For example, 10 dp at density 2.625 gives 26.25, which becomes 26. A null
 * dp or context gives 0.
 */
fun dpToPx(dp: Int?, context: Context?): Int {
    if (dp != null && context != null) {
        val r: Resources = context.resources
        val px = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp.toFloat(),
                r.displayMetrics
        )
        return px.toInt()
    }
    return 0
}


@SuppressLint("DefaultLocale")
fun String.joinWords(): String {
    return this.split(" ").joinToString(separator = " ") { word ->
        word.toLowerCase().capitalize()
    }
}

fun Int.isGuestOrTutor(): Boolean {
    return this == RoleType.GUEST.value || this == RoleType.TUTOR.value
}

fun Int.isGuestOrInvalid(): Boolean {
    return this == RoleType.GUEST.value || this == YesNo.INVALID.value
}

fun String?.isValidPhone(): Boolean {
    // Requires exactly 10 characters, all digits. For example, "9876543210" passes, while "98765
    // 4321" and "+919876543" fail.
    return !this.isNullOrEmpty() && this.length == 10 && this.isNumeric()
}

fun String?.encodeBase64(): String? {
    return if (this == null) {
        null;
    } else {
        // Base64.DEFAULT adds line breaks every 76 output characters plus a trailing newline. trim
        // removes only the trailing one.
        var base64EncodedString: String = Base64.encodeToString(this.toByteArray(), Base64.DEFAULT)
        return base64EncodedString.trim()
    }
}

fun String?.decodeBase64(): String? {
    return if (this == null) {
        null;
    } else {
        // The decoded bytes become text through String(ByteArray), which uses the platform default
        // charset.
        var base64DecodedString = String(android.util.Base64.decode(this, android.util.Base64.DEFAULT))
        base64DecodedString
    }
}

/**
 * Checks by round trip: decode, re-encode and compare with the input. For example, "aGk=" decodes
 * to "hi" and re-encodes to "aGk=", so it passes.
 */
fun String?.isBase64(): Boolean {
    return if (this == null) {
        false;
    } else {
        val base64EncodedString = this
        val base64DecodedString = this.decodeBase64()
        base64DecodedString.encodeBase64() == base64EncodedString
    }
}

fun Long?.formatDuration(): String {
    // Treats the value as milliseconds. For example, 90500 becomes 90.5 seconds before formatting,
    // and null or negative values become "0:00".
    return if (this == null || this < 0) "0:00" else {
        DurationFormatter.formatSeconds(this / 1000f)
    }
}

fun LoadingButton.setLoading(state: Boolean) {
    this.showLoading(state)
}

/**
 * HttpException becomes an HTTP error carrying the request URL, IOException becomes a network
 * error, and anything else, including null, becomes an unexpected error.
 */
fun Throwable?.toRetrofitException(retrofit: Retrofit?): RetrofitException {
    when (this) {
        is HttpException -> {
            var httpExceptionUrl: String? = this.response()?.raw()?.request()?.url()?.toString()
            return RetrofitException.httpError(httpExceptionUrl, this.response(), retrofit)
        }
        is IOException -> {
            return RetrofitException.networkError(this)
        }
        else -> {
            return RetrofitException.unexpectedError(this)
        }
    }
}

/**
 * Steps by code point and uses Character.isDigit, so any Unicode decimal digit counts. An empty
 * sequence returns true.
 */
fun CharSequence?.isNumeric(): Boolean {
    if (this == null) {
        return false
    }
    var length = length
    var i = 0
    while (i < length) {
        val c = Character.codePointAt(this, i)
        if (!Character.isDigit(c)) {
            return false
        }
        i += Character.charCount(c)
    }
    return true
}

/**
 * A null return means success. A null response yields an unexpected error, and any unsuccessful
 * response yields an HTTP error built from its request URL.
 */
fun <T> Response<T>?.response(retrofit: Retrofit? = null): RetrofitException? {
    return when {
        this == null -> RetrofitException.unexpectedError(Exception("Initilisation Exception"))
        this.isSuccessful -> null
        else -> RetrofitException.httpError(this.raw().request().url().toString(), this, retrofit)
    }
}


/**
 * Null and false both map to GONE, never INVISIBLE.
 */
fun Boolean?.toVisibility(): Int {
    return when (this) {
        true -> {
            View.VISIBLE
        }
        else -> {
            View.GONE
        }
    }
}

/**
 * True only for the three YouTube player types. Null and any other type return false.
 */
fun String?.isYoutubePlayer(): Boolean {
    return when {
        this == null -> false
        this.contentEquals(ShareHelper.VideoPlayerType.YOUTUBE_NEW.type) || this.contentEquals(ShareHelper.VideoPlayerType.YOUTUBE_HTML.type) || this.contentEquals(ShareHelper.VideoPlayerType.YOUTUBE_EXO.type) -> true
        else -> false
    }
}

fun Int.isNot(value: Int): Boolean {
    return this != value
}

// practice tests: the form calls it with the text as argument
@JvmName("isNotEmptyText")
fun isNotEmpty(text: String?): Boolean = text.isNotEmpty()

// course content: the call form its fragment uses beside the extension
/** Whether [value] is AppConstants.YesNo.NO. */
@JvmName("isNoValue")
fun isNo(value: Int?): Boolean = value.isNo()
