/*
 * Parcels the footer by writing the whole object as one Gson JSON string and reading that string
 * back, so adding a field needs no parcel code.
 */
package co.valmera.app.data.model.wellenia.Fixed

import android.os.Parcel
import android.os.Parcelable
import co.valmera.app.data.model.wellenia.EmblemModel
import com.google.gson.Gson

/** The fixed footer of a feed (FIXED card). Parcelled as its JSON so it can ride in fragment arguments. */
class FixedModel() : Parcelable {
    var heading: String? = null
    var imageUrl: String? = null
    var bgColor: String? = null
    var emblem: EmblemModel? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Gson().toJson(this))
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FixedModel> {
        /**
         * Gson builds a fresh instance from the string; fields absent from the JSON stay null.
         */
        override fun createFromParcel(parcel: Parcel): FixedModel =
            Gson().fromJson(parcel.readString(), FixedModel::class.java)

        override fun newArray(size: Int): Array<FixedModel?> = arrayOfNulls(size)
    }
}
