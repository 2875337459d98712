/*
 * A poster template with its image, heading, titles and tips, parcelled as one Gson JSON string.
 */
package co.valmera.app.data.model.grow.posters

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** A poster template: its picture and the texts the tutor may edit. Parcelled as its JSON. */
class PosterItemModel() : Parcelable {
    /**
     * 0 until set.
     */
    var id: Int = 0
    var type: String? = null
    var templateImage: String? = null
    var heading: String? = null
    var title1: String? = null
    var title2: String? = null
    var title3: String? = null
    /**
     * tip_1 to tip_4 keep their underscores. The Gson instance used for the parcel takes field
     * names as JSON keys, so renaming these changes the keys it writes and reads.
     */
    var tip_1: String? = null
    var tip_2: String? = null
    var tip_3: String? = null
    var tip_4: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Gson().toJson(this))
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PosterItemModel> {
        /**
         * Reads back the single string writeToParcel wrote.
         */
        override fun createFromParcel(parcel: Parcel): PosterItemModel =
            Gson().fromJson(parcel.readString(), PosterItemModel::class.java)

        override fun newArray(size: Int): Array<PosterItemModel?> = arrayOfNulls(size)
    }
}
