/*
 * Shows a list of CoursesModel rows in a RecyclerView, each with a thumbnail, a title, a creator
 * line and a price block. The list is either replaced by setCourses or extended by addCourses, and
 * both redraw every row. onCreateViewHolder inflates a row layout, and onBindViewHolder passes the
 * item at that position to the holder's bind, which fills the views.
 */
package app.coupon.course

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.common.util.ViewUtils
import co.valmera.app.ui.tutor.couponManagement.couponModels.CoursesModel
import co.varys.kagcs.R
import com.github.siyamed.shapeimageview.RoundedImageView
import kotlinx.android.synthetic.main.coupon_course_selected_item.view.*

class CourseSelectedAdapter(
    var context: Context,
) : RecyclerView.Adapter<CourseSelectedAdapter.CourseSelectedViewHolder>() {

    // Starts empty, so getItemCount is zero until setCourses or addCourses supplies data.
    private var courses: ArrayList<CoursesModel> = ArrayList()

    override fun getItemCount(): Int = courses.size

    // A null list is ignored and no redraw happens. Otherwise the items are appended after the
    // current ones, so passing the same list twice shows each course twice.
    fun addCourses(list: ArrayList<CoursesModel>?) {
        list?.run {
            courses.addAll(this)
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: CourseSelectedViewHolder, position: Int) {
        holder.bind(courses[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseSelectedViewHolder {
        return CourseSelectedViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.coupon_course_selected_item, parent, false)
        )
    }

    // Replaces rather than appends, and keeps the caller's ArrayList object itself, so later
    // changes the caller makes to it show up here.
    fun setCourses(user: ArrayList<CoursesModel>?) {
        user?.let {
            this.courses = it
            notifyDataSetChanged()
        }
    }

    inner class CourseSelectedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bind(courseDetails: CoursesModel) {
            val imgThumbnail: RoundedImageView = itemView.findViewById(R.id.img_Thumbnail)
            itemView.heading.text = courseDetails.d()
            itemView.tv_subheading.text = "Created By : ${courseDetails.a()?.a()}"

            // The %.0f format rounds e() to whole units, so 999.6 shows as 1000.
            itemView.tv_striked_price_text.text = context.getString(R.string.rupee_symbol) + " " + "${
                String.format("%.0f", courseDetails.e())
            }" + "/-"

            // When b() is zero the percent label is hidden, and because the flag is set and then
            // cleared, the price ends up with no strike-through. This matters because a recycled
            // row may still carry the flag from a discounted item.
            if (courseDetails.b() == 0f
            ) {
                itemView.tv_off_percent_text.visibility = View.GONE
                itemView.tv_striked_price_text.apply {
                    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    paintFlags = paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                }
            } else if (courseDetails.b() != 0f
            ) {

                itemView.tv_striked_price_text.visibility = View.VISIBLE

                itemView.tv_off_percent_text.visibility = View.VISIBLE

                itemView.tv_striked_price_text.apply {
                    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                }
            }

            // Worked example: an e() of 1000 and a b() of 250 give 750 here and "25.0% OFF" below.
            val discPrice = courseDetails.e() - courseDetails.b()


            itemView.tv_disc_price_text.text = context.getString(R.string.rupee_symbol) + " " + "${
                String.format("%.0f", (discPrice))
            }" + "/-"
            // Computed on every bind, including rows where the percent label was hidden above.
            val offPercent = ((courseDetails.b()) / (courseDetails.e())) * 100
            itemView.tv_off_percent_text.text = "${String.format("%.1f", (offPercent))}% OFF"

            // c() and the course placeholder drawable are handed to ViewUtils.loadImage together
            // for this row's thumbnail.
            ViewUtils.loadImage(
                imgThumbnail, courseDetails.c(),
                ContextCompat.getDrawable(itemView.context, R.drawable.ic_default_placeholder_course)
            )
        }
    }
}
