/*
 * Carries a batch's id, code and name between screens by parcelling the object as one Gson JSON
 * string and rebuilding it from that string.
 */
package co.valmera.app.data.model.base

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** A batch as lists and pickers pass it on. Parcelled as its JSON so it can ride in arguments and results. */
class BatchBaseModel() : Parcelable {
    /**
     * Null means no id was sent, unlike the -1 default some other models use.
     */
    var batchId: Int? = null
    var batchCode: String? = null
    // enquiries: the batches a student can be added to are shown by name
    var batchName: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Gson().toJson(this))
    }

    override fun describeContents(): Int = 0

    /**
     * Reads back the one JSON string writeToParcel wrote, and Gson fills the fields by their
     * names.
     */
    companion object CREATOR : Parcelable.Creator<BatchBaseModel> {
        override fun createFromParcel(parcel: Parcel): BatchBaseModel =
            Gson().fromJson(parcel.readString(), BatchBaseModel::class.java)

        override fun newArray(size: Int): Array<BatchBaseModel?> = arrayOfNulls(size)
    }
}
