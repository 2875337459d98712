/*
 * Lists store courses with checkboxes and loads them a page at a time, fetching the next page when
 * the list cannot scroll any further down. The adapter owns both the course list and the selection
 * map. Select-all and the per-course callbacks refresh the count from that map, and Done returns
 * the courses marked true, serialized by Gson under PARAM_COURSES.
 */
package coupon.courseselection

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.util.DeeplinkHandler
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.app.ui.common.videostore.StoreSideActivity
import co.varys.kagcs.R
import com.google.gson.Gson

/**
 * Choosing the store courses a coupon applies to (CouponCourseAdapter), page by page as the list is
 * scrolled; a course paying less than PARAM_MIN_PRICE cannot be chosen; a tap opens the course;
 * Done hands back the chosen courses (as JSON).
 */
class CouponCourseSelectionActivity : StoreSideActivity(), CouponCourseAdapter.CourseSelectionListener {

    private lateinit var courses: CouponCourseAdapter
    /**
     * page is the last page loaded (0 before any). total is the course count the server reports;
     * it starts unbounded, so the first load is never blocked.
     */
    private var page = 0
    private var total = Int.MAX_VALUE
    /**
     * Prevents a second request while one is in flight, since onScrolled fires repeatedly at the
     * bottom.
     */
    private var loading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon_selection)
        courses = CouponCourseAdapter(this, arrayListOf(), this)
        courses.checkboxVisible = true
        // A negative extra means no minimum (createIntent sends -1 for null), so minPrice becomes
        // null.
        courses.minPrice = intent.getFloatExtra(PARAM_MIN_PRICE, -1f).takeIf { it >= 0 }
        val list = findViewById<RecyclerView>(R.id.rv_selection)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = courses
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!recyclerView.canScrollVertically(1)) loadPage()
            }
        })
        findViewById<CheckBox>(R.id.cb_select_all).setOnClickListener {
            if ((it as CheckBox).isChecked) courses.selectAll() else courses.completeDeselection()
            showCount()
        }
        findViewById<Button>(R.id.btn_done).setOnClickListener {
            val chosen = courses.courses.orEmpty().filter { courses.selectionMap[it.id] == true }
            setResult(RESULT_OK, Intent().putExtra(PARAM_COURSES, Gson().toJson(chosen)))
            finish()
        }
        loadPage()
    }

    private fun loadPage() {
        // Stops once the adapter holds total rows. For example, with a totalCount of 45 and three
        // pages of 15 loaded, an itemCount of 45 blocks a fourth request.
        if (loading || courses.itemCount >= total) return
        loading = true
        load({ getStoreCourses(null, page + 1, null, null, null, null) }) {
            loading = false
            page++
            val rows = it.courses ?: arrayListOf()
            // An empty page fixes total at the current count, which ends paging even if the
            // server's count is higher. A missing totalCount leaves paging open.
            total = if (rows.isEmpty()) courses.itemCount else it.totalCount ?: Int.MAX_VALUE
            courses.appendCourses(rows)
        }
    }

    private fun showCount() {
        findViewById<TextView>(R.id.tv_selected_count).text =
            getString(R.string.coupon_selected_count, courses.selectionMap.count { it.value })
    }

    override fun onCourseClicked(course: CourseBaseModel?) {
        // Opens the course through the deep-link path as COURSE_DETAILS, with its id as paramOne.
        // A null course sends the string "null".
        DeeplinkHandler.openDeeplink(this, DeeplinkModel().apply { screen = "COURSE_DETAILS"; paramOne = course?.id.toString() })
    }

    override fun onCourseSelected(courseId: String) = showCount()

    override fun onCourseUnselected(courseId: String) = showCount()

    companion object {
        const val PARAM_MIN_PRICE = "PARAM_MIN_PRICE"
        const val PARAM_COURSES = "PARAM_COURSES"

        fun createIntent(context: Context, minPrice: Float?): Intent =
            Intent(context, CouponCourseSelectionActivity::class.java).putExtra(PARAM_MIN_PRICE, minPrice ?: -1f)
    }
}
