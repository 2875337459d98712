/*
 * Shows each batch as a card with its name, an optional label, up to three student avatars, either
 * a student count or an add-student prompt, a join-request count, and a footer under the last card
 * only. updateBatches replaces or extends the batches list and then redraws every row. Taps go to
 * the one BatchClickListener set by setBatchClickListener. The card and the add-student text reach
 * onBatchActionClicked through notifyBatchClicked, while the asked-to-join text calls
 * onBatchSelected with true. With no listener set, taps do nothing.
 */
package app.batches.list

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.util.ViewUtils
import app.ui.binding.BatchListItemBinding
import app.util.booleanToVisibility
import app.util.isGreaterThan
import app.util.isNotInvalid
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.data.model.batchV2.BatchesListingModel.BatchNew
import co.varys.kagcs.R
import java.util.Locale

class BatchListAdapter(
    private val context: Context,
    private var batches: ArrayList<BatchNew>
) : RecyclerView.Adapter<BatchListAdapter.BatchViewHolder>() {

    private var clickListener: BatchClickListener? = null

    override fun getItemCount(): Int {
        return batches.size
    }

    override fun onBindViewHolder(holder: BatchViewHolder, position: Int) {
        val batch = batches[position]
        holder.binding.tvBatchName.text = batch.name
        // The label is hidden when labelDesc is empty or null, and its text is set only when there
        // is something to show.
        holder.binding.tvLabel.visibility = booleanToVisibility(!TextUtils.isEmpty(batch.labelDesc))

        if (!TextUtils.isEmpty(batch.labelDesc)) holder.binding.tvLabel.text = batch.labelDesc

        val students = batch.students
        bindStudentAvatars(students, holder)

        // The add-student text passes true and the card passes false as the flag that
        // notifyBatchClicked hands to onBatchActionClicked.
        holder.binding.tvAddStudent.setOnClickListener { notifyBatchClicked(position, batch, true) }

        holder.binding.cardView.setOnClickListener { notifyBatchClicked(position, batch, false) }

        holder.binding.tvAskedToJoin.setOnClickListener {
            clickListener?.let {
                if (position != RecyclerView.NO_POSITION) it.onBatchSelected(batch, true)
            }
        }

        // Only one of the count label and the add-student prompt is visible. A batch with at least
        // one student shows the count, and an empty or null list shows the prompt with a leading
        // add icon.
        val hasStudents = students != null && students.size > 0

        holder.binding.tvStudentsCount.visibility = booleanToVisibility(hasStudents)
        holder.binding.tvAddStudent.visibility = booleanToVisibility(!hasStudents)

        if (hasStudents) {
            // The list size picks singular or plural, but the number shown is
            // currentStudentsCount: a list of three with a count of 12 reads "12 students".
            if (students?.size == 1) holder.binding.tvStudentsCount.text =
                String.format(Locale.getDefault(), "%d student", batch.currentStudentsCount)
            else holder.binding.tvStudentsCount.text =
                String.format(Locale.getDefault(), "%d students", batch.currentStudentsCount)
        } else {
            holder.binding.tvAddStudent.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_add_circle_outline_color_primary,
                0,
                0,
                0
            )
        }

        // The join-request text appears only when requestedStudentsCount passes both isNotInvalid
        // and isGreaterThan(0); a count of 4 reads "4 Asked to join".
        val isEmptyJoinAsk =
            batch.requestedStudentsCount.isNotInvalid() && batch.requestedStudentsCount.isGreaterThan(0)
        holder.binding.tvAskedToJoin.visibility = booleanToVisibility(isEmptyJoinAsk)
        if (isEmptyJoinAsk) {
            holder.binding.tvAskedToJoin.text =
                String.format(
                    Locale.ENGLISH, "%d Asked to join", batch.requestedStudentsCount
                )
        }

        // The footer depends on the list size, so after rows are appended the old last row must be
        // rebound, which the full refresh in updateBatches does.
        val isLast = position == batches.size - 1
        holder.binding.commonLayoutFooter.root.visibility = booleanToVisibility(isLast)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchViewHolder {
        val holder = BatchListItemBinding.inflate(
            LayoutInflater.from(this.context),
            parent, false
        )
        return BatchViewHolder(holder)
    }

    fun setBatchClickListener(batchClickedListener: BatchClickListener) {
        clickListener = batchClickedListener
    }

    /**
     * Fills up to three avatar slots in list order. With two students, slots one and two load
     * avatars and slot three is hidden. With none or a null list, slots two and three are set to
     * GONE and slot one follows isGreaterThan(0).
     */
    fun bindStudentAvatars(students: ArrayList<StudentBaseModel>?, holder: BatchViewHolder) {
        val isNotEmpty = students?.size.isGreaterThan(0)
        holder.binding.studentImage1.visibility = booleanToVisibility(isNotEmpty)
        if (students != null && students.size > 0) {
            val student0 = students[0]
            ViewUtils.loadAvatar(holder.binding.studentImage1, student0.imageUrl, student0.name)
            val isNext = students.size >= 2
            holder.binding.studentImage2.visibility = booleanToVisibility(isNext)
            if (isNext) {
                val student1 = students[1]
                ViewUtils.loadAvatar(holder.binding.studentImage2, student1.imageUrl, student1.name)
                val isLast = students.size >= 3
                holder.binding.studentImage3.visibility = booleanToVisibility(isLast)
                if (isLast) {
                    val student2 = students[2]
                    ViewUtils.loadAvatar(holder.binding.studentImage3, student2.imageUrl, student2.name)
                }
            } else {
                holder.binding.studentImage3.visibility = View.GONE
            }
        } else {
            holder.binding.studentImage2.visibility = View.GONE
            holder.binding.studentImage3.visibility = View.GONE
        }
    }

    /**
     * With clearList true, the current rows are swapped for batchList; otherwise batchList is
     * appended after the existing rows.
     */
    fun updateBatches(batchList: ArrayList<BatchNew>, clearList: Boolean) {
        if (clearList) {
            this.batches.clear()
            batches.addAll(batchList)
        } else {
            if (this.batches.isEmpty()) this.batches = arrayListOf()
            batches.addAll(batchList)
        }
        notifyDataSetChanged()
    }

    inner class BatchViewHolder(val binding: BatchListItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    interface BatchClickListener {
        fun onBatchSelected(batch: BatchNew, isEnrollClicked: Boolean)
        fun onBatchActionClicked(batch: BatchNew, isStudentClicked: Boolean)
    }

    /**
     * Drops the call when the position is NO_POSITION or no listener has been set.
     */
    fun notifyBatchClicked(position: Int, batch: BatchNew, isEnrollClicked: Boolean) {
        clickListener?.let {
            if (position != RecyclerView.NO_POSITION)
                it.onBatchActionClicked(batch, isEnrollClicked)
        }

    }
}
