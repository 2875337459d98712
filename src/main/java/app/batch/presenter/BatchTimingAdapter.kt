/*
 * Binds a nullable list of Timing records to RecyclerView rows, with one of two layouts chosen by
 * a view type fixed when the adapter is built. Each row shows the subject, the faculty name, a
 * formatted start-end time and the faculty image, which falls back to an initials drawable. Type 0
 * rows also put the day before the times. The more icon is shown, and row clicks are passed to the
 * externally assigned listener as the adapter position, only while editable is true.
 */
package app.batch.presenter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.data.model.batch.overview.Timing
import co.varys.kagcs.R

import com.github.siyamed.shapeimageview.CircularImageView

import app.batch.timings.BatchTimingView
import app.common.util.ViewUtils
import app.common.util.DateUtils2

class BatchTimingAdapter(private val context: Context, private val timings: ArrayList<Timing>?, private val viewType: Int, var editable: Boolean?) : RecyclerView.Adapter<BatchTimingAdapter.TimingViewHolder>() {

    var listener: BatchTimingView? = null

    /**
     * Multiplies by the display density and truncates the result, so 16 dp at density 2.75 gives
     * 44 px.
     */
    fun dpToPx(dp: Int): Int {
        return (dp * context.resources.displayMetrics.density).toInt()
    }

    override fun getItemCount(): Int {
        if (timings == null) return 0
        return timings.size
    }

    /**
     * Every row reports the constructor's type, so the RecyclerView sees a single view type and
     * onCreateViewHolder picks the layout from it.
     */
    override fun getItemViewType(position: Int): Int {
        return viewType
    }

    override fun onBindViewHolder(holder: TimingViewHolder, position: Int) {
        val timing = timings?.get(position)
        timing?.let {
            holder.bind(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimingViewHolder {
        // Type 0 inflates the overview layout, and any other value inflates the regular timing
        // layout.
        val v = LayoutInflater.from(parent.context).inflate(if (viewType == 0) R.layout.item_overview_batch_timing else R.layout.item_batch_timing, parent, false)
        return TimingViewHolder(v)
    }

    inner class TimingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These views are looked up as nullable and written through safe calls, so a layout
         * without one of these ids leaves that field unset instead of throwing.
         */
        private val headingView = itemView.findViewById<TextView?>(R.id.tvHeading)
        private val timingsView = itemView.findViewById<TextView?>(R.id.tv_timings)
        private val tutorNameView = itemView.findViewById<TextView?>(R.id.tv_tutor_name)
        private val tutorIconView = itemView.findViewById<CircularImageView>(R.id.iv_tutor_icon)
        private val moreIcon = itemView.findViewById<ImageView?>(R.id.iv_more)

        @SuppressLint("SetTextI18n")
        fun bind(option: Timing) {
            headingView?.text = option.subjectName
            tutorNameView?.text = option.facultyName
            // Type 0 shows the day, a comma and the start-end range; other types show only the
            // range, with 16 dp of right padding.
            if (itemViewType == 0) {
                timingsView?.text = DateUtils2.formatDay(option.day) + "," + DateUtils2.formatTime(option.start) + " - " + DateUtils2.formatTime(option.end)
            } else {
                timingsView?.setPadding(0, 0, dpToPx(16), 0)
                timingsView?.text = DateUtils2.formatTime(option.start) + " - " + DateUtils2.formatTime(option.end)
            }

            ViewUtils.loadImageWithPlaceholder(tutorIconView, option.facultyImageUrl, ViewUtils.getInitialsDrawable(option.facultyName, "#1e88f5"))
            // editable is read at bind time, so changing it changes the icon only after the rows
            // are rebound.
            moreIcon?.visibility = if (this@BatchTimingAdapter.editable == true) View.VISIBLE else View.GONE
            // The whole row is clickable, but onMoreClicked checks editable again at click time
            // and ignores the click when it is not true.
            itemView.setOnClickListener { onMoreClicked(it) }
        }

        private fun onMoreClicked(view: View) {
            if (editable == true) {
                listener?.onTimingClicked(adapterPosition)
            }
        }
    }

}
