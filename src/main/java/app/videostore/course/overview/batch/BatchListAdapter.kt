/*
 * Shows a course's batches in a RecyclerView and reports taps to a BatchClickListener. Each row
 * shows a batch's name, course, subject, tutor name and its counts of videos, files and tests. The
 * adapter works on the ArrayList passed to it, so addBatches and clearBatches change the caller's
 * list and then rebind every row. Each holder attaches its click listener once, and looks up the
 * batch by the holder's current position at tap time.
 */
package app.videostore.course.overview.batch

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.course.CourseDetailModel
import co.varys.kagcs.R

/**
 * courseBatchListener comes after the defaulted inflater parameter. A caller passing arguments by
 * position must therefore also pass an inflater, while naming the listener argument avoids that.
 */
class BatchListAdapter(
    private val context: Context, private var batches: ArrayList<CourseDetailModel.CourseDetailBatchModel>,
    private val inflater: LayoutInflater = LayoutInflater.from(context),
    private val courseBatchListener: BatchClickListener
) : RecyclerView.Adapter<BatchListAdapter.BatchViewHolder>() {

    override fun getItemCount(): Int {
        return batches.size
    }

    interface BatchClickListener {
        fun onBatchClick(batch: CourseDetailModel.CourseDetailBatchModel)
    }

    fun addBatches(batchList: ArrayList<CourseDetailModel.CourseDetailBatchModel>) {
        batches.addAll(batchList)
        notifyDataSetChanged()
    }

    fun clearBatches() {
        batches.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BatchViewHolder, position: Int) {
        val batch = batches[position]

        holder.nameView.text = batch.name
        holder.courseView.text = batch.course
        holder.subjectView.text = batch.subject
        holder.tutorNameView.text = batch.tutor?.name
        // %d prints a null resources object or a null count as the text "null". A videos count of
        // 12 gives "12" above "Video(s)" on two lines.
        holder.videosView.text = String.format("%d\nVideo(s)", batch.resources?.videos)
        holder.filesView.text = String.format("%d\nFile(s)", batch.resources?.files)
        holder.testsView.text = String.format("%d\nTest(s)", batch.resources?.tests)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchViewHolder {
        val view = inflater.inflate(R.layout.item_video_course_overview_batch, parent, false)
        return BatchViewHolder(view)
    }

    inner class BatchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tv_batch_name)
        val courseView: TextView = itemView.findViewById(R.id.tv_course_name)
        val subjectView: TextView = itemView.findViewById(R.id.tv_subject_name)
        val tutorImage: ImageView = itemView.findViewById(R.id.iv_tutor_dp)
        val tutorNameView: TextView = itemView.findViewById(R.id.tv_tutor_name)
        val videosView: TextView = itemView.findViewById(R.id.tv_num_videos)
        val filesView: TextView = itemView.findViewById(R.id.tv_num_files)
        val testsView: TextView = itemView.findViewById(R.id.tv_num_tests)

        init {
            itemView.setOnClickListener { onItemClick(this, this@BatchListAdapter, it) }
        }

        private fun onItemClick(holder: BatchViewHolder, adapter: BatchListAdapter, view: View) {
            // adapterPosition is -1 when the holder is no longer tied to an item, such as just
            // after a clear. In that case the tap is dropped instead of indexing the list with -1.
            if (holder.adapterPosition == -1) return

            adapter.batches[holder.adapterPosition].let {
                adapter.courseBatchListener.onBatchClick(it)
            }
        }
    }
}
