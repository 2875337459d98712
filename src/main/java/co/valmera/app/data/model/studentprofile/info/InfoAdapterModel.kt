/*
 * One info-tab section that moves between screens as a single Gson JSON string, carrying its
 * fields and footer inside it. Local values such as isExpended travel in the same string, so a
 * restored copy keeps the value it had when it was written.
 */
package co.valmera.app.data.model.studentprofile.info

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** A section of the info tab (personal details, parents, documents, ...) with its fields. Parcelled as its JSON. */
class InfoAdapterModel() : Parcelable {
    var sectionId: Int = -1
    var sectionName: String? = null
    var isExpended: Boolean = false
    var isValueEditable: Int = 0
    var subSections: ArrayList<InfoItemModel>? = null
    var sectionFooter: SectionFooterData? = null

    /**
     * Gson writes false and 0 as well, so isExpended and isValueEditable survive the round trip
     * even at their defaults.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Gson().toJson(this))
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<InfoAdapterModel> {
        override fun createFromParcel(parcel: Parcel): InfoAdapterModel =
            Gson().fromJson(parcel.readString(), InfoAdapterModel::class.java)

        override fun newArray(size: Int): Array<InfoAdapterModel?> = arrayOfNulls(size)
    }
}
