package app.common.util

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
}
