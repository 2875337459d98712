/*
 * Loads the course's batches through the base screen's load and fills the list when they arrive. A
 * tap hands the batch's code to the deep-link handler as a batch-details screen.
 */
package co.valmera.app.ui.common.videostore.batches

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.util.DeeplinkHandler
import app.videostore.course.overview.batch.BatchListAdapter
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.videostore.course.CourseDetailModel
import co.valmera.app.ui.common.videostore.StoreSideActivity
import co.varys.kagcs.R

/** A store course's batches; a tap opens the batch. */
class CourseBatchesActivity : StoreSideActivity(), BatchListAdapter.BatchClickListener {

    /**
     * -1 when the screen is started without PARAM_COURSE_ID; createIntent always sets it.
     */
    private val courseId get() = intent.getIntExtra(PARAM_COURSE_ID, -1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_batches)
        val batches = BatchListAdapter(this, arrayListOf(), courseBatchListener = this)
        findViewById<RecyclerView>(R.id.rv_batches).apply { layoutManager = LinearLayoutManager(context); adapter = batches }
        load({ getCourseBatches(courseId) }) {
            // Clearing first makes a reload replace the list; null batches leave it empty.
            batches.clearBatches()
            batches.addBatches(it.batches ?: arrayListOf())
        }
    }

    override fun onBatchClick(batch: CourseDetailModel.CourseDetailBatchModel) {
        // Only the screen name and the batch's code are set on the model.
        DeeplinkHandler.openDeeplink(this, DeeplinkModel().apply { screen = "SCREEN_BATCH_DETAILS"; paramOne = batch.code })
    }

    companion object {
        fun createIntent(context: Context, courseId: Int): Intent =
            Intent(context, CourseBatchesActivity::class.java).putExtra(PARAM_COURSE_ID, courseId)
    }
}
