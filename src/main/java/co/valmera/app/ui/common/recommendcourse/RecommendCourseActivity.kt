/*
 * Two lists drive the screen: users, filled by load with getRecommendUsers for the course, and
 * recipients, a horizontal strip. Add copies the users ticked in users into recipients. Send
 * builds a userIds array from recipients and calls recommendCourse through load, showing a toast
 * on success. The course id is read from the intent each time it is needed.
 */
package co.valmera.app.ui.common.recommendcourse

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.recommend.adapter.RecommendCourseAdapter
import app.recommend.user.RecommendUserAdapter
import co.valmera.app.ui.common.videostore.StoreSideActivity
import co.varys.kagcs.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Recommends a course: the users ticked in the list are added as the recipients shown on top, each
 * removable, and Send sends the course to them.
 */
class RecommendCourseActivity : StoreSideActivity(), RecommendCourseAdapter.DeleteItemListener {

    /**
     * A missing PARAM_COURSE_ID yields -1, which is then used in both requests.
     */
    private val courseId get() = intent.getIntExtra(PARAM_COURSE_ID, -1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend_course)
        intent.getStringExtra(PARAM_TITLE)?.let { title = it }
        val recipients = RecommendCourseAdapter(this, arrayListOf(), true, this)
        val users = RecommendUserAdapter(this, true)
        findViewById<RecyclerView>(R.id.rv_recipients).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = recipients
        }
        findViewById<RecyclerView>(R.id.rv_users).apply { layoutManager = LinearLayoutManager(context); adapter = users }
        load({ getRecommendUsers(courseId) }) { users.addUsers(false, it) }
        // Each press hands over the users ticked at that moment.
        findViewById<Button>(R.id.btn_add).setOnClickListener { recipients.setRecipients(users.getSelectedUsers()) }
        findViewById<Button>(R.id.btn_send).setOnClickListener {
            // Recipients with ids 3 and 7 give the body {"userIds":[3,7]}.
            val body = JsonObject().apply { add("userIds", JsonArray().apply { recipients.getRecipients().forEach { add(it.id) } }) }
            load({ recommendCourse(courseId, body) }) { Toast.makeText(this, R.string.store_recommended, Toast.LENGTH_SHORT).show() }
        }
    }

    companion object {
        private const val PARAM_TITLE = "PARAM_TITLE"

        /**
         * A null title leaves the screen's default title, since onCreate sets one only when
         * PARAM_TITLE is present.
         */
        @Suppress("UNUSED_PARAMETER")
        fun createIntent(context: Context, courseId: Int, courseName: String = "", title: String? = null, message: String? = null): Intent =
            Intent(context, RecommendCourseActivity::class.java).putExtra(PARAM_COURSE_ID, courseId).putExtra(PARAM_TITLE, title)
    }
}
