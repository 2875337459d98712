/*
 * One store tab that crosses bundles as a single Gson JSON string. filters and categories start as
 * empty lists, and because Gson drops null fields when writing, a tab whose list was set to null
 * comes back from a parcel with an empty list instead.
 */
package co.valmera.app.data.model.videostore.storetabs

import android.os.Parcel
import android.os.Parcelable
import co.valmera.app.data.model.base.NameId
import com.google.gson.Gson

/** One tab of the course store: its courses' category, sort options, filters and categories. Parcelled as its JSON. */
class TabModel() : Parcelable {
    var tabName: String? = null
    var tabCategory: String? = null
    var sortData: ArrayList<NameId>? = null
    var filters: ArrayList<NameId>? = arrayListOf()
    var categories: ArrayList<NameId>? = arrayListOf()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Gson().toJson(this))
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TabModel> {
        override fun createFromParcel(parcel: Parcel): TabModel = Gson().fromJson(parcel.readString(), TabModel::class.java)

        override fun newArray(size: Int): Array<TabModel?> = arrayOfNulls(size)
    }
}
