/*
 * Renders a vertical timeline of CouponHistoryModel entries, one row per entry with a title, a
 * text, a status circle and a formatted time. setHistoryList replaces the whole list and redraws
 * everything. That keeps the last-row check in bind correct, since it compares the position
 * against the current list size. Each bind resets the connector lines and the circle, so recycled
 * rows do not keep state from an earlier entry.
 */
package app.coupon.history

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.util.ResourceUtils
import app.common.util.ViewUtils
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponHistoryModel
import co.varys.kagcs.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CouponHistoryAdapter(var context: Context) :
    RecyclerView.Adapter<CouponHistoryAdapter.CouponHistoryViewHolder>() {

    /**
     * Holds the caller's list object after setHistoryList, not a copy, and stays empty until then.
     */
    private var historyList: ArrayList<CouponHistoryModel> = ArrayList()

    override fun getItemCount(): Int = historyList.size

    /**
     * Takes milliseconds since the epoch, as Date expects. It formats on a 12-hour clock with an
     * AM/PM marker, in the device's default locale and time zone, and builds a new
     * SimpleDateFormat on each call.
     */
    private fun formatDate(timestamp: Long): String {
        val date = Date(timestamp)
        val sdf = SimpleDateFormat("dd MMM, yyyy hh:mm aa", Locale.getDefault())
        return sdf.format(date)
    }

    override fun onBindViewHolder(holder: CouponHistoryViewHolder, position: Int) {
        holder.bind(historyList[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponHistoryViewHolder {
        return CouponHistoryViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.row_coupon_history, parent, false)
        )
    }

    /**
     * A null argument leaves the current list and display as they were.
     */
    fun setHistoryList(history: ArrayList<CouponHistoryModel>?) {
        history?.let {
            this.historyList = history
            notifyDataSetChanged()
        }
    }

    inner class CouponHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("RestrictedApi")
        fun bind(userHistory: CouponHistoryModel, position: Int) {
            val title = itemView.findViewById<View>(R.id.title) as TextView
            val textDisplay = itemView.findViewById<View>(R.id.textDisplay) as TextView
            val updatedAt = itemView.findViewById<View>(R.id.updated_At) as TextView
            val viewCircle = itemView.findViewById<View>(R.id.view_circle) as View
            val upperLine = itemView.findViewById<View>(R.id.upper_line)
            val lowerLine = itemView.findViewById<View>(R.id.lower_line)

            // Loaded fresh on each bind. Rows without a() use this circle as is; all other rows
            // pass it to ViewUtils.setStatusCircle.
            var setDrawable =
                ResourceUtils.getDrawable(R.drawable.shape_circle_color_primary, context)
            // The last entry has no line leading further down
            if (position == historyList.size - 1) {
                upperLine.visibility = View.VISIBLE
                lowerLine.visibility = View.INVISIBLE
            } else {
                upperLine.visibility = View.VISIBLE
                lowerLine.visibility = View.VISIBLE
            }

            // String templates turn a null value into the text "null" rather than leaving the view
            // blank.
            title.text = "${userHistory.c()}"
            textDisplay.text = "${userHistory.b()}"
            // When a() is null or empty, the status circle is reset to the plain primary circle
            // and the updated time is cleared for this row.
            if (userHistory.a().isNullOrEmpty()) {
                viewCircle.background = setDrawable
                updatedAt.text = ""
                // Returning here skips the time handling below, so rows without a() never show
                // d().
                return
            }
            ViewUtils.setStatusCircle(
                setDrawable,
                viewCircle,
                userHistory.a(),
                "#009AE0"
            )
            // d() is a string. Null shows nothing, "-1" shows "Unlimited", and anything else is
            // parsed as a millisecond timestamp. A value that is not a whole number makes toLong()
            // throw NumberFormatException.
            var time = userHistory.d()
            time = when (time) {
                null -> ""
                "-1" -> "Unlimited"
                else -> {
                    formatDate(time.toLong())
                }
            }

            updatedAt.text = time
        }
    }
}
