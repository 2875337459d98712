/*
 * Shows an editable list of days, each with its own nested list of time ranges, and passes user
 * actions up to a DayListener. Each day row builds a TimingAdapter over that day's own timingList,
 * so adding and removing ranges edits the DayV2 objects in list in place. replaceDays saves a copy
 * of the outgoing first day's ranges, and binding fills any empty day from that copy. Time taps go
 * through TimingChangeListener to the DayListener, and updateDay swaps in a changed day.
 */
package app.schedule.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.util.DateUtils2
import co.valmera.app.data.model.days.DayV2
import co.varys.kagcs.R
import co.varys.kagcs.R.id as ViewIds

class DayAdapter(
        var list: ArrayList<DayV2>,
        var listner: DayListener
) : RecyclerView.Adapter<DayAdapter.DayViewHolder>() {

    /**
     * Template ranges for days whose timingList is empty at bind time; only replaceDays fills it.
     */
    private val timings = arrayListOf<DayV2.Timing>()

    /**
     * Adds a default Timing when the day has none; otherwise the new range starts at the last
     * range's end and ends at DateUtils2.addToTime(lastEnd, 1). Only the nested list is refreshed.
     */
    private fun addTiming(dayV2: DayV2, timingAdapter: TimingAdapter, it: View) {
        if (dayV2.timingList.size <= 0) {
            dayV2.timingList.add(DayV2.Timing())
        } else {
            dayV2.timingList[dayV2.timingList.size - 1].let {
                dayV2.timingList.add(DayV2.Timing(it.dayEndTime, DateUtils2.addToTime(it.dayEndTime, 1), false))
            }
        }

        timingAdapter.notifyDataSetChanged()
    }

    private fun removeDay(adapter: DayAdapter, dayV2: DayV2, it: View) {
        adapter.listner.onRemoveDay(dayV2.dayNumber, dayV2.dayText)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        list[position].let { dayV2 ->
            holder.dayLayout.visibility = View.VISIBLE
            holder.dayNameView.text = dayV2.dayText

            // Mutates the model on bind, giving each empty day new Timing copies with the flag
            // false, so days never share Timing objects with the template.
            if (dayV2.timingList.size <= 0) {
                dayV2.timingList.addAll(timings.map { DayV2.Timing(it.dayStartTime, it.dayEndTime, false) })
            }

            // A new nested adapter is made on every bind, and its listener keeps this bind's
            // position.
            val timingAdapter = TimingAdapter(dayV2.timingList, TimingChangeListener(dayV2, this, position))
            holder.timingRecycler.apply {
                layoutManager = LinearLayoutManager(holder.itemView.context, LinearLayoutManager.VERTICAL, false)
                adapter = timingAdapter
            }

            holder.addNewView.setOnClickListener {
                addTiming(dayV2, timingAdapter, it)
            }

            holder.removeDayView.setOnClickListener {
                removeDay(this, dayV2, it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
        return DayViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_day_new, parent, false))
    }

    fun replaceDays(list: Collection<DayV2>) {

        // The template comes from the current first day, before the swap; e.g. an old first day
        // with two ranges gives a template of two copies. An empty current list gives one default
        // Timing.
        if (this.list.size > 0) {
            timings.clear()
            this.list[0].timingList.forEach {
                timings.add(DayV2.Timing(it.dayStartTime, it.dayEndTime, false))
            }
        } else {
            timings.clear()
            timings.add(DayV2.Timing())
        }

        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    fun updateDay(day: DayV2, position: Int) {
        list[position] = day
        notifyDataSetChanged()
    }

    // Forwards timing events of one day's nested list to the day listener.
    private class TimingChangeListener(
            private val day: DayV2,
            private val adapter: DayAdapter,
            private val dayPosition: Int
    ) : TimingAdapter.TimingListener {
        override fun onTimeSelected(timing: DayV2.Timing, timingPos: Int, isFromTime: Boolean) {
            adapter.listner.onTimingChanged(day, dayPosition, timingPos, isFromTime)
        }

        /**
         * Rebinding the day row builds a new TimingAdapter over the shortened list.
         */
        override fun onTimingRemoved(position: Int) {
            day.timingList.removeAt(position)
            adapter.notifyItemChanged(dayPosition)
        }
    }

    inner class DayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dayNameView = itemView.findViewById<TextView>(ViewIds.tv_day_name)
        val timingRecycler = itemView.findViewById<RecyclerView>(ViewIds.rv_timing)
        val addNewView = itemView.findViewById<TextView>(ViewIds.tv_add_new)
        val dayLayout = itemView.findViewById<RelativeLayout>(ViewIds.ll_day)
        val removeDayView = itemView.findViewById<TextView>(ViewIds.tv_remove_day)
    }

    interface DayListener {
        fun onTimingChanged(day: DayV2, dayPos: Int, timingPos: Int, isFromTime: Boolean)
        fun onRemoveDay(dayNumber: Int, dayText: String)
    }
}
