/*
 * Describes a sub tab of a profile tab and crosses Android bundles as a single Gson JSON string,
 * so its filter list is written inside that same string.
 */
package co.valmera.app.data.model.studentprofile

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** A sub tab of a profile tab and its filters. Parcelled as its JSON. */
class SubTabs() : Parcelable {
    var id: Int? = null
    var name: String? = null
    var filters: ArrayList<SubTabFilter>? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Gson().toJson(this))
    }

    override fun describeContents(): Int = 0

    /**
     * Named CREATOR because Android finds a Parcelable's creator by that name; reading mirrors the
     * single writeString in writeToParcel.
     */
    companion object CREATOR : Parcelable.Creator<SubTabs> {
        override fun createFromParcel(parcel: Parcel): SubTabs =
            Gson().fromJson(parcel.readString(), SubTabs::class.java)

        override fun newArray(size: Int): Array<SubTabs?> = arrayOfNulls(size)
    }
}
