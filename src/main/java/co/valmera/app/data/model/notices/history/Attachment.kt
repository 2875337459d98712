/*
 * Moves an attachment between screens as a Parcel. writeToParcel writes eight values in a fixed
 * order. createFromParcel reads them back in that same order, rebuilding the four server fields
 * through the constructor and then setting the fields used on the device.
 */
package co.valmera.app.data.model.notices.history

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * A file attached to a notice, test or message: its MIME type, uploaded url and key, file name, and
 * while it is on the device its local path and picked Uri. isUploaded 2 marks a failed upload.
 */
class Attachment(
    var type: String? = null,
    var url: String? = null,
    var key: String? = null,
    var fileName: String? = null
) : Parcelable {
    var localPath: String = ""
    var pathUri: Uri? = null
    var isUploaded: Int? = null
    var failureReason: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(url)
        parcel.writeString(key)
        parcel.writeString(fileName)
        parcel.writeString(localPath)
        // The write order here must match createFromParcel exactly; swapping or adding a write
        // shifts every read that comes after it.
        parcel.writeParcelable(pathUri, flags)
        // writeValue boxes the Int and also records null, so an upload state that is not yet known
        // survives the round trip.
        parcel.writeValue(isUploaded)
        parcel.writeString(failureReason)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Attachment> {
        override fun createFromParcel(parcel: Parcel): Attachment =
            Attachment(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString()).apply {
                // Falls back to an empty string so localPath keeps its non-null type when the
                // parcel held null.
                localPath = parcel.readString() ?: ""
                pathUri = parcel.readParcelable(Uri::class.java.classLoader)
                isUploaded = parcel.readValue(Int::class.java.classLoader) as Int?
                failureReason = parcel.readString()
            }

        override fun newArray(size: Int): Array<Attachment?> = arrayOfNulls(size)
    }
}
