/*
 * Holds a full batch, with its owners, students, timings, latest notice, attendance counts and
 * live sessions. It moves between screens as one Gson JSON string, so every nested list and object
 * is carried inside that string.
 */
package co.valmera.app.data.model.batch.list

import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.data.model.batch.settings.BatchOwner
import co.valmera.app.data.model.notices.history.NoticeHistory
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** A batch (parcelled as its JSON): its owners and students, class timings, last notice, attendance, live classes and study material. */
class BatchList : Parcelable {
    /**
     * The -1 and 0 defaults stand for no id, no course and counts not sent.
     */
    var batchId: Int = -1
    var batchCode: String? = null
    var name: String? = null
    var courseId: Int = -1
    var isArchive: Int = 0
    /**
     * Also written to the JSON, so a parcelled batch keeps its selected state.
     */
    var isSelected: Boolean = false
    var batchStudyMaterialUrl: String? = null
    var owners: ArrayList<BatchOwner>? = null
    /**
     * The totals are kept apart from the list sizes, and nothing here keeps them equal.
     */
    var totalOwners: Int = 0
    var students: ArrayList<StudentBaseModel>? = null
    var totalStudents: Int = 0
    var timings: ArrayList<Timing>? = null
    var latestNotice: NoticeHistory? = null
    var presentStudents: Int = 0
    var absentStudents: Int = 0
    var liveSessions: ArrayList<LiveSession>? = null

    // attendance: who owns it, its subjects and course, when it was created (GMT)
    var ownerId: Int? = null
    var subjects: String? = null
    var courseName: String? = null
    var createdDate: String? = null

    /**
     * Everything nested, including StudentBaseModel, Timing, NoticeHistory and LiveSession, goes
     * into the one string, so those types must be convertible by Gson.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(Gson().toJson(this))

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<BatchList> {
        override fun createFromParcel(parcel: Parcel): BatchList = Gson().fromJson(parcel.readString(), BatchList::class.java)

        override fun newArray(size: Int): Array<BatchList?> = arrayOfNulls(size)
    }

    /**
     * A live class of the batch, carried inside the batch's JSON; sessionId stays -1 until set.
     */
    class LiveSession {
        var sessionId: Int = -1
        var title: String? = null
        var isAgora: Boolean = false
    }
}
