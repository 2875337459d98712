/*
 * Shows a course's faculties, a horizontal row of recommended faculties and a list of permission
 * texts. All three are filled from one fetch of the course's faculty data. Removing a faculty or
 * adding a recommended one calls the server, sets RESULT_OK so the caller can see that something
 * changed, then refetches everything so all three lists match the server again.
 */
package co.valmera.app.ui.common.videostore.faculty

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.store.faculty.adapters.RecommendedFacultiesAdapter
import app.store.faculty.adapters.StoreFacultiesAdapter
import app.store.faculty.adapters.permission.PermissionsAdapter
import co.valmera.app.data.model.videostore.overview.faculty.FacultiesInfoModel
import co.valmera.app.data.model.videostore.overview.faculty.FacultyPermissionTextModel
import co.valmera.app.data.model.videostore.overview.faculty.RecommendedFacultyModel
import co.valmera.app.ui.common.videostore.StoreSideActivity
import co.varys.kagcs.R

/**
 * A course's faculties: each can be removed, a recommended one tapped is added, and the lines below
 * tell what a faculty may do.
 */
class CourseFacultiesActivity : StoreSideActivity(), StoreFacultiesAdapter.StoreFacultyListener,
    RecommendedFacultiesAdapter.RecommendedFacultyListener {

    private val faculties = StoreFacultiesAdapter(arrayListOf(), this)
    private val recommended = RecommendedFacultiesAdapter(arrayListOf(), this)
    private val permissions = ArrayList<FacultyPermissionTextModel>()
    /**
     * This is a getter, so it rereads the extra each time it is used. It is -1 when the screen was
     * started without the course id extra.
     */
    private val courseId get() = intent.getIntExtra("param_course_id", -1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_faculties)
        findViewById<RecyclerView>(R.id.rv_faculties).apply { layoutManager = LinearLayoutManager(context); adapter = faculties }
        findViewById<RecyclerView>(R.id.rv_recommended).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = recommended
        }
        findViewById<RecyclerView>(R.id.rv_permissions).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = PermissionsAdapter(context, permissions)
        }
        reload()
    }

    private fun reload() = load({ getCourseFaculties(courseId) }) {
        // A list the server leaves out becomes an empty list, so each fetch clears the rows shown
        // before.
        faculties.replaceFaculties(true, it.faculties ?: arrayListOf())
        recommended.replaceFaculties(it.recommended ?: arrayListOf())
        // permissions is the same list handed to PermissionsAdapter in onCreate. It is refilled in
        // place, and that adapter is then told to redraw.
        permissions.clear()
        permissions.addAll(it.permissions ?: arrayListOf())
        findViewById<RecyclerView>(R.id.rv_permissions).adapter?.notifyDataSetChanged()
    }

    override fun onDeleteClicked(facultyInfoModel: FacultiesInfoModel, position: Int) {
        // After a removal succeeds, the whole screen is refetched; the row is not dropped locally.
        load({ removeCourseFaculty(courseId, facultyInfoModel.id) }) { setResult(RESULT_OK); reload() }
    }

    override fun onFacultyClicked(facultyInfoModel: RecommendedFacultyModel) {
        load({ addCourseFaculty(courseId, facultyInfoModel.id) }) { setResult(RESULT_OK); reload() }
    }

    companion object {
        /**
         * Builds the launch intent, putting the course id under the same key that courseId reads.
         */
        fun createIntent(context: Context, courseId: Int): Intent =
            Intent(context, CourseFacultiesActivity::class.java).putExtra("param_course_id", courseId)
    }
}
