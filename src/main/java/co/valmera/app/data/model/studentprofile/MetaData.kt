/*
 * Carries the profile's user through Android bundles by writing the whole object as one Gson JSON
 * string and reading it back. Any field added here travels automatically, as long as Gson can
 * serialize its type.
 */
package co.valmera.app.data.model.studentprofile

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** The profile's user (type is an AppConstants.RoleType value). Parcelled as its JSON into the tabs' arguments. */
class MetaData() : Parcelable {
    var userId: Int? = null
    var studentId: Int? = null
    var name: String? = null
    var mobile: String? = null
    var imageUrl: String? = null
    var type: Int? = null

    /**
     * flags is ignored, and Gson leaves null fields out of the JSON by default.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Gson().toJson(this))
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MetaData> {
        /**
         * Builds a fresh instance from the string, and fields missing from the JSON keep the
         * no-arg constructor's null defaults.
         */
        override fun createFromParcel(parcel: Parcel): MetaData =
            Gson().fromJson(parcel.readString(), MetaData::class.java)

        override fun newArray(size: Int): Array<MetaData?> = arrayOfNulls(size)
    }
}
