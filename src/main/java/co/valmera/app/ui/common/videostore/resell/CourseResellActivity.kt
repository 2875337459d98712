/*
 * Loads a course's resell settings and lists each permission through CourseResellAdapter. Save is
 * shown only when the settings have canEdit equal to 1. Save sends the adapter's current
 * permissions back with canEdit set to 1, then shows a toast once the save succeeds.
 */
package co.valmera.app.ui.common.videostore.resell

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.videostore.resell.adapter.CourseResellAdapter
import co.valmera.app.data.model.videostore.overview.ResellPermissionModel
import co.valmera.app.data.model.videostore.overview.ResellSettingsModel
import co.valmera.app.ui.common.videostore.StoreSideActivity
import co.varys.kagcs.R

/** A course's resell permissions: switches the user may change when the server says canEdit, saved with Save; else a tap is refused. */
class CourseResellActivity : StoreSideActivity(), CourseResellAdapter.CourseResellListener {

    /**
     * This is null until the settings have loaded. Save reads the edited permissions from this
     * adapter.
     */
    private var permissions: CourseResellAdapter? = null
    /**
     * Reread from the intent on each use; -1 without the extra.
     */
    private val courseId get() = intent.getIntExtra(PARAM_COURSE_ID, -1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_resell)
        intent.getStringExtra(PARAM_TITLE)?.let { title = it }
        val list = findViewById<RecyclerView>(R.id.rv_permissions)
        list.layoutManager = LinearLayoutManager(this)
        val save = findViewById<Button>(R.id.btn_save)
        // The adapter gets canEdit unchanged and gets this activity as its listener. A permission
        // list the server leaves out becomes an empty list.
        load({ getResellSettings(courseId) }) { settings ->
            permissions = CourseResellAdapter(this, settings.permissions ?: arrayListOf(), this, settings.canEdit).also { list.adapter = it }
            // Only the value 1 shows Save; 0 or any other value hides it.
            save.visibility = if (settings.canEdit == 1) View.VISIBLE else View.GONE
        }
        save.setOnClickListener {
            // The right side of the assignment names the activity's adapter explicitly, because
            // inside apply a bare permissions would mean the settings model's own field.
            load({ saveResellSettings(courseId, ResellSettingsModel().apply { canEdit = 1; permissions = this@CourseResellActivity.permissions?.getPermissions() }) }) {
                Toast.makeText(this, R.string.store_saved, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onPermissionSwitchClicked(permission: ResellPermissionModel) {
        // Called by the adapter with the tapped permission; the message is formatted with that
        // permission's label.
        Toast.makeText(this, getString(R.string.store_resell_locked, permission.label), Toast.LENGTH_SHORT).show()
    }

    companion object {
        /**
         * Key for the title extra; onCreate sets the screen title from it only when the extra is
         * present.
         */
        private const val PARAM_TITLE = "PARAM_TITLE"

        /** The course overview's [permissions] and [isEditable] are the ones the screen loads with the settings (permissions, canEdit). */
        @Suppress("UNUSED_PARAMETER")
        fun createIntent(context: Context, courseId: Int, courseName: String = "", title: String? = null,
                         permissions: ArrayList<ResellPermissionModel>? = null, isEditable: Int = 0): Intent =
            Intent(context, CourseResellActivity::class.java).putExtra(PARAM_COURSE_ID, courseId).putExtra(PARAM_TITLE, title)
    }
}
