/*
 * Describes a batch test, with server codes for its type, attempts and date state, and parcels
 * itself as one Gson JSON string. Times stay strings, and parsing them is left to whoever reads
 * them.
 */
package co.valmera.app.data.model.base

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** A test of a batch as the server sends it; times are GMT strings in the date_format_Z_gmt pattern. */
open class TestBaseModel : Parcelable {
    var testName: String? = null
    var tutorName: String? = null
    /** AppConstants.TestType value. */
    var testType: Int? = null
    /** AppConstants.OnlineTestType value. */
    var onlineTestType: Int? = null
    /**
     * Kept as raw strings, and this class does no parsing of them.
     */
    var startTime: String? = null
    var endTime: String? = null
    /** Attempts left; null or -1 when the test does not count them. */
    var numberOfAttempts: Long? = null
    /** AppConstants.YesNo value. */
    var isAttempted: Int? = null
    /** A TestDateType ordinal. */
    var testDateType: Int? = null

    /**
     * testDateType holds an ordinal, so reordering these constants changes what stored numbers
     * mean. For example, 1 is OnGoing and 2 is Completed.
     */
    enum class TestDateType { Upcoming, OnGoing, Completed }

    // practice tests: a test rides in a fragment's arguments, parcelled as its JSON
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(Gson().toJson(this))

    override fun describeContents(): Int = 0

    /**
     * Always builds a plain TestBaseModel. A subclass instance parcelled through this creator
     * comes back as the base type, and the fields only the subclass declares are dropped.
     */
    companion object CREATOR : Parcelable.Creator<TestBaseModel> {
        override fun createFromParcel(parcel: Parcel): TestBaseModel = Gson().fromJson(parcel.readString(), TestBaseModel::class.java)

        override fun newArray(size: Int): Array<TestBaseModel?> = arrayOfNulls(size)
    }
}
