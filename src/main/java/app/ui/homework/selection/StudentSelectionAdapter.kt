/*
 * Shows students as checkbox rows and tracks selection with two id sets and a select-all flag. In
 * normal mode selectedIds holds the checked ids. In selectAllMode every student counts as selected
 * except those in deselectedIds, so students added later also start as selected. Multi mode makes
 * selectAll edit both sets for each loaded student instead of flipping the flag. After each
 * selection change, updateSelectAllState tells the listener whether every loaded student is
 * selected.
 */
package app.ui.homework.selection

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.data.model.homework.AssignmentStudentInfoModel
import co.varys.kagcs.R

import com.github.siyamed.shapeimageview.CircularImageView

import co.varys.kagcs.R.id as ViewIds
import app.common.util.ViewUtils

class StudentSelectionAdapter(data: ArrayList<StudentBaseModel>) : RecyclerView.Adapter<StudentSelectionAdapter.StudentViewHolder>() {
    /**
     * The constructor's list is kept by reference and cleared and refilled in place by
     * setStudents, so the caller's list changes with it.
     */
    private var students: ArrayList<StudentBaseModel> = data
    var selectedIds = HashSet<Int>()
    var deselectedIds = HashSet<Int>()
    private var selectAllMode = false
    private var multiMode = false
    private var listener: OnAllSelectionChangedListener? = null
    fun setListener(listener: OnAllSelectionChangedListener?) {
        this.listener = listener
    }

    /**
     * Keeps only StudentBaseModel elements and drops any others silently; the id sets are not
     * touched, so selections survive a reload.
     */
    fun setStudents(list: ArrayList<*>) {
        students.clear()
        for (o in list) {
            if (o is StudentBaseModel) {
                students.add(o)
            }
        }
        notifyDataSetChanged()
    }

    fun setMultiMode(multiMode: Boolean) {
        this.multiMode = multiMode
    }

    fun isMultiMode(): Boolean {
        return multiMode
    }

    fun setSelectAllMode(selectAllMode: Boolean) {
        this.selectAllMode = selectAllMode
    }

    fun isSelectAllMode(): Boolean {
        return selectAllMode
    }

    fun addStudents(students: ArrayList<*>) {
        for (o in students) {
            if (o is StudentBaseModel) {
                this.students.add(o)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * With selectAllMode true and deselectedIds {7}, student 7 is unselected and student 8 is
     * selected even if selectedIds does not contain 8.
     */
    fun isSelected(studentId: Int): Boolean {
        if (selectAllMode) return !deselectedIds.contains(studentId)
        return selectedIds.contains(studentId)
    }

    /**
     * In multi mode only the currently loaded students are changed. Otherwise the flag is set and
     * deselections are cleared, and turning it off clears both sets.
     */
    fun selectAll(value: Boolean) {
        if (multiMode) {
            if (value) {
                for (model in students) {
                    selectedIds.add(model.studentId)
                    deselectedIds.remove(model.studentId)
                }
            } else {
                for (model in students) {
                    selectedIds.remove(model.studentId)
                    deselectedIds.add(model.studentId)
                }
            }
        } else {
            this.selectAllMode = value
            if (value) {
                deselectedIds.clear()
            } else {
                selectedIds.clear()
                deselectedIds.clear()
            }
        }
        notifyDataSetChanged()
        updateSelectAllState()
    }

    /**
     * Unchecking in select-all mode only records a deselection and leaves selectedIds as it is.
     */
    fun updateSelection(checked: Boolean, model: StudentBaseModel) {
        if (checked) {
            selectedIds.add(model.studentId)
            deselectedIds.remove(model.studentId)
        } else {
            if (selectAllMode) {
                deselectedIds.add(model.studentId)
            } else {
                selectedIds.remove(model.studentId)
            }
        }
    }

    /**
     * Every student is checked without stopping early, and an empty list reports true.
     */
    fun updateSelectAllState() {
        var isAllSelected = true
        for (model in students) {
            if (!selectAllMode && !selectedIds.contains(model.studentId)) {
                isAllSelected = false
            } else if (selectAllMode && deselectedIds.contains(model.studentId)) {
                isAllSelected = false
            }
        }
        listener?.onAllSelectionChanged(isAllSelected)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudentViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.homework_student_selection_item, parent, false)
        return StudentViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: StudentViewHolder, position: Int) {
        val model = students[position]
        // The old listener is removed before setting the checked state, so a recycled holder
        // cannot fire the previous row's callback and change the selection while binding.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.setChecked(isSelected(model.studentId))
        holder.checkBox.setOnCheckedChangeListener { button: CompoundButton?, checked: Boolean ->
            updateSelection(checked, model)
            updateSelectAllState()
        }
        // Tapping the row toggles the checkbox, which runs the change listener set above.
        holder.itemView.setOnClickListener { view: View? -> holder.checkBox.setChecked(!holder.checkBox.isChecked) }
        holder.bind(model)
    }

    override fun getItemCount(): Int {
        return students.size
    }

    class StudentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val checkBox: CheckBox
        private val photoView: CircularImageView
        private val nameView: TextView
        private val answersView: TextView

        @SuppressLint("SetTextI18n")
        fun bind(student: StudentBaseModel) {
            nameView.setText(student.itemName)
            ViewUtils.setInitialsImage(photoView, student.name)
            if (student is AssignmentStudentInfoModel) {
                answersView.setVisibility(View.VISIBLE)
                // The value from getAttachments is appended to the label as it is.
                answersView.setText("Answers: " + student.getAttachments())
            } else {
                answersView.setVisibility(View.GONE)
            }
        }

        init {
            checkBox = itemView.findViewById(ViewIds.cb_selection)
            nameView = itemView.findViewById(ViewIds.tv_name)
            photoView = itemView.findViewById(ViewIds.iv_photo)
            answersView = itemView.findViewById(ViewIds.tv_answers)
        }
    }

    interface OnAllSelectionChangedListener {
        fun onAllSelectionChanged(isAllSelected: Boolean)
    }
}
