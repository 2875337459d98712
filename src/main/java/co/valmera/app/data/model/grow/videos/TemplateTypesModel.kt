/*
 * Holds the list of template kinds and passes it between Android components as a Parcel, by
 * writing the whole object as one Gson JSON string and parsing it back; TemplateType is the
 * element Gson fills in for each list entry.
 */
package co.valmera.app.data.model.grow.videos

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** The kinds of video templates (Grow videos' first tab). Parcelled as its JSON. */
class TemplateTypesModel() : Parcelable {
    var templateTypeList: List<TemplateType>? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Gson().toJson(this))
    }

    override fun describeContents(): Int = 0

    /**
     * Named CREATOR so that Kotlin exposes it as the static CREATOR field Android reads when it
     * rebuilds a parcel.
     */
    companion object CREATOR : Parcelable.Creator<TemplateTypesModel> {
        override fun createFromParcel(parcel: Parcel): TemplateTypesModel =
            Gson().fromJson(parcel.readString(), TemplateTypesModel::class.java)

        override fun newArray(size: Int): Array<TemplateTypesModel?> = arrayOfNulls(size)
    }
}

/** One kind of video template: its key, its name and its picture. */
class TemplateType {
    var type: String? = null
    var name: String? = null
    var image: String? = null
}
