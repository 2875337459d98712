/*
 * Shows a list of students, each with a tappable selection circle, and tracks which are selected,
 * telling a SelectionListener whether all listed students are. Selection has two modes: normally
 * selectedIds names the chosen students, while in deselectMode every student counts as chosen
 * unless its id is in unselectedIds. Row taps and selectAll change the sets, redraw, then call
 * checkAllSelected so the listener hears the new all-selected state.
 */
package app.student.select

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.util.ResourceUtils
import co.valmera.app.data.model.base.StudentBaseModel
import co.varys.kagcs.R

class StudentSelectAdapter(
        val studentList: ArrayList<StudentBaseModel>,
        val interactionListener: SelectionListener
) : RecyclerView.Adapter<StudentSelectAdapter.StudentViewHolder>() {

    var selectedIds = hashSetOf<Int>()
    var unselectedIds = hashSetOf<Int>()
    /**
     * Only changes how selectAll works; row taps behave the same either way.
     */
    var multiSelect = false
    var deselectMode = false

    override fun getItemCount(): Int {
        return studentList.size
    }

    /**
     * Items that are not StudentBaseModel are skipped. Selection sets are kept, so earlier chosen
     * ids still apply to matching students added later.
     */
    fun addStudents(students: List<Any>) {
        students.forEach {
            if (it is StudentBaseModel)
                this.studentList.add(it)
        }
        notifyDataSetChanged()
    }

    fun setStudents(list: List<Any>) {
        this.studentList.clear()
        addStudents(list)
    }


    override fun onBindViewHolder(holder: StudentViewHolder, position: Int) {
        studentList[position].let { student ->
            holder.nameView!!.text = student.name
            // Drops the listener left from a previous bind of this recycled row.
            holder.itemTopView.setOnClickListener(null)
            val studentId = student.studentId
            val isStudentSelected = isSelected(studentId)

            updateItemState(holder, isStudentSelected)

            holder.itemTopView.tag = isStudentSelected
            holder.itemTopView.setOnClickListener {
                // The tag holds the state this row shows and a tap flips it, e.g. a row bound
                // selected has tag true and a tap makes it false.
                val isSelected = !(holder.itemTopView.tag as? Boolean ?: false)
                updateItemState(holder, isSelected)
                // The rebind this schedules reads isSelected after updateSelection has changed the
                // sets.
                notifyItemChanged(position)
                updateSelection(isSelected, student)
                checkAllSelected()
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudentViewHolder {
        return StudentViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_select_single, parent, false))
    }

    inner class StudentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var nameView: TextView? = itemView.findViewById(R.id.tv_name)
        var selectedView: RelativeLayout = itemView.findViewById(R.id.rl_selected)
        var itemTopView: LinearLayout = itemView.findViewById(R.id.ll_select_item_top)
    }

    private fun updateSelection(isSelected: Boolean, student: StudentBaseModel) {
        if (isSelected) {
            selectedIds.add(student.studentId)
            unselectedIds.remove(student.studentId)
        } else {
            // Deselecting here leaves selectedIds untouched; e.g. with deselectMode on, tapping
            // off student 7 adds 7 to unselectedIds and isSelected(7) turns false.
            if (deselectMode) {
                unselectedIds.add(student.studentId)
            } else {
                selectedIds.remove(student.studentId)
            }
        }
    }

    private fun updateItemState(holder: StudentSelectAdapter.StudentViewHolder, isSelected: Boolean) {
        val drawable =
                if (isSelected) R.drawable.shape_circle_filled_green
                else R.drawable.shape_circle_filled_white_gray_outline

        holder.selectedView.setBackgroundDrawable(
                ResourceUtils.getDrawable(drawable, holder.itemView.context))
    }

    // In deselect mode every student counts as selected unless listed in unselectedIds.
    fun isSelected(studentId: Int): Boolean {
        return if (deselectMode) {
            !unselectedIds.contains(studentId)
        } else {
            selectedIds.contains(studentId)
        }
    }

    /**
     * With multiSelect, each listed student moves between the sets one by one and deselectMode
     * stays as is. Otherwise the mode flips: true clears unselectedIds so every student, even ones
     * added later, reads as selected; false clears both sets so none does.
     */
    fun selectAll(selectAll: Boolean) {
        if (multiSelect) {
            if (selectAll) {
                studentList.forEach {
                    selectedIds.add(it.studentId)
                    unselectedIds.remove(it.studentId)
                }
            } else {
                studentList.forEach {
                    selectedIds.remove(it.studentId)
                    unselectedIds.add(it.studentId)
                }
            }
        } else {
            deselectMode = selectAll
            if (selectAll) {
                unselectedIds.clear()
            } else {
                selectedIds.clear()
                unselectedIds.clear()
            }
        }

        notifyDataSetChanged()
        checkAllSelected()
    }

    /**
     * An empty list reports true. The listener is called on every check, even if the result is
     * unchanged.
     */
    fun checkAllSelected() {
        var allStudentsSelected = true
        studentList.forEach {
            if ((!deselectMode && !selectedIds.contains(it.studentId))
                    || (deselectMode && unselectedIds.contains(it.studentId))) {
                allStudentsSelected = false
                // return@forEach only ends this iteration; the loop goes on, but nothing sets the
                // flag back to true.
                return@forEach
            }
        }

        interactionListener.onAllSelectionChanged(allStudentsSelected)
    }

    interface SelectionListener {
        fun onAllSelectionChanged(isChange: Boolean)
    }
}
