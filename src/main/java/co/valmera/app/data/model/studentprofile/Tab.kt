/*
 * Describes one profile tab and crosses bundles as one Gson JSON string. The nested SubTabs and
 * SubTabFilter objects are serialized inside that string by Gson, not through their own Parcelable
 * code.
 */
package co.valmera.app.data.model.studentprofile

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** A profile tab (AppConstants.TabType name), the category its data is fetched by, its filters and sub tabs. */
class Tab() : Parcelable {
    var tabName: String? = null
    var tabCategory: Int? = null
    var filters: ArrayList<SubTabFilter>? = null
    var subTabs: ArrayList<SubTabs>? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Gson().toJson(this))
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Tab> {
        /**
         * Each read yields a new Tab, so edits to a restored copy do not reach the instance that
         * was written.
         */
        override fun createFromParcel(parcel: Parcel): Tab =
            Gson().fromJson(parcel.readString(), Tab::class.java)

        override fun newArray(size: Int): Array<Tab?> = arrayOfNulls(size)
    }
}
