/*
 * Shows a list of students, each with a checkbox and an info button, and keeps which student ids
 * are ticked in selectionMap. selectAll and deselectAll set every loaded student at once and
 * recount from the map. addStudents appends further pages and, while select-all is on, ticks the
 * new students too. Checkbox clicks update the map and adjust the count by one, reporting each
 * change to SelectionListener. The info button copies the tapped row's name, course names and
 * batch names into public fields and then runs callback, so the callback can read them.
 */
package app.coupon.selection

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.varys.kagcs.R.id as ViewIds
import app.common.util.ViewUtils
import co.varys.kagcs.R
import com.github.siyamed.shapeimageview.CircularImageView

/**
 * Adapter rendering students with selection checkboxes and an info button.
 */
class SelectableStudentAdapter(
    private var listener: SelectionListener,
    val callback: (Unit) -> Unit,
) : RecyclerView.Adapter<SelectableStudentAdapter.SelectableViewHolder>() {

    /**
     * Gets each single tick or untick by student id, and gets the new total after every change,
     * whether it came from a click or a bulk action.
     */
    interface SelectionListener {
        fun onSelected(studentId: String)
        fun onDeselected(studentId: String)
        fun onSelectionCountChanged(count: Int)
    }

    /**
     * Rows in display order; addStudents appends to it and replaceStudents swaps its contents.
     */
    private val students = mutableListOf<BaseUser>()
    /**
     * Ticked state per student id. The key is null for rows without student details, so all such
     * rows share one entry, and entries stay after their rows leave students.
     */
    val selectionMap = HashMap<String?, Boolean>()
    /**
     * The ticked entries of selectionMap. Checkbox clicks change it by one; selectAll, deselectAll
     * and the students selectAll marks on later pages count it again. replaceStudents leaves it as
     * it is.
     */
    var selectedCount = 0
    /**
     * While true, students that arrive through addStudents are marked ticked as they come in.
     */
    private var allSelected = false
    /**
     * When false, every checkbox is hidden on bind; rows already bound change only after a notify
     * call.
     */
    var selectionEnabled = true
    /**
     * Holds the name of the student whose info button was tapped last, set just before callback
     * runs.
     */
    var selectedBatch = ""
    val courseNames = ArrayList<String?>()
    val batchNames = ArrayList<String?>()

    /**
     * Ticks every loaded student, then recounts from the whole map rather than from the list.
     */
    fun selectAll() {
        students.forEach { student ->
            selectionMap[student.student()?.id()] = true
        }
        allSelected = true
        countSelected()
        notifyDataSetChanged()
    }

    /**
     * Unticks every loaded student and clears select-all, so later pages arrive unticked.
     */
    fun deselectAll() {
        students.forEach { student ->
            selectionMap[student.student()?.id()] = false
        }
        allSelected = false
        countSelected()
        notifyDataSetChanged()
    }

    /**
     * Counts true entries across the whole map, not only rows on screen: three true and one false
     * give 3.
     */
    private fun countSelected() {
        selectedCount = selectionMap.count { it.value }
        listener.onSelectionCountChanged(selectedCount)
    }

    override fun getItemCount(): Int = students.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectableViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.coupon_student_selection_item, parent, false)
        return SelectableViewHolder(view)
    }

    override fun onBindViewHolder(holder: SelectableViewHolder, position: Int) {
        val item = students[position]
        val details = item.student()
        holder.nameView.text = details?.name()
        holder.numberView.text = details?.number()
        ViewUtils.loadImage(holder.photoView, details?.photoUrl(), details?.name())

        // Set on every bind because a recycled view keeps the visibility it had for its previous
        // row.
        if (selectionEnabled) {
            holder.checkBox.visibility = View.VISIBLE
        } else {
            holder.checkBox.visibility = View.GONE
        }

        // A row without a map entry is set unticked explicitly, so a recycled checkbox does not
        // keep an old tick.
        if (selectionMap.containsKey(details?.id())) {
            holder.checkBox.isChecked = selectionMap[details?.id()] ?: false
        } else {
            holder.checkBox.isChecked = false
        }

        // Listeners are replaced on each bind so they capture this row's details, not those of the
        // row the holder showed before.
        holder.checkBox.setOnClickListener { handleCheckChange(holder, details, it) }
        holder.infoButton.setOnClickListener { handleBatchClick(details, item) }
    }

    /**
     * Appends a page; a null list adds nothing but still refreshes. With select-all on, the new
     * ids are set true and the count is redone, so 20 ticked plus a page of 10 gives 30.
     */
    fun addStudents(list: List<BaseUser>?) {
        list?.let { students.addAll(it) }
        if (allSelected) {
            list?.forEach { student ->
                selectionMap[student.student()?.id()] = true
            }
            countSelected()
        }
        notifyDataSetChanged()
    }

    fun replaceStudents(list: List<BaseUser>?) {
        students.clear()
        list?.let { students.addAll(it) }
        // Clearing the flag stops pages added later from being ticked automatically.
        allSelected = false
        notifyDataSetChanged()
    }

    private fun handleCheckChange(
        holder: SelectableViewHolder,
        studentDetails: StudentDetails?,
        view: View,
    ) {
        // The click listener runs after the checkbox has toggled itself, so this is the new state.
        val isChecked = holder.checkBox.isChecked
        val studentId = "${studentDetails?.id()}"
        if (isChecked) {
            selectionMap[studentDetails?.id()] = true
            selectedCount++
            listener.onSelected(studentId)
        } else {
            selectionMap[studentDetails?.id()] = false
            selectedCount--
            listener.onDeselected(studentId)
        }
        listener.onSelectionCountChanged(selectedCount)
    }

    /**
     * Both lists are cleared before filling, so values from an earlier tap never remain; a null
     * courses or batches list leaves its list empty. callback runs last, after all three fields
     * are set.
     */
    private fun handleBatchClick(studentDetails: StudentDetails?, baseUser: BaseUser) {
        selectedBatch = studentDetails?.name() ?: ""
        courseNames.clear()
        baseUser.courses()?.forEach { course ->
            courseNames.add(course.name())
        }
        Log.d("STUDENTCOURSES", "studentC : $courseNames")
        Log.d("STUDENTCOURSES", "baseuser batches : ${baseUser.batches()}")
        Log.d("STUDENTCOURSES", "baseuser courses : ${baseUser.courses()}")

        batchNames.clear()
        baseUser.batches()?.forEach { batch ->
            batchNames.add(batch.name())
        }
        callback(Unit)
    }

    /**
     * Views are looked up once per holder and reused on every bind.
     */
    class SelectableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(ViewIds.tv_name)
        val numberView: TextView = itemView.findViewById(ViewIds.tv_number)
        val photoView: CircularImageView = itemView.findViewById(ViewIds.iv_photo)
        val checkBox: CheckBox = itemView.findViewById(ViewIds.chkSelected)
        val infoButton: ImageView = itemView.findViewById(ViewIds.aboutStudent)
    }
}
