/*
 * Binds a list of course models into rows for choosing which courses a coupon applies to. Each row
 * shows price, discount, purchase state, expiry and an optional tag, plus a selection checkbox.
 * Checked state lives in selectionMap keyed by course id, so it survives row reuse and is
 * re-applied on every bind. Checkbox clicks update the map and selectedCount and pass the id to
 * the CourseSelectionListener. The bulk methods change the list or map and then call
 * notifyDataSetChanged so visible rows rebind, and minPrice, when set, disables rows whose
 * effective price falls below it.
 */
package coupon.courseselection

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.common.util.AppConstants
import app.common.util.ViewUtils
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.varys.kagcs.R
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale

/**
 * The constructor arguments are not stored directly; the init block at the end copies them into
 * the fields and creates the inflater.
 */
class CouponCourseAdapter(private val context: Context, course: ArrayList<CourseBaseModel>, listener: CourseSelectionListener) : RecyclerView.Adapter<CouponCourseAdapter.CourseViewHolder>() {

    /**
     * Callbacks the adapter forwards to; ids arrive as the string form of the model's id.
     */
    interface CourseSelectionListener {
        fun onCourseClicked(course: CourseBaseModel?)
        fun onCourseSelected(courseId: String)
        fun onCourseUnselected(courseId: String)
    }

    /**
     * The checkbox shows only when this is true and the row passed the minPrice check in the same
     * bind; call notifyDataSetChanged after changing it so visible rows update.
     */
    var checkboxVisible = false

    /**
     * Moves only on checkbox clicks, +1 on check and -1 on uncheck; selectAll, completeDeselection
     * and appendCourses leave it unchanged.
     */
    var selectedCount = 0
    /**
     * Lower bound on a course's effective price, which is price minus discount; null skips the
     * check entirely.
     */
    var minPrice: Float? = null
    var courses: ArrayList<CourseBaseModel>? = null
    private var inflater: LayoutInflater? = null
    private var listener: CourseSelectionListener? = null
    /**
     * While true, appendCourses also marks newly appended courses as selected; replaceCourses and
     * completeDeselection reset it.
     */
    var allSelected = false
    /**
     * Maps course id to checked state; an id with no entry is shown unchecked.
     */
    val selectionMap = HashMap<Int, Boolean>()
    /**
     * Written during each bind from the minPrice comparison and read at the end of that same bind
     * to decide checkbox visibility.
     */
    private var selectable = true
    /**
     * Runs after the click has toggled the box, so isChecked already holds the new state; course
     * comes from the bind and listener is set in init.
     */
    private fun handleCheckChange(holder: CourseViewHolder, adapter: CouponCourseAdapter, course: CourseBaseModel?, v: View?) {
        if (holder.checkbox.isChecked) {
            adapter.selectionMap.put(course!!.id, true)
            adapter.selectedCount++
            adapter.listener!!.onCourseSelected(course.id.toString())
        } else {
            adapter.selectionMap.put(course!!.id, false)
            adapter.selectedCount--
            adapter.listener!!.onCourseUnselected(course.id.toString())
        }
    }

    /**
     * Row taps go here, separately from checkbox taps.
     */
    private fun handleCourseClick(adapter: CouponCourseAdapter, course: CourseBaseModel?, v: View?) {
        adapter.listener!!.onCourseClicked(course)
    }

    /**
     * Row count follows whatever list courses currently points to.
     */
    override fun getItemCount(): Int = courses!!.size

    /**
     * Null input is ignored with no refresh; otherwise items are added to the existing list in
     * place.
     */
    fun appendCourses(data: ArrayList<CourseBaseModel>?) {
        if (data != null) {
            courses?.addAll(data)
            // Keeps a select-all choice in effect for pages loaded after selectAll was called.
            if (allSelected) {
                for (course in data) {
                    selectionMap.put(course.id, true)
                }
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Writes false for every loaded course instead of clearing the map, so each row binds as
     * unchecked.
     */
    fun completeDeselection() {
        allSelected = false
        if (courses != null) {
            for (course in courses!!) {
                selectionMap.put(course.id, false)
            }
        }
        notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n", "Range")
    override fun onBindViewHolder(holder: CourseViewHolder, position: Int) {
        val course = courses!![position]

        ViewUtils.loadImage(
            holder.thumbnail,
            course.thumbnail,
            ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_default_placeholder_course)
        )
        // Holders are reused, so the checked state must be set on every bind or a row would show
        // the previous course's state.
        if (selectionMap.containsKey(course.id)) {
            holder.checkbox.isChecked = selectionMap[course.id] ?: false
        } else {
            holder.checkbox.isChecked = false
        }
        // The listener is replaced on each bind so it captures this row's course rather than the
        // one the holder showed before.
        holder.checkbox.setOnClickListener { v: View -> handleCheckChange(holder, this, course, v) }
        // Optional sections are hidden first and later branches re-show only the ones that apply,
        // so a reused row keeps none from an earlier course.
        holder.freeContentLayout.visibility = View.GONE
        holder.priceDetails.visibility = View.GONE
        holder.purchased.visibility = View.GONE
        holder.courseEndCautionLayout.visibility = View.GONE
        holder.priceFromWeb.visibility = View.GONE
        holder.leftLabelLayout.visibility = View.GONE
        // A faded value of 1 dims the whole row; any other value restores full opacity.
        if (course.faded == 1) {
            holder.itemView.alpha = 0.6f
        } else {
            holder.itemView.alpha = 1f
        }
        holder.title.text = course.name
        // The trailing newline adds a blank line below the description.
        if (course.courseDescription != null && !TextUtils.isEmpty(course.courseDescription)) {
            holder.description.text = course.courseDescription + "\n"
        } else {
            holder.description.text = null
        }
        holder.newLabel.visibility = if (course.isNew == AppConstants.YesNo.YES.value) View.VISIBLE else View.GONE
        holder.freeContent.text = String.format("%d Free Content inside", course.freeResources)
        // Whole-number format, so a price of 499.6 displays as 500.
        holder.price.text = context.getString(R.string.rupee_symbol) + " " + String.format("%.0f", course.price) + "/-"
        // With no discount the listed price is the effective price compared against minPrice.
        if (course.discount == 0f) {
            val min = minPrice
            if (min != null) {
                if (course.price < min) {
                    holder.labelText.text = "* Not applicable on this course"
                    holder.mainLayout.isEnabled = false
                    selectable = false
                } else {
                    holder.labelText.text = null
                    holder.mainLayout.isEnabled = true
                    selectable = true
                }
            }
            holder.discountPrice.visibility = View.GONE
            holder.discount.visibility = View.GONE
            // A larger, black price here contrasts with the smaller, secondary-colored,
            // struck-through price in the discount branch.
            holder.price.textSize = 14f
            holder.price.setTextColor(ContextCompat.getColor(context, R.color.black))
            // Full price without discount is shown without strike-through
            holder.price.paintFlags = holder.price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            holder.price.paintFlags = holder.price.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        } else {
            holder.discountPrice.visibility = View.VISIBLE
            holder.discount.visibility = View.VISIBLE
            holder.price.textSize = 12f
            holder.price.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText))
            holder.price.paintFlags = holder.price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            // Effective price, e.g. price 1000 with discount 250 gives 750; with minPrice 800 the
            // row is disabled and marked not applicable.
            val price = course.price - course.discount
            val min = minPrice
            if (min != null) {
                if (price < min) {
                    holder.labelText.text = "* Not applicable on this course"
                    holder.mainLayout.isEnabled = false
                    selectable = false
                } else {
                    holder.labelText.text = null
                    holder.mainLayout.isEnabled = true
                    selectable = true
                }
            }
        }
        // Set in both branches but visible only when the discount branch shows it.
        holder.discountPrice.text = context.getString(R.string.rupee_symbol) + " " + String.format("%.0f", course.price - course.discount) + "/-"
        // Percentage off the listed price, e.g. 250 / 1000 * 100 prints "25.0% OFF".
        holder.discount.text = String.format("%.1f", course.discount / course.price * 100) + "% OFF"
        // An isPurchased value of -1 skips all purchase-related views.
        if (course.isPurchased != -1) {
            if (course.isPurchased == AppConstants.YesNo.NO.value) {
                // isReselling of -1 shows the price details block; otherwise isGlobal of 1 reuses
                // the purchased text view with a price-details label.
                if (course.isReselling != null && course.isReselling == -1) {
                    holder.priceDetails.visibility = View.VISIBLE
                } else if (course.isGlobal != null && course.isGlobal == 1) {
                    holder.purchased.text = "View Price Details"
                    holder.purchased.visibility = View.VISIBLE
                } else {
                    holder.priceDetails.visibility = View.VISIBLE
                }
            } else if (course.isPurchased == AppConstants.YesNo.YES.value) {
                holder.purchased.visibility = View.VISIBLE
                holder.purchased.text = "Start Learning"
                // The expiry notice appears only for non-lifetime purchases that have an expiresAt
                // value; both date patterns come from string resources.
                if (course.isLifetime != null && course.isLifetime == AppConstants.YesNo.NO.value && !TextUtils.isEmpty(course.expiresAt)) {
                    val inputFormat = SimpleDateFormat(holder.itemView.context.getString(R.string.date_format_Z_gmt), Locale.ENGLISH)
                    val date = inputFormat.parse(course.expiresAt)
                    val outputFormat = SimpleDateFormat(holder.itemView.context.getString(R.string.date_format_day_month_year_slash), Locale.ENGLISH)
                    holder.courseEndCautionLayout.visibility = View.VISIBLE
                    holder.courseEndCaution.text =
                        "Your course is ending on " + outputFormat.format(date) + ". Finish soon."
                }
            }
        }
        // Dims the main layout when the minPrice check disabled it.
        if (!holder.mainLayout.isEnabled) {
            holder.mainLayout.alpha = .5f
        } else {
            holder.mainLayout.alpha = 1f
        }
        // A tag is shown only when its text is non-empty; Color.parseColor throws
        // IllegalArgumentException on strings it cannot parse.
        if (course.tag != null) {
            val lable = course.tag
            if (lable != null) {
                if (!TextUtils.isEmpty(lable.text)) {
                    holder.leftLabelLayout.visibility = View.VISIBLE
                    holder.leftLabel.text = lable.text
                    if (!TextUtils.isEmpty(lable.color)) {
                        holder.leftLabel.setTextColor(Color.parseColor(lable.color))
                    }
                    if (!TextUtils.isEmpty(lable.bgColor)) {
                        holder.leftLabel.setBackgroundColor(Color.parseColor(lable.bgColor))
                    }
                    // The label triangle is tinted with the same background color as the label so
                    // the two read as one shape.
                    if (!TextUtils.isEmpty(lable.bgColor)) {
                        holder.leftLabelTriangle.setColorFilter(Color.parseColor(lable.bgColor))
                    }
                } else {
                    holder.leftLabelLayout.visibility = View.GONE
                }
            }
        } else {
            holder.leftLabelLayout.visibility = View.GONE
        }
        holder.mainLayout.setOnClickListener { v: View -> handleCourseClick(this, course, v) }
        // Uses the selectable value computed earlier in this bind.
        if (checkboxVisible && selectable) {
            holder.checkbox.visibility = View.VISIBLE
        } else {
            holder.checkbox.visibility = View.GONE
        }
    }

    /**
     * The inflater comes from init; attachToRoot is false because the RecyclerView attaches the
     * row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder {
        return CourseViewHolder(inflater!!.inflate(R.layout.coupon_course_detail_selection_item, parent, false))
    }

    /**
     * Only the list reference is swapped; selectionMap keeps its entries, so a course id checked
     * earlier shows as checked if it reappears.
     */
    fun replaceCourses(data: ArrayList<CourseBaseModel>?) {
        allSelected = false
        // allSelected is reset even when data is null and nothing else changes.
        if (data != null) {
            courses = data
            notifyDataSetChanged()
        }
    }

    /**
     * Looks up each child view once per holder so binds reuse the references.
     */
    inner class CourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnail: ImageView

        val newLabel: TextView
        val title: TextView
        val description: TextView
        val discountPrice: TextView
        val price: TextView
        val priceFromWeb: TextView
        val discount: TextView
        val freeContentLayout: View
        val freeContent: TextView
        val purchased: TextView
        val priceDetails: View
        val courseEndCautionLayout: LinearLayout
        val courseEndCaution: TextView
        val leftLabelLayout: LinearLayout
        val leftLabel: TextView
        val leftLabelTriangle: ImageView
        val mainLayout: RelativeLayout
        val labelLayout: LinearLayout
        val labelText: TextView
        val checkbox: CheckBox

        init {
            thumbnail = itemView.findViewById(R.id.iv_thumbnail)

            newLabel = itemView.findViewById(R.id.tv_new)
            title = itemView.findViewById(R.id.tv_title)
            description = itemView.findViewById(R.id.tv_description)
            discountPrice = itemView.findViewById(R.id.tv_disc_price)
            price = itemView.findViewById(R.id.tv_price)
            priceFromWeb = itemView.findViewById(R.id.tv_price_from_web)
            discount = itemView.findViewById(R.id.tv_discount)
            freeContentLayout = itemView.findViewById(R.id.ll_free_content)
            freeContent = itemView.findViewById(R.id.tv_free_content)
            purchased = itemView.findViewById(R.id.tv_purchased)
            priceDetails = itemView.findViewById(R.id.ll_price_details)
            courseEndCautionLayout = itemView.findViewById(R.id.ll_course_end_caution)
            courseEndCaution = itemView.findViewById(R.id.tv_course_end_caution)
            leftLabelLayout = itemView.findViewById(R.id.ll_left_label)
            leftLabel = itemView.findViewById(R.id.tv_left_label)
            leftLabelTriangle = itemView.findViewById(R.id.iv_left_label_triangle)
            mainLayout = itemView.findViewById(R.id.rv_main)
            labelLayout = itemView.findViewById(R.id.llLabel)
            labelText = itemView.findViewById(R.id.tvLabel)
            checkbox = itemView.findViewById(R.id.course_selection_checkbox)
        }
    }

    /**
     * Marks only the courses loaded now; later pages are covered through allSelected in
     * appendCourses.
     */
    fun selectAll() {
        allSelected = true
        if (courses != null) {
            for (course in courses!!) {
                selectionMap.put(course.id, true)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Runs after the property initializers above, so these assignments replace their default
     * values.
     */
    init {
        courses = course
        this.listener = listener
        inflater = LayoutInflater.from(context)
    }
}
