/*
 * Holds a co-owner's two permission flags and parcels them as one Gson JSON string so they can
 * move between screens.
 */
package co.valmera.app.data.model.batch.list

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** What a co-owner of a batch may do (AppConstants.YesNo values). Parcelled as its JSON. */
class BatchCoownerSettings() : Parcelable {
    /**
     * Null means the flag was not sent, which is neither yes nor no.
     */
    var studentManagementPermission: Int? = null
    var attendancePermission: Int? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Gson().toJson(this))
    }

    override fun describeContents(): Int = 0

    /**
     * Reads the single string writeToParcel wrote and lets Gson rebuild both fields from it.
     */
    companion object CREATOR : Parcelable.Creator<BatchCoownerSettings> {
        override fun createFromParcel(parcel: Parcel): BatchCoownerSettings =
            Gson().fromJson(parcel.readString(), BatchCoownerSettings::class.java)

        override fun newArray(size: Int): Array<BatchCoownerSettings?> = arrayOfNulls(size)
    }
}
