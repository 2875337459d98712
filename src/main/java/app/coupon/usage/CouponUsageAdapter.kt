/*
 * Lists coupon redemptions, one row per CouponRedemptionModel. Each row shows values from f(), an
 * amount prefixed by the rupee symbol string, the joined course names and a formatted time from
 * e(). Tapping a row hands its model to RedemptionClickListener. setRedemptions replaces the list
 * and addRedemptions appends to it, and both refresh the whole list.
 */
package app.coupon.usage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponRedemptionModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CourseAttributesModel
import co.varys.kagcs.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CouponUsageAdapter(
    private val context: Context,
    private val listener: RedemptionClickListener,
) : RecyclerView.Adapter<CouponUsageAdapter.UsageViewHolder>() {

    /**
     * setRedemptions stores the caller's list itself, so a later addRedemptions appends to that
     * same list.
     */
    private var redemptions: ArrayList<CouponRedemptionModel> = ArrayList()

    inner class UsageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(couponRedemptionModel: CouponRedemptionModel?) {
            val image: ImageView = itemView.findViewById(R.id.iv_photo)
            val studentNameTxtView: TextView = itemView.findViewById(R.id.studentName)
            val studentNumber: TextView = itemView.findViewById(R.id.studentNumber)
            val redemptionDate: TextView = itemView.findViewById(R.id.dateTime)
            val couponName: TextView = itemView.findViewById(R.id.courseName)
            val courseAmount: TextView = itemView.findViewById(R.id.courseAmount)
            val parentLayout: LinearLayout = itemView.findViewById(R.id.itemParentLayout)

            studentNameTxtView.text = couponRedemptionModel?.f()?.c()
            studentNumber.text = couponRedemptionModel?.f()?.b()
            // The amount is placed after the symbol and a space; a null model shows the text null
            // there.
            courseAmount.text = "${context.getString(R.string.rupee_symbol)} ${couponRedemptionModel?.c()}"
            couponName.text = formatCourseNames(couponRedemptionModel?.a())
            // e() is text: "-1" shows Unlimited, any other value is parsed as epoch milliseconds
            // and formatted, and a null model or null e() gives empty text.
            val date = couponRedemptionModel?.e()?.let {
                if (it == "-1") "Unlimited" else formatDateTime(it.toLong())
            } ?: ""
            redemptionDate.text = date
            parentLayout.setOnClickListener { onLayoutClick(couponRedemptionModel, it) }
        }

        // The clicked view is not used; only the bound model, which may be null, goes to the
        // listener.
        private fun onLayoutClick(
            couponRedemptionModel: CouponRedemptionModel?,
            it: View?,
        ) {
            listener.onRedemptionClick(couponRedemptionModel)
        }
    }

    override fun getItemCount(): Int = redemptions.size

    /**
     * Builds a new formatter on each call with the default locale and time zone, giving day, short
     * month, a comma, year, then 12-hour time and the AM/PM marker.
     */
    fun formatDateTime(timestamp: Long): String {
        val date = Date(timestamp)
        val dateFormat = SimpleDateFormat("dd MMM,yyyy hh:mm aa", Locale.getDefault())
        return dateFormat.format(date)
    }

    /**
     * A null list adds nothing but still refreshes.
     */
    fun addRedemptions(list: ArrayList<CouponRedemptionModel>?) {
        list?.let { redemptions.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * Joins a() of each entry with ", ": no entries give "", one gives its value or "" when null,
     * and three give "A, B, C". The loop stops at size - 2 so the last value is added without a
     * trailing separator.
     */
    fun formatCourseNames(courseAttributes: ArrayList<CourseAttributesModel>?): String {
        if (courseAttributes.isNullOrEmpty()) {
            return ""
        }
        if (courseAttributes.size == 1) {
            return courseAttributes[0].a() ?: ""
        }
        return buildString {
            if (courseAttributes.size >= 2) {
                for (i in 0..courseAttributes.size - 2) {
                    append(courseAttributes[i].a()).append(", ")
                }
                append(courseAttributes[courseAttributes.size - 1].a())
            }
        }
    }

    override fun onBindViewHolder(holder: UsageViewHolder, position: Int) {
        holder.bind(redemptions[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UsageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.coupon_usage_details_item, parent, false)
        return UsageViewHolder(view)
    }

    /**
     * A null list keeps the current rows but still refreshes.
     */
    fun setRedemptions(list: ArrayList<CouponRedemptionModel>?) {
        list?.let { redemptions = it }
        notifyDataSetChanged()
    }

    /**
     * Receives the model of the tapped row, passed as it was bound.
     */
    interface RedemptionClickListener {
        fun onRedemptionClick(model: CouponRedemptionModel?)
    }
}
