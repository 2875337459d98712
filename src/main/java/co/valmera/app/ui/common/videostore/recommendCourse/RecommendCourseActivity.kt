package co.valmera.app.ui.common.videostore.recommendCourse

import android.content.Context
import android.content.Intent
import co.valmera.app.ui.base.BaseActivity

/** Recommending a course to chosen users, as the course overview opens it. */
class RecommendCourseActivity : BaseActivity() {
    companion object {
        fun createIntent(context: Context, courseId: Int, courseName: String, title: String?, message: String?): Intent =
            Intent(context, RecommendCourseActivity::class.java)
                .putExtra("PARAM_COURSE_ID", courseId)
                .putExtra("PARAM_COURSE_NAME", courseName)
                .putExtra("PARAM_TITLE", title)
                .putExtra("PARAM_MESSAGE", message)
    }
}
