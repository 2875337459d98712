package co.valmera.app.ui.common.videostore.batchdetail.overview.permissions

import android.content.Context
import android.content.Intent
import co.valmera.app.data.model.videostore.overview.ResellPermissionModel
import co.valmera.app.ui.base.BaseActivity
import com.google.gson.Gson

/** A resold course's permissions, to view or (isEditable 1) edit, as the course overview opens it. */
class CourseResellPermissionsActivity : BaseActivity() {
    companion object {
        fun createIntent(context: Context, courseId: Int, courseName: String, title: String, permissions: ArrayList<ResellPermissionModel>, isEditable: Int): Intent =
            Intent(context, CourseResellPermissionsActivity::class.java)
                .putExtra("PARAM_COURSE_ID", courseId)
                .putExtra("PARAM_COURSE_NAME", courseName)
                .putExtra("PARAM_TITLE", title)
                .putExtra("PARAM_PERMISSIONS", Gson().toJson(permissions))
                .putExtra("PARAM_IS_EDITABLE", isEditable)
    }
}
