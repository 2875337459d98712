/*
 * Binds course cards, each with a thumbnail that falls back to a placeholder image, a title and an
 * optional colored tag label. A tap on a card reports its CourseBaseModel through
 * CourseClickListener. The adapter reads the list it was constructed with directly, so its owner
 * can change that list and then notify. CourseFooterAdapter builds one of these per footer section
 * and is its listener.
 */
package e.a.a.l.b.r0.l.courseoverview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.varys.kagcs.R
import app.common.util.ViewUtils
import java.util.ArrayList

class CourseAdapter(
        private var context: Context,
        private var courses: ArrayList<CourseBaseModel>,
        private var listener: CourseClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = courses.size

    /**
     * Looks the course up at click time, so the position must still be a valid index into courses
     * when the tap arrives.
     */
    private fun onItemClick(position: Int) = listener.onCourseSelected(courses[position])

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        (holder as CourseViewHolder).run {
            val course = courses[i]
            ViewUtils.setImage(thumbnail, course.thumbnail, placeholderRes = R.drawable.course_placeholder)
            title.text = course.name
            // The label shows only when the tag exists and has non-empty text. Otherwise the whole
            // container is hidden, which also hides a label left over on a recycled row.
            if (course.tag != null && !course.tag?.text.isNullOrEmpty()) {
                labelContainer.visibility = View.VISIBLE
                labelText.text = course.tag?.text
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so tag colors must be valid color strings such as "#FF0000".
                if (!course.tag?.color.isNullOrEmpty())
                    labelText.setTextColor(Color.parseColor(course.tag?.color))
                if (!course.tag?.bgColor.isNullOrEmpty()) {
                    labelText.setBackgroundColor(Color.parseColor(course.tag?.bgColor))
                    // The triangle gets the same tint as the label background so the two look like
                    // one shape.
                    labelTriangle.setColorFilter(Color.parseColor(course.tag?.bgColor))
                }
            } else labelContainer.visibility = View.GONE
            // The lambda captures the index i from bind time, not the holder's live adapter
            // position.
            holder.itemView.setOnClickListener { onItemClick(i) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_video_store_course_footer, parent, false)
        return CourseViewHolder(view)
    }

    inner class CourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnail: ImageView = itemView.findViewById(R.id.iv_course_cover)
        val title: TextView = itemView.findViewById(R.id.tv_title)
        val labelContainer: LinearLayout = itemView.findViewById(R.id.ll_left_label)
        val labelText: TextView = itemView.findViewById(R.id.tv_left_label)
        val labelTriangle: ImageView = itemView.findViewById(R.id.iv_left_label_triangle)

    }

    interface CourseClickListener {
        fun onCourseSelected(course: CourseBaseModel)
    }
}
