/*
 * Loads students from getCouponStudents a page at a time, one request at a time, whenever the list
 * reaches its bottom. Paging stops once the adapter holds the reported total or a page comes back
 * empty. Selection lives in the adapter; this screen only shows the running count. On Done it
 * returns every selected non-null id as an ArrayList extra, then finishes.
 */
package app.coupon.selection

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.common.videostore.StoreSideActivity
import co.varys.kagcs.R

/**
 * Choosing the students a coupon is for (SelectableStudentAdapter), page by page as the list is
 * scrolled; a student's info shows their courses and batches; Done hands back the chosen ids.
 */
class SelectStudentsActivity : StoreSideActivity(), SelectableStudentAdapter.SelectionListener {

    private lateinit var students: SelectableStudentAdapter
    private var page = 0
    /**
     * Unknown until the first page answers; the maximum lets the first load through.
     */
    private var total = Int.MAX_VALUE
    /**
     * Blocks a second request while one is pending, since scroll callbacks keep firing at the
     * bottom.
     */
    private var loading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon_selection)
        students = SelectableStudentAdapter(this) { showStudentInfo() }
        val list = findViewById<RecyclerView>(R.id.rv_selection)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = students
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false once the list cannot move further down, that is,
                // when the last row is showing.
                if (!recyclerView.canScrollVertically(1)) loadPage()
            }
        })
        findViewById<CheckBox>(R.id.cb_select_all).setOnClickListener {
            if ((it as CheckBox).isChecked) students.selectAll() else students.deselectAll()
        }
        findViewById<Button>(R.id.btn_done).setOnClickListener {
            // Keeps only entries marked true with a non-null key.
            val ids = students.selectionMap.filter { it.value && it.key != null }.keys.mapNotNull { it }
            setResult(RESULT_OK, Intent().putStringArrayListExtra(PARAM_STUDENT_IDS, ArrayList(ids)))
            finish()
        }
        loadPage()
    }

    private fun loadPage() {
        if (loading || students.itemCount >= total) return
        loading = true
        // Asks for the page after the last one received; page advances only when this callback
        // runs.
        load({ getCouponStudents(page + 1) }) {
            loading = false
            page++
            val rows = it.students ?: arrayListOf()
            // An empty page pins total to the current count, which ends paging, while a missing
            // totalCount leaves it unbounded. E.g. with totalCount 45, loadPage returns early once
            // 45 rows are held.
            total = if (rows.isEmpty()) students.itemCount else it.totalCount ?: Int.MAX_VALUE
            students.addStudents(rows)
        }
    }

    private fun showStudentInfo() {
        // The title is the adapter's selected batch. The message lists course names, then batch
        // names, one per line, skipping nulls.
        AlertDialog.Builder(this).setTitle(students.selectedBatch)
            .setMessage((students.courseNames + students.batchNames).filterNotNull().joinToString("\n"))
            .setPositiveButton(android.R.string.ok, null).show()
    }

    /**
     * Per-student callbacks need no work here; the count arrives through onSelectionCountChanged.
     */
    override fun onSelected(studentId: String) = Unit

    override fun onDeselected(studentId: String) = Unit

    override fun onSelectionCountChanged(count: Int) {
        findViewById<TextView>(R.id.tv_selected_count).text = getString(R.string.coupon_selected_count, count)
    }

    companion object {
        const val PARAM_STUDENT_IDS = "PARAM_STUDENT_IDS"
    }
}
