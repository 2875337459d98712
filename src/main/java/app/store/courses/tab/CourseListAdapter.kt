/*
 * Binds a list of course records to rows of a RecyclerView and reports a tap on a row to a
 * CourseClickListener supplied by the owner. The adapter keeps the ArrayList it was built with, so
 * appendCourses and clearCourses change that same list and then ask RecyclerView to rebind every
 * row. onCreateViewHolder inflates a row and looks up its child views once. onBindViewHolder then
 * fills those views for one course. It first hides the optional sections and then shows the ones
 * that the course's price, purchase, label, like and tag fields call for.
 */
package app.store.courses.tab

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import java.util.Date
import java.util.Locale

class CourseListAdapter(
    private val context: Context,
    courseList: ArrayList<CourseBaseModel>,
    private val onCourseClickListener: CourseClickListener
) :
    RecyclerView.Adapter<CourseListAdapter.CourseViewHolder>() {

    /**
     * Holds the same ArrayList object the caller passed in, not a copy, so changes made here are
     * seen by the caller. Only this class can reassign it, and it only ever holds the non-null
     * constructor list, so the !! reads below do not fail.
     */
    var courseList: ArrayList<CourseBaseModel>? = courseList
        private set
    private val allCourses = courseList
    private var inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Reads the size straight from the shared list, so every change to that list must be followed
     * by a notify call before RecyclerView lays out again.
     */
    override fun getItemCount(): Int {
        return courseList!!.size
    }

    interface CourseClickListener {
        fun onCourseClick(course: CourseBaseModel)
    }

    /**
     * A null list is ignored and triggers no redraw. Otherwise the items go on the end of the
     * shared list and every row is rebound, not just the new ones.
     */
    fun appendCourses(list: ArrayList<CourseBaseModel>?) {
        if (list != null) {
            courseList?.addAll(list)
            notifyDataSetChanged()
        }
    }

    /**
     * Empties the shared list in place, which empties the caller's list too, then rebinds with
     * zero rows.
     */
    fun clearCourses() {
        courseList?.clear()
        notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n", "Range")
    override fun onBindViewHolder(holder: CourseViewHolder, i: Int) {
        val course = courseList!![i]

        ViewUtils.loadImage(
            holder.thumbnailView,
            course.thumbnail,
            ContextCompat.getDrawable(
                holder.itemView.context,
                R.drawable.ic_default_placeholder_course
            )
        )

        // Rows are recycled, so each optional section is hidden first and shown again only by the
        // branches below. freeContentLayout and priceFromWebView are not made visible anywhere in
        // this method.
        holder.freeContentLayout.visibility = View.GONE
        holder.priceDetailsLayout.visibility = View.GONE
        holder.purchasedView.visibility = View.GONE
        holder.courseEndCautionLayout.visibility = View.GONE
        holder.priceFromWebView.visibility = View.GONE
        holder.leftLabelLayout.visibility = View.GONE

        // Only faded == 1 dims the row to 60% opacity. Any other value restores full opacity,
        // which a recycled dimmed row needs.
        if (course.faded == 1) {
            holder.itemView.alpha = 0.6f
        } else {
            holder.itemView.alpha = 1.0f
        }
        holder.titleView.text = course.name

        // A non-empty description gets a trailing newline. A null or empty one sets empty text
        // rather than leaving the previous row's text.
        if (course.courseDescription != null && !TextUtils.isEmpty(course.courseDescription)) {
            holder.descriptionView.text = "${course.courseDescription}\n"
        } else {
            holder.descriptionView.text = ""
        }

        holder.newBadge.visibility =
            if (course.isNew == AppConstants.YesNo.YES.value) View.VISIBLE else View.GONE

        holder.freeContentText.text = String.format("%d Free Content inside", course.freeResources)

        val currencySymbol = context.getString(R.string.rupee_symbol)
        // %.0f rounds the price to a whole number, so 499.6 is shown as "500" between the currency
        // symbol and "/-".
        holder.priceView.text = "$currencySymbol ${String.format("%.0f", course.price)}/-"

        // discount is an amount taken off the price, not a percentage. With no discount, the
        // discounted texts are hidden and the strike-through flag ends up cleared, because it is
        // set and then removed. This undoes a strike left by a recycled discounted row. With a
        // discount, the original price is struck through.
        if (course.discount == 0f) {
            holder.discountPriceView.visibility = View.GONE
            holder.discountView.visibility = View.GONE
            holder.priceView.paintFlags =
                holder.priceView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            holder.priceView.paintFlags =
                holder.priceView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        } else {
            holder.discountPriceView.visibility = View.VISIBLE
            holder.discountView.visibility = View.VISIBLE
            holder.priceView.paintFlags =
                holder.priceView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        // Both texts are filled even when they are hidden. Example: price 1000 and discount 250
        // give "750/-" after the symbol, and 250 / 1000 * 100 gives "25.0% OFF".
        holder.discountPriceView.text =
            "${context.getString(R.string.rupee_symbol)} ${String.format("%.0f", (course.price - course.discount))}/-"
        holder.discountView.text =
            "${String.format("%.1f", ((course.discount / course.price) * 100))}% OFF"

        // An isPurchased of -1 shows no purchase section. When not purchased, isReselling of -1
        // shows the price details. Any other isReselling shows "View Price Details" text for a
        // global course (isGlobal 1) and the price details otherwise. When purchased, the row
        // shows "Start Learning". Any other isPurchased value shows nothing.
        if (course.isPurchased != -1) {
            if (course.isPurchased == AppConstants.YesNo.NO.value) {
                if (course.isReselling == null || course.isReselling != -1) {
                    if (course.isGlobal != null && course.isGlobal == 1) {
                        holder.purchasedView.text = "View Price Details"
                        holder.purchasedView.visibility = View.VISIBLE
                    } else {
                        holder.priceDetailsLayout.visibility = View.VISIBLE
                    }
                } else {
                    holder.priceDetailsLayout.visibility = View.VISIBLE
                }
            } else if (course.isPurchased == AppConstants.YesNo.YES.value) {
                holder.purchasedView.visibility = View.VISIBLE
                holder.purchasedView.text = "Start Learning"
                // The ending notice appears only for a purchased course that is explicitly not
                // lifetime and has a non-empty expiresAt. A null isLifetime skips it.
                if (course.isLifetime != null && course.isLifetime == AppConstants.YesNo.NO.value && !TextUtils.isEmpty(
                        course.expiresAt
                    )
                ) {
                    // expiresAt must match the date_format_Z_gmt pattern, since
                    // SimpleDateFormat.parse throws ParseException on text it cannot read. The
                    // parsed date is then re-shown in the day/month/year pattern.
                    val df: SimpleDateFormat = SimpleDateFormat(
                        holder.itemView.context.getString(R.string.date_format_Z_gmt),
                        Locale.ENGLISH
                    )
                    val date: Date = df.parse(course.expiresAt)
                    val formatter = SimpleDateFormat(
                        holder.itemView.context.getString(R.string.date_format_day_month_year_slash),
                        Locale.ENGLISH
                    )
                    holder.courseEndCautionLayout.visibility = View.VISIBLE
                    holder.courseEndCautionText.text = "Your course is ending on ${
                        formatter.format(date)
                    }. Finish soon."
                }
            }
        }

        // labelLayout is not reset at the top of this method, so every path here sets its
        // visibility. A label with empty text is hidden even when it has an icon or colours.
        when (course.label) {
            null -> {
                holder.labelLayout.visibility = View.GONE
            }
            else -> {
                when {
                    TextUtils.isEmpty(course.label!!.text) -> {
                        holder.labelLayout.visibility = View.GONE
                    }
                    else -> {
                        when {
                            !TextUtils.isEmpty(course.label!!.iconUrl) -> {
                                holder.labelImage.visibility = View.VISIBLE
                                ViewUtils.loadIcon(
                                    holder.labelImage,
                                    course.label!!.iconUrl,
                                    null
                                )
                            }
                            else -> {
                                holder.labelImage.visibility = View.GONE
                            }
                        }

                        holder.labelLayout.visibility = View.VISIBLE
                        // Color.parseColor throws IllegalArgumentException on a string it cannot
                        // read, so bgColor must be a colour string such as "#RRGGBB". An empty
                        // bgColor leaves the background drawable untouched.
                        if (!TextUtils.isEmpty(course.label!!.bgColor)) {
                            ViewUtils.tintDrawable(
                                holder.labelLayout.background,
                                Color.parseColor(course.label!!.bgColor)
                            )
                        }
                        holder.labelText.text = course.label!!.text
                        ViewUtils.setTextColor(
                            holder.labelText,
                            course.label!!.color,
                            "#DE000000"
                        )
                    }
                }
            }
        }

        // The like count is a string. Null, empty or exactly "0" hides the section, while "00"
        // would still show.
        when (course.likes) {
            null -> {
                holder.likeStatusLayout.visibility = View.GONE
            }
            else -> {
                when {
                    TextUtils.isEmpty(course.likes!!.value) || course.likes!!.value == "0" -> {
                        holder.likeStatusLayout.visibility = View.GONE
                    }
                    else -> {
                        holder.likeStatusLayout.visibility = View.VISIBLE
                        holder.likesValueView.text = course.likes!!.value
                        ViewUtils.loadImage(
                            holder.likesIcon,
                            course.likes!!.icon,
                            ContextCompat.getDrawable(
                                holder.itemView.context,
                                R.drawable.ic_like_placeholder
                            )
                        )
                    }
                }
            }
        }

        // The tag drives the left corner label. Its text colour and background are applied only
        // when given, and the triangle takes the same bgColor so it matches the text background.
        when (course.tag) {
            null -> {
                holder.leftLabelLayout.visibility = View.GONE
            }
            else -> {
                when {
                    TextUtils.isEmpty(course.tag!!.text) -> {
                        holder.leftLabelLayout.visibility = View.GONE
                    }
                    else -> {
                        holder.leftLabelLayout.visibility = View.VISIBLE
                        holder.leftLabelText.text = course.tag!!.text

                        if (!TextUtils.isEmpty(course.tag!!.color)) {
                            holder.leftLabelText.setTextColor(Color.parseColor(course.tag!!.color))
                        }

                        if (!TextUtils.isEmpty(course.tag!!.bgColor)) {
                            holder.leftLabelText.setBackgroundColor(Color.parseColor(course.tag!!.bgColor))
                        }
                        if (!TextUtils.isEmpty(course.tag!!.bgColor)) {
                            holder.leftLabelTriangle.setColorFilter(Color.parseColor(course.tag!!.bgColor))
                        }
                    }
                }
            }
        }

        // The listener is set again on each bind, so it captures the course bound at this
        // position.
        holder.mainLayout.setOnClickListener { onCourseItemClick(this, course, it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself. The parent
        // is passed so that its layout params apply.
        val layoutView = inflater.inflate(R.layout.item_video_store_course, parent, false)
        return CourseViewHolder(layoutView)
    }

    inner class CourseViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val thumbnailView: ImageView = itemView.findViewById(R.id.iv_thumbnail)
        val newBadge: TextView = itemView.findViewById(R.id.tv_new)
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val descriptionView: TextView = itemView.findViewById(R.id.tv_description)
        val discountPriceView: TextView = itemView.findViewById(R.id.tv_disc_price)
        val priceView: TextView = itemView.findViewById(R.id.tv_price)
        val priceFromWebView: TextView = itemView.findViewById(R.id.tv_price_from_web)
        val discountView: TextView = itemView.findViewById(R.id.tv_discount)
        val freeContentLayout: View = itemView.findViewById(R.id.ll_free_content)
        val freeContentText: TextView = itemView.findViewById(R.id.tv_free_content)
        val purchasedView: TextView = itemView.findViewById(R.id.tv_purchased)
        val priceDetailsLayout: View = itemView.findViewById(R.id.ll_price_details)
        val courseEndCautionLayout: LinearLayout = itemView.findViewById(R.id.ll_course_end_caution)
        val courseEndCautionText: TextView = itemView.findViewById(R.id.tv_course_end_caution)
        val leftLabelLayout: LinearLayout = itemView.findViewById(R.id.ll_left_label)
        val leftLabelText: TextView = itemView.findViewById(R.id.tv_left_label)
        val leftLabelTriangle: ImageView = itemView.findViewById(R.id.iv_left_label_triangle)
        val mainLayout: RelativeLayout = itemView.findViewById(R.id.rv_main)
        val labelLayout: LinearLayout = itemView.findViewById(R.id.llLabel)
        val labelImage: ImageView = itemView.findViewById(R.id.ivLabelImage)
        val labelText: TextView = itemView.findViewById(R.id.tvLabel)
        val likesValueView: TextView = itemView.findViewById(R.id.tv_likes_value)
        val likesIcon: ImageView = itemView.findViewById(R.id.iv_likes_icon)
        val likeStatusLayout: LinearLayout = itemView.findViewById(R.id.ll_like_status)
    }

    /**
     * Forwards the bound course to the owner's listener. The tapped view is not used.
     */
    private fun onCourseItemClick(adapter: CourseListAdapter, course: CourseBaseModel, view: View) {
        adapter.onCourseClickListener.onCourseClick(course)
    }
}
