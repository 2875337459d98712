/*
 * A chat message, either text or an attachment, with its sender details and its remote and local
 * file locations. It is parcelled as one Gson JSON string.
 */
package co.valmera.app.data.model.chatV2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** A chat message: text or an attachment (type 2), with its sender and where its file is. Parcelled as its JSON. */
class MessageV2 : Parcelable {
    /**
     * -1 ids mean the id has not been set yet.
     */
    var messageId: Int = -1
    var conversationId: Int = -1
    /**
     * Defaults to 1 rather than the attachment type 2.
     */
    var messageType: Int = 1
    var messageStatus: Int? = null
    var messageText: String? = null
    var messageTime: String? = null
    var messageAttachmentUrl: String? = null
    var messageAttachmentType: String? = null
    /**
     * The device path of the file, kept beside the server URL. It is part of the JSON, so a
     * parcelled message keeps it.
     */
    var messageAttachmentLocalPath: String? = null
    /**
     * A string key independent of messageId, which stays -1 until the server gives one.
     */
    var messageIdentifierKey: String? = null
    var userId: Int = -1
    var userName: String? = null
    var userImageUrl: String? = null

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<MessageV2> {
        /**
         * Rebuilds the message from the one string writeToParcel wrote.
         */
        override fun createFromParcel(source: Parcel): MessageV2 = Gson().fromJson(source.readString(), MessageV2::class.java)
        override fun newArray(size: Int): Array<MessageV2?> = arrayOfNulls(size)
    }
}
