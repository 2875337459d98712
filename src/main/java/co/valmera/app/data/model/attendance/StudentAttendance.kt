/*
 * Holds one attendance record and moves it between Android components by writing the whole object
 * as a single Gson JSON string and reading it back from that string.
 */
package co.valmera.app.data.model.attendance

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** A student's attendance at one class: its date (GMT), present (1) or not, and their feedback on it. Parcelled as its JSON. */
class StudentAttendance() : Parcelable {
    /**
     * -1 means no record id has been set.
     */
    var attendanceId: Int = -1
    var date: String? = null
    var isPresent: Int = 0
    var feedback: String? = null
    var rating: Int = 0

    /**
     * The whole object goes as one string, so a new field travels with no parcel change, and
     * createFromParcel must read exactly this one string.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(Gson().toJson(this))

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<StudentAttendance> {
        override fun createFromParcel(parcel: Parcel): StudentAttendance = Gson().fromJson(parcel.readString(), StudentAttendance::class.java)

        override fun newArray(size: Int): Array<StudentAttendance?> = arrayOfNulls(size)
    }
}
