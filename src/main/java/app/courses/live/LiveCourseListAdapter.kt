/*
 * Shows live courses as rows with a name and a checkbox, and keeps each row's selection on its own
 * LiveCourseModel as isSelected 1 or 0, so the models passed in are changed in place. The course
 * whose id equals selectedCourseId is drawn grey with a disabled checkbox. A click flips
 * isSelected on the model and reports it to the CourseSelectionListener. getSelectedCourseIds and
 * getSelectedCourses later read the same flags back.
 */
package app.courses.live

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.liveClasses.courseList.LiveCourseModel
import co.varys.kagcs.R

class LiveCourseListAdapter(private var liveCourseModelList: ArrayList<LiveCourseModel>, private var courseListAdapterListener: CourseSelectionListener, private val selectedCourseId: Int) : RecyclerView.Adapter<LiveCourseListAdapter.CourseViewHolder>() {

    interface CourseSelectionListener {
        fun onCourseSelectionChanged(liveCourseModel: LiveCourseModel, position: Int, isSelected : Boolean)
    }

    override fun getItemCount(): Int {
        return liveCourseModelList.size
    }

    /**
     * With flag true the rows are replaced by the given list; with flag false they are appended,
     * so two calls of three courses each with flag false give six rows.
     */
    fun updateCourses(flag : Boolean, liveCourseModelList: ArrayList<LiveCourseModel>) {
        if (flag)
            this.liveCourseModelList.clear()
        this.liveCourseModelList.addAll(liveCourseModelList)
        notifyDataSetChanged()
    }

    /**
     * Only isSelected exactly 1 counts, and a selected course with a null courseId is skipped, so
     * this can return fewer entries than getSelectedCourses.
     */
    fun getSelectedCourseIds() : ArrayList<Int> {
        val selectedCourseIds = arrayListOf<Int>()

        liveCourseModelList.forEach {courseItem ->
            if (courseItem.isSelected == 1 && courseItem.courseId != null) {
                selectedCourseIds.add(courseItem.courseId!!.toInt())
            }
        }

        return selectedCourseIds
    }

    fun getSelectedCourses() : ArrayList<LiveCourseModel> {
        val selectedCourses = arrayListOf<LiveCourseModel>()

        liveCourseModelList.forEach {courseItem ->
            if (courseItem.isSelected == 1) {
                selectedCourses.add(courseItem)
            }
        }

        return selectedCourses
    }

    override fun onBindViewHolder(holder: CourseViewHolder, position: Int) {
        val liveCourseModel = liveCourseModelList[position]
        holder.bind(liveCourseModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_course_list_live, parent, false)
        return CourseViewHolder(view)
    }

    inner class CourseViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val courseLayout: LinearLayout = itemView.findViewById(R.id.ll_course_live)
        val courseNameView: TextView = itemView.findViewById(R.id.tv_course_name_live)
        val selectionCheckBox: CheckBox = itemView.findViewById(R.id.cb_course_selection)

        fun bind(liveCourseModel: LiveCourseModel) {
            courseNameView.text = liveCourseModel.name
            // Clearing the listener first keeps the programmatic isChecked change below from
            // firing a checked-change listener still attached to this recycled view.
            selectionCheckBox.setOnCheckedChangeListener(null)
            selectionCheckBox.isChecked = liveCourseModel.isSelected == 1

            // A null courseId never equals selectedCourseId, so such a row stays white and
            // enabled.
            if (liveCourseModel.courseId?.toInt() != selectedCourseId) {
                courseLayout.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.color_white))
                selectionCheckBox.isEnabled = true
            } else {
                courseLayout.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.color_ECECEC))
                selectionCheckBox.isEnabled = false
            }

            selectionCheckBox.setOnClickListener {
                if (liveCourseModel.courseId?.toInt() != selectedCourseId) {
                    // Any non-zero value becomes 0 and 0 becomes 1.
                    liveCourseModel.isSelected = if (liveCourseModel.isSelected != 0) 0 else 1
                    // A CheckBox toggles itself before its click listener runs, so isChecked here
                    // is the state after the click; the model handed on is read again by
                    // adapterPosition.
                    courseListAdapterListener.onCourseSelectionChanged(liveCourseModelList[adapterPosition], adapterPosition, selectionCheckBox.isChecked)
                } else {
                    Toast.makeText(itemView.context, itemView.context.getString(R.string.cant_remove_default_course), Toast.LENGTH_SHORT).show()
                    // Forcing 1 keeps the default course among the selected results whenever a
                    // click reaches this branch.
                    liveCourseModel.isSelected = 1
                }

            }


        }


    }
}
