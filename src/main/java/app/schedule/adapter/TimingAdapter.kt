/*
 * Displays one day's time ranges as start and end rows and reports taps to a TimingListener
 * without changing the list itself. Start and end taps both go to onTimeSelected, told apart by
 * isFromTime, and the remove tap goes to onTimingRemoved. The listener's implementer must edit the
 * list and refresh the view.
 */
package app.schedule.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.util.DateUtils2
import co.valmera.app.data.model.days.DayV2
import co.varys.kagcs.R
import co.varys.kagcs.R.id as ViewIds

class TimingAdapter(
        var list: ArrayList<DayV2.Timing>,
        var listner: TimingListener
) : RecyclerView.Adapter<TimingAdapter.TimingViewHolder>() {
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: TimingViewHolder, position: Int) {
        list[position].let { timing ->
            holder.cancelView.visibility = if (list.size == 1) View.GONE else View.VISIBLE
            // Only the right-hand compound drawable is set; the zeros leave the other three sides
            // empty.
            holder.fromTimeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_right_black, 0)
            holder.toTimeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_right_black, 0)
            holder.fromTimeView.text = DateUtils2.formatTime(timing.dayStartTime)
            holder.toTimeView.text = DateUtils2.formatTime(timing.dayEndTime)

            // These listeners capture this bind's Timing and position and are replaced on each
            // rebind.
            holder.fromLayout.setOnClickListener {
                onFromTimeClick(this, timing, position, it)
            }

            holder.toLayout.setOnClickListener {
                onToTimeClick(this, timing, position, it)
            }

            holder.cancelView.setOnClickListener {
                onRemoveTimingClick(this, position, it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimingViewHolder {
        return TimingViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_day_timing, parent, false))
    }

    private fun onFromTimeClick(adapter: TimingAdapter, timing: DayV2.Timing, position: Int, view: View) {
        adapter.listner.onTimeSelected(timing, position, true)
    }

    private fun onToTimeClick(adapter: TimingAdapter, timing: DayV2.Timing, position: Int, view: View) {
        adapter.listner.onTimeSelected(timing, position, false)
    }

    private fun onRemoveTimingClick(adapter: TimingAdapter, position: Int, view: View) {
        // Only the index is forwarded; the row stays until the listener removes the item and
        // notifies.
        adapter.listner.onTimingRemoved(position)
    }


    inner class TimingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var fromLayout = itemView.findViewById<RelativeLayout>(ViewIds.rl_day_from)
        var toLayout = itemView.findViewById<RelativeLayout>(ViewIds.rl_day_to)
        var fromTimeView = itemView.findViewById<TextView>(ViewIds.tv_day_from_time)
        var toTimeView = itemView.findViewById<TextView>(ViewIds.tv_day_to_time)
        var cancelView = itemView.findViewById<ImageView>(ViewIds.iv_cancel_class)
    }

    /**
     * isFromTime is true for a tap on the start time and false for the end time.
     */
    interface TimingListener {
        fun onTimeSelected(timing: DayV2.Timing, timingPos: Int, isFromTime: Boolean)
        fun onTimingRemoved(position: Int)
    }
}
