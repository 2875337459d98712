package co.valmera.app.data.model.base

/** A test of a batch as the server sends it; times are GMT strings in the date_format_Z_gmt pattern. */
open class TestBaseModel {
    var testName: String? = null
    var tutorName: String? = null
    /** AppConstants.TestType value. */
    var testType: Int? = null
    /** AppConstants.OnlineTestType value. */
    var onlineTestType: Int? = null
    var startTime: String? = null
    var endTime: String? = null
    /** Attempts left; null or -1 when the test does not count them. */
    var numberOfAttempts: Long? = null
    /** AppConstants.YesNo value. */
    var isAttempted: Int? = null
    /** A TestDateType ordinal. */
    var testDateType: Int? = null

    enum class TestDateType { Upcoming, OnGoing, Completed }
}
