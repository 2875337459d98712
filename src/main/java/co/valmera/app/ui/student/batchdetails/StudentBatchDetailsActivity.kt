package co.valmera.app.ui.student.batchdetails

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.batch.presenter.BatchTimingAdapter
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.varys.kagcs.R

/** A student's (or their parent's) batch: its tutors, classmates, attendance, last notice and the week's classes, read only. */
class StudentBatchDetailsActivity : BatchDetailsActivity() {

    override fun loadBatch() = presenter.fetchStudentBatchDetails(batchCode)

    override fun showStudentBatchDetails(batch: BatchList) {
        presenter.setBatch(batch)
        this.batch = batch
        render(batch)
    }

    override fun render(batch: BatchList) {
        super.render(batch)
        findViewById<View>(R.id.ll_batch_actions).visibility = View.GONE
        findViewById<View>(R.id.b_remove_material).visibility = View.GONE
        findViewById<View>(R.id.fl_timings).visibility = View.GONE
        val sessions = findViewById<ViewGroup>(R.id.ll_live_sessions)
        for (i in 0 until sessions.childCount) sessions.getChildAt(i).findViewById<View>(R.id.b_delete_session).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rv_timings).apply {
            visibility = View.VISIBLE
            layoutManager = LinearLayoutManager(this@StudentBatchDetailsActivity)
            adapter = BatchTimingAdapter(this@StudentBatchDetailsActivity, batch.timings, 0, false)
        }
    }
}
