/*
 * Binds class timings to rows of a RecyclerView and turns row taps into attendance requests on an
 * AttendanceView. setEvents either replaces or appends to the adapter's own list and redraws
 * everything. Each row shows subject, faculty, a time range and, when the timing allows
 * attendance, a mark or update label with present counts. A tap checks the status label and the
 * timing's permission, then forwards the row's adapter position to the listener.
 */
package app.ixdetia.attendance

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.common.util.AppConstants
import app.common.util.DateUtils2
import app.common.util.ViewUtils
import co.valmera.app.data.model.batch.overview.Timing
import co.varys.kagcs.R
import com.github.siyamed.shapeimageview.CircularImageView
import java.util.Calendar

class TimingAdapter(
        private val mContext: Context,
        private var timings: ArrayList<Timing>?,
        private val attendanceEnabled: Boolean
) : RecyclerView.Adapter<TimingAdapter.TimingViewHolder>() {

    /**
     * Only receives the position of a tapped row, so it must read the timing from its own copy of
     * the data.
     */
    var listener: AttendanceView? = null

    override fun getItemCount(): Int {
        return timings?.size ?: 0
    }

    /**
     * Rows whose entry is null are left with whatever the recycled holder last showed.
     */
    override fun onBindViewHolder(holder: TimingViewHolder, position: Int) {
        val option: Timing? = timings?.get(position)
        option?.let {
            holder.bind(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimingViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_tutor_event, parent, false)
        return TimingViewHolder(itemView)
    }

    /**
     * A refresh clears the list first; otherwise events are appended after existing rows. If the
     * adapter was built with a null list, nothing is stored, but the redraw still happens.
     */
    fun setEvents(events: ArrayList<Timing>, isRefreshing: Boolean) {
        if (isRefreshing) {
            this.timings?.clear()
        }
        this.timings?.addAll(events)
        notifyDataSetChanged()
    }

    inner class TimingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val moreIv = itemView.findViewById<ImageView>(R.id.iv_more)
        private val heading = itemView.findViewById<TextView>(R.id.tvHeading)
        private val timings = itemView.findViewById<TextView>(R.id.tv_timings)
        val status = itemView.findViewById<TextView>(R.id.tv_status)
        private val tutorName = itemView.findViewById<TextView>(R.id.tv_tutor_name)
        private val tutorImg = itemView.findViewById<CircularImageView>(R.id.iv_tutor_icon)
        private val attendance = itemView.findViewById<TextView>(R.id.tv_present)

        @SuppressLint("SetTextI18n")
        fun bind(option: Timing) {
            heading?.text = option.subjectName
            tutorName?.text = option.facultyName
            // A timing needs both ends and a classId other than -1 to show a formatted range;
            // anything else shows "No timings".
            if (option.start != null && option.end != null && option.classId != -1) {
                timings?.text = "${DateUtils2.formatTime(option.start)} - ${DateUtils2.formatTime(option.end)}"
            } else {
                timings?.text = "No timings"
            }
            ViewUtils.loadImage(tutorImg, option.facultyImageUrl, ViewUtils.createNameDrawable(option.facultyName, "#1e88f5"))

            Calendar.getInstance().time

            // Holders are recycled, so the menu icon and status colour are reset on every bind
            // before the branches below set them again.
            moreIv?.visibility = View.GONE
            status?.setTextColor(mContext.resources.getColor(R.color.color_666666))

            // Attendance-capable timings show the status label; marked ones add a present/total
            // count and the "Update" text, unmarked ones hide the count.
            if (option.canTakeAttendance == AppConstants.YesNo.YES.value) {
                status?.visibility = View.VISIBLE
                if (option.marked == AppConstants.YesNo.YES.value) {
                    attendance?.visibility = View.VISIBLE
                    attendance?.text = "Present - ${option.presentStudents?.toString()}/${option.totalStudents?.toString()}"
                    status?.text = "Update Attendance"
                    moreIv?.visibility = View.VISIBLE
                    status?.setTextColor(mContext.resources.getColor(R.color.colorPrimary))
                } else {
                    status?.text = "Mark Attendance"
                    moreIv?.visibility = View.VISIBLE
                    attendance?.text = ""
                    attendance?.visibility = View.GONE
                    status?.setTextColor(mContext.resources.getColor(R.color.colorPrimary))
                }
            }
            else {
                // Every attendance view is hidden and its text cleared, so a recycled row cannot
                // keep counts from another timing.
                attendance?.text = ""
                attendance?.visibility = View.GONE
                moreIv?.visibility = View.GONE
                status?.visibility = View.GONE
            }
            // The listener is re-set on each bind, so the tap always refers to the timing bound
            // most recently.
            itemView.setOnClickListener {
                onAttendanceClick(this@TimingViewHolder, this@TimingAdapter, option, it)
            }
        }

        private fun onAttendanceClick(
                holder: TimingViewHolder,
                adapter: TimingAdapter,
                option: Timing,
                view: View
        ) {
            // Only the status label's text is checked here; a label reading "Upcoming" or
            // "Ongoing" blocks the tap with a toast.
            if (holder.status?.text?.equals("Upcoming")!! || holder.status.text?.equals("Ongoing")!!) {
                Toast.makeText(adapter.mContext, "Class is not over yet!", Toast.LENGTH_SHORT).show()
            } else {
                // The permission is checked again from the timing itself before the listener gets
                // the holder's current adapter position.
                if (option.canTakeAttendance == AppConstants.YesNo.YES.value) {
                    adapter.listener?.onEventAttendanceClick(holder.adapterPosition)
                } else {
                    Toast.makeText(adapter.mContext, "You can't take attendance!", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

}
