package app.common.util

import android.content.Context
import android.os.Bundle
import app.analytics.logger.EventLogHelper
import com.uxcam.UXCam

object AppConstants {

    enum class YesNo(val value: Int) {
        YES(1),
        NO(0),
        INVALID(-1)
    }

    /** The user types stored under PREF_KEY_CURRENT_USER_TYPE. */
    enum class RoleType(val value: Int) {
        GUEST(0),
        STUDENT(1),
        PARENT(2),
        TUTOR(3)
    }

    /** Whether a user is logged in, stored under PREF_KEY_USER_LOGGED_IN_MODE. */
    enum class LoggedInMode(val value: Int) {
        MODE_LOGGED_OUT(0),
        MODE_LOGGED_IN(1)
    }

    // student dashboard
    /** The kinds of test a batch has. */
    enum class TestType(val value: Int) {
        Online(1),
        Offline(2),
        Practice(3)
    }

    /** What a course content item is (ContentBaseModel.type). */
    enum class ContentType(val value: Int) {
        FOLDER(1),
        VIDEO(2),
        DOCUMENT(3),
        TEST(4),
        LINK(5)
    }

    /** How an online test is held. */
    enum class OnlineTestType(val value: Int) {
        CLP_CMS(1)
    }

    // --- deeplinks: analytics of the help and FAQ entries ---
    @JvmStatic
    fun logEvent(name: String) = UXCam.logEvent(name, null)

    @JvmStatic
    fun trackEvent(context: Context, name: String) {
        val helper = EventLogHelper()
        helper.createLogger(context).logEvent(name, helper.addUserParams(context, Bundle()))
    }

    @JvmStatic
    fun trackMenuEvent(context: Context, name: String) = trackEvent(context, name)

    // dynamic feed
    /** The card types of the dynamic feed: the server names each card's type; value is its view type. */
    enum class CardType2(val value: Int, val type: String) {
        NONE(-1, "NONE"),
        ACTION_CAROUSEL(1, "ACTION_CAROUSEL"),
        SHARE(2, "SHARE"),
        BANNER_CAROUSEL(3, "BANNER_CAROUSEL"),
        PAYMENT_CAROUSEL_CARDS(4, "PAYMENT_CAROUSEL_CARDS"),
        UPCOMING_LIVE_CLASSES(5, "UPCOMING_LIVE_CLASSES"),
        LISTING_VIDEOS(6, "LISTING_VIDEOS"),
        LIVE(7, "LIVE"),
        CAROUSEL_EVENTS(8, "CAROUSEL_EVENTS"),
        STAGGERED_TEXT(9, "STAGGERED_TEXT"),
        CONTENT_CAROUSEL(10, "CONTENT_CAROUSEL"),
        FEEDBACK_CONTENT_RATING(11, "FEEDBACK_CONTENT_RATING"),
        WEB_VIEW(12, "WEB_VIEW"),
        JW_INLINE_LIST(13, "JW_INLINE_LIST"),
        ONBOARDING_PROGESS(14, "ONBOARDING_PROGESS"),
        FEEDBACK_INPUT(15, "FEEDBACK_INPUT"),
        CAROUSEL_CARDS_WITH_TEXT_1(16, "CAROUSEL_CARDS_WITH_TEXT_1"),
        CAROUSEL_CARDS_WITH_TEXT_2(17, "CAROUSEL_CARDS_WITH_TEXT_2"),
        CAROUSEL_CARDS_WITH_TEXT_3(18, "CAROUSEL_CARDS_WITH_TEXT_3"),
        CONTINUE(19, "CONTINUE"),
        EMPTY_RESOURCE(20, "EMPTY_RESOURCE"),
        FEEDBACK_OPTIONS(21, "FEEDBACK_OPTIONS"),
        FEEDBACK_STAR(22, "FEEDBACK_STAR"),
        FOCUS_CONTENT(23, "FOCUS_CONTENT"),
        GAMES_LISTING(24, "GAMES_LISTING"),
        INFO_1(25, "INFO_1"),
        INFO_2(26, "INFO_2"),
        SIMPLE_CTA_HEADING(27, "SIMPLE_CTA_HEADING"),
        IMAGE_CAROUSEL_TITLE_TAG(28, "IMAGE_CAROUSEL_TITLE_TAG"),
        COURSE_IMAGE_CAROUSEL_NEW(29, "COURSE_IMAGE_CAROUSEL_NEW"),
        COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG(30, "COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG"),
        STATS_TILES_CARD(31, "STATS_TILES_CARD"),
        COURSE_LISTING_FILTER_SORT_1(32, "COURSE_LISTING_FILTER_SORT_1"),
        LISTING_WITHOUT_FILTER_SORT(33, "LISTING_WITHOUT_FILTER_SORT"),
        STATS(34, "STATS"),
        FIXED(35, "FIXED"),
        TEXT_LIST(36, "TEXT_LIST"),
        SHARE_APP_NEW(37, "SHARE_APP_NEW"),
        EZ_CREDIT(38, "EZ_CREDIT"),
        SAFETY_NET_CARD(39, "SAFETY_NET_CARD");

        companion object {
            fun getInstance(value: Int): CardType2 = values().firstOrNull { it.value == value } ?: NONE
            fun getInstance(type: String?): CardType2 = values().firstOrNull { it.type == type } ?: NONE
            fun valueOfType(type: String?): Int = getInstance(type).value
        }
    }

    /** Card names the older analytics calls use. */
    enum class CardType { ACTION_CAROUSEL, EZ_CREDIT, STAGGERED_TEXT }

    enum class CarouselTypes { BANNER_CAROUSEL }

    // tutor batches
    /** Where a help video is shown on a screen (HelpVideoData.type). */
    enum class Type2(val value: String) {
        HOME_BOTTOM("HOME_BOTTOM"),
        HOME_CENTER("HOME_CENTER")
    }

    /** The days of a class timing, as the server numbers them (1 Sunday .. 7 Saturday). */
    enum class DayNumber(val dayNumber: Int) {
        SUNDAY(1), MONDAY(2), TUESDAY(3), WEDNESDAY(4), THURSDAY(5), FRIDAY(6), SATURDAY(7)
    }

    enum class DayName(val dayString: String) {
        SUNDAY("Sunday"), MONDAY("Monday"), TUESDAY("Tuesday"), WEDNESDAY("Wednesday"),
        THURSDAY("Thursday"), FRIDAY("Friday"), SATURDAY("Saturday")
    }

    // student profile
    /** The tabs of a profile, by the name the server gives each. */
    enum class TabType(val value: String) {
        INFO("Info"),
        BATCHES("Batches"),
        COURSES("Courses"),
        PERFORMANCE("Performance"),
        PAYMENTS("Payments"),
        ASSIGNMENTS("Assignments")
    }

    /** The kinds of field of a profile's info. */
    enum class FieldType(val value: String) {
        EMAIL("EMAIL"),
        MOBILE("MOBILE"),
        SMS("SMS"),
        DOCUMENT_UPLOAD("DOCUMENT_UPLOAD"),
        PARENT("PARENT"),
        STUDENT("STUDENT")
    }

    // chat, notifications and enquiries
    /** A conversation's conversationType: one-to-one (1, as a started conversation is) or a group. */
    enum class ChatType(val value: Int) {
        SINGLE(1),
        GROUP(2)
    }

    /** Where a help video shows (HelpVideoData.type). */
    enum class Type(val value: String) {
        NOTIFICATION_CENTER("NOTIFICATION_CENTER")
    }

    /** A permission a batch list is filtered by. */
    enum class Permission(val value: Int) {
        CAN_MANAGE_STUDENTS(2)
    }

    // course store
    /** How a generic filter group's options are picked. */
    enum class FilterType { CHECK, RADIO, RANGE }

    /** Share targets of a course link; MOREAPPS is the system's share sheet. */
    enum class ShareType { MOREAPPS }

    /** Where the store shows a help video's button (HelpVideoData.type). */
    enum class HelpVideoTypes(val value: String) {
        STORE_BOTTOM("STORE_BOTTOM"),
        STORE_CENTER("STORE_CENTER")
    }

    // course overview
    /** Where a content item is played from. */
    enum class SourceType(val value: Int) {
        COURSE(1),
        MULTIPLE_COURSE(2)
    }

    @JvmStatic
    fun logTutorEvent(context: Context?, name: String) = context?.let { trackEvent(it, name) }

    @JvmStatic
    fun logStudentEvent(context: Context?, name: String) = context?.let { trackEvent(it, name) }

    fun trackShareStudent(context: Context, name: String) = trackEvent(context, name)

    fun trackShareTutor(context: Context, name: String) = trackEvent(context, name)

    fun logTncClick(context: Context, name: String) = trackEvent(context, name)

    fun logTncClickGuest(context: Context, name: String) = trackEvent(context, name)

    fun showMessage(context: Context, message: String) = android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show()
}
