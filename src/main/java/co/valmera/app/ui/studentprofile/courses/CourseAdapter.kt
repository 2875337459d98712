/*
 * Binds a list of course records to profile rows, showing each course's thumbnail, name, and its
 * enrolment and expiry dates reformatted for display. onCreateViewHolder inflates a row and the
 * inner holder looks up its views once; onBindViewHolder then fills them from the course at that
 * position and wires the clicks. Taps on a row or its options icon first log an analytics action
 * and then go to the CourseClickListener given at construction.
 */
package co.valmera.app.ui.studentprofile.courses

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.common.AnalyticsTracker
import app.common.util.AppConstants
import app.common.util.ViewUtils
import co.valmera.app.data.model.studentprofile.course.CourseModel
import co.varys.kagcs.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

class CourseAdapter(
    private val context: Context,
    courseList: ArrayList<CourseModel>,
    private val onCourseClickListener: CourseClickListener
) :
    RecyclerView.Adapter<CourseAdapter.CourseViewHolder>() {

    /**
     * Holds the very list passed to the constructor, not a copy, so setCourses and any edits the
     * caller makes change the same object.
     */
    private var courseList: ArrayList<CourseModel>? = courseList

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * The three formatters are built once per adapter from string resources and reused on every
     * bind: enrolment dates are parsed with the first, expiry dates with the second, and both are
     * shown with the third, all in the device's default locale.
     */
    private val enrollmentDateFormat: SimpleDateFormat =
        SimpleDateFormat(context.getString(R.string.date_format_Z_gmt), Locale.getDefault())
    private val expiryDateFormat: SimpleDateFormat =
        SimpleDateFormat(context.getString(R.string.date_format), Locale.getDefault())
    private val displayDateFormat: SimpleDateFormat = SimpleDateFormat(
        context.getString(R.string.date_format_day_month_year_slash),
        Locale.getDefault()
    )

    private fun onCourseClick(holder: CourseViewHolder, course: CourseModel, view: View) {
        trackEvent(holder.itemView.context, "ProfileIndvCourseClick")
        onCourseClickListener.onCourseClicked(course)
    }

    private fun onMoreClick(holder: CourseViewHolder, course: CourseModel, view: View) {
        trackEvent(holder.itemView.context, "ProfileMoreIconClick")
        onCourseClickListener.onMoreClicked(course)
    }

    /**
     * Reports zero rows while the list is null.
     */
    override fun getItemCount(): Int = courseList?.size ?: 0

    /**
     * Sends a single ACTION property naming the tapped element, using the context of the row's
     * view.
     */
    private fun trackEvent(context: Context, action: String) {
        val properties = HashMap<String, Any>()
        properties["ACTION"] = action
        AnalyticsTracker.track(context, properties, -1)
    }

    fun getCourses(): ArrayList<CourseModel>? {
        return courseList
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: CourseViewHolder, position: Int) {
        val course: CourseModel = courseList!![position]

        ViewUtils.loadImage(
            holder.getThumbnail(),
            course.thumbnail,
            R.drawable.course_placeholder
        )

        holder.getTitle().text = course.name

        // A null or empty buy date hides the enrolment block with INVISIBLE, which keeps its space
        // in the row; a date that fails to parse is caught and only its stack trace printed, so
        // binding goes on to the expiry date.
        if (!TextUtils.isEmpty(course.buyDate)) {
            holder.getEnrollDateLayout().visibility = View.VISIBLE
            try {
                val enrollDate: Date = enrollmentDateFormat.parse(course.buyDate!!)!!
                holder.getEnrollDateValue().text = displayDateFormat.format(enrollDate)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            holder.getEnrollDateLayout().visibility = View.INVISIBLE
        }

        // Expiry dates follow the same rules but are parsed with the second format.
        if (!TextUtils.isEmpty(course.expiresAt)) {
            holder.getExpiryDateLayout().visibility = View.VISIBLE
            try {
                val expiryDate: Date = expiryDateFormat.parse(course.expiresAt!!)!!
                holder.getExpiryDateValue().text = displayDateFormat.format(expiryDate)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            holder.getExpiryDateLayout().visibility = View.INVISIBLE
        }


        // The lambda captures this course, so each rebind replaces the listener with one for the
        // row's current item.
        holder.itemView.setOnClickListener { onCourseClick(holder, course, it) }

        // The options icon is shown and made clickable only when hasPermission equals the YES
        // constant; otherwise it is hidden but still takes space.
        if (course.hasPermission == AppConstants.YesNo.YES.value){
            holder.getOptionsIcon().visibility = View.VISIBLE
            holder.getOptionsIcon().setOnClickListener { onMoreClick(holder, course, it) }
        } else
            holder.getOptionsIcon().visibility = View.INVISIBLE

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder {
        return CourseViewHolder(
            inflater.inflate(
                R.layout.layout_user_profile_course_item,
                parent,
                false
            )
        )
    }

    /**
     * A null list is ignored. The items are copied first because the caller may pass the very list
     * returned by getCourses, and clearing it before copying would leave the adapter empty; with 3
     * courses, the 3 are copied, the list cleared, and the 3 added back.
     */
    fun setCourses(list: ArrayList<CourseModel>?) {
        list?.apply {
            val items = ArrayList(list)
            getCourses()?.clear()
            getCourses()?.addAll(items)
            notifyDataSetChanged()
        }
    }

    /**
     * Looks up each child view once when the row is created, so later binds reach them only
     * through the getters.
     */
    inner class CourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val thumbnail: ImageView = itemView.findViewById(R.id.iv_thumbnail)
        private val title: TextView = itemView.findViewById(R.id.tv_title)
        private val optionsIcon: ImageView = itemView.findViewById(R.id.ivOptions)
        private val enrollDateLayout: LinearLayout = itemView.findViewById(R.id.llEnrollDate)
        private val enrollDateValue: TextView = itemView.findViewById(R.id.tvEnrollDateValue)
        private val expiryDateLayout: LinearLayout = itemView.findViewById(R.id.llExpiryDate)
        private val expiryDateValue: TextView = itemView.findViewById(R.id.tvExpiryDateValue)

        fun getOptionsIcon(): ImageView {
            return optionsIcon
        }

        fun getThumbnail(): ImageView {
            return thumbnail
        }

        fun getEnrollDateLayout(): LinearLayout {
            return enrollDateLayout
        }

        fun getExpiryDateLayout(): LinearLayout {
            return expiryDateLayout
        }

        fun getEnrollDateValue(): TextView {
            return enrollDateValue
        }

        fun getExpiryDateValue(): TextView {
            return expiryDateValue
        }

        fun getTitle(): TextView {
            return title
        }
    }

    /**
     * Each method receives the course of the tapped row and is called after that tap's analytics
     * event has been sent.
     */
    interface CourseClickListener {
        fun onCourseClicked(course: CourseModel)
        fun onMoreClicked(course: CourseModel)
    }
}
