/*
 * A follow-up's id, type, due time and status, moved between screens as one Gson JSON string.
 */
package co.valmera.app.data.model.enquiry

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** A follow-up on an enquiry (a call, a visit, ...), due at endTime, with its status. Parcelled as its JSON. */
class EnquiryActivity : Parcelable {
    var id: Int = 0
    var type: String? = null
    /**
     * Kept as a raw string, and nothing here parses the time.
     */
    var endTime: String? = null
    var status: String? = null

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<EnquiryActivity> {
        /**
         * Rebuilds the follow-up from the one string writeToParcel wrote.
         */
        override fun createFromParcel(source: Parcel): EnquiryActivity = Gson().fromJson(source.readString(), EnquiryActivity::class.java)
        override fun newArray(size: Int): Array<EnquiryActivity?> = arrayOfNulls(size)
    }
}
