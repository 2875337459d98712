/*
 * Shows each day in dates as one row and keeps a single selected index. Both setSelectedPosition
 * and a tap set that index and rebind every row, and a tap then passes the index to the listener.
 * setEventDates sets hasEvents on the shared day models, and the bind reads it to colour the day
 * number.
 */
package co.valmera.app.ui.common.utils.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.calendarview.VerticalDayModelSelected
import co.varys.kagcs.R

/** A strip of days (day name over day of month): the selected one highlighted, days with classes in bold colour; a tap selects a day. */
class VerticalDateListAdapter(context: Context?, val dates: ArrayList<VerticalDayModelSelected>) :
    RecyclerView.Adapter<VerticalDateListAdapter.DayHolder>() {

    /**
     * -1 highlights no row, and so does any index that is not in the list.
     */
    private var selectedPosition = -1
    private var listener: ((Int) -> Unit)? = null

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    fun setOnDateSelectedListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    /** Marks the days whose date ("yyyy-MM-dd") is in [eventDates] as having classes. */
    fun setEventDates(eventDates: ArrayList<String>) {
        // Marks are only ever added: a day already marked stays marked even when its date is
        // absent from eventDates, so an empty list changes nothing.
        for (day in dates) day.hasEvents = day.hasEvents || day.date in eventDates
        notifyDataSetChanged()
    }

    override fun getItemCount() = dates.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        DayHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_vertical_date, parent, false))

    override fun onBindViewHolder(holder: DayHolder, position: Int) {
        val day = dates[position]
        holder.day.text = day.day
        holder.dayOfMonth.text = day.dayOfMonth.toString()
        val colour = holder.itemView.resources.getColor(R.color.colorPrimary)
        holder.dayOfMonth.setTextColor(if (day.hasEvents) colour else Color.DKGRAY)
        // The highlight follows selectedPosition and not the day model, so if dates is changed it
        // stays on the same index.
        holder.itemView.setBackgroundColor(if (position == selectedPosition) Color.parseColor("#D6E4F5") else Color.TRANSPARENT)
        holder.itemView.setOnClickListener {
            // read once: setSelectedPosition's notifyDataSetChanged makes adapterPosition -1
            val tapped = holder.adapterPosition
            // If the holder has no position at tap time, tapped is -1, which clears the highlight
            // and is still passed to the listener.
            setSelectedPosition(tapped)
            listener?.invoke(tapped)
        }
    }

    class DayHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val day: TextView = itemView.findViewById(R.id.tv_day)
        val dayOfMonth: TextView = itemView.findViewById(R.id.tv_day_of_month)
    }
}
