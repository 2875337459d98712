/*
 * Three enquiry states, each with its server code, parcelled by constant name.
 */
package co.valmera.app.data.model.enquiry

import android.os.Parcel
import android.os.Parcelable

/** Where an enquiry stands. */
enum class EnquiryStatus(val value: Int) : Parcelable {
    OPEN(1),
    CONVERTED(2),
    CLOSED(3);

    /**
     * Writes the name, not the value or the ordinal, so CREATOR can read it back with valueOf.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(name)

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EnquiryStatus> {
            // Throws on a null name because of the !! operator, and valueOf throws on an unknown
            // name.
            override fun createFromParcel(source: Parcel) = valueOf(source.readString()!!)
            override fun newArray(size: Int): Array<EnquiryStatus?> = arrayOfNulls(size)
        }
    }
}
