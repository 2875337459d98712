/*
 * Collects a new coupon from the form and from two result screens. SelectStudentsActivity returns
 * student ids, and CouponCourseSelectionActivity, given the typed minimum price, returns the
 * chosen courses as JSON. Each result replaces what was picked before, and the courses list is
 * shared with the CourseSelectedAdapter that shows it. create reads the form when Create is
 * pressed, builds one JSON body and hands the request to the base class's load, with finish() as
 * the block load gets for the result.
 */
package co.valmera.app.ui.tutor.couponManagement.couponCreationDiscountType

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.coupon.course.CourseSelectedAdapter
import app.coupon.selection.SelectStudentsActivity
import co.valmera.app.ui.common.videostore.StoreSideActivity
import co.valmera.app.ui.tutor.couponManagement.couponModels.CoursesModel
import co.varys.kagcs.R
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import coupon.courseselection.CouponCourseSelectionActivity

/**
 * Creating a coupon: its code, discount (flat or percent) and minimum course price, the students it is
 * for and the courses it applies to (chosen on their selection screens, the courses shown by
 * CourseSelectedAdapter); Create sends it.
 */
class CouponCreateDiscountType : StoreSideActivity() {

    /**
     * Replaced as a whole by each students result; empty until the first one.
     */
    private var studentIds = arrayListOf<String>()
    private val courses = arrayListOf<CoursesModel>()
    /**
     * lateinit, set in onCreate before any result can arrive.
     */
    private lateinit var chosen: CourseSelectedAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon_create)
        chosen = CourseSelectedAdapter(this)
        findViewById<RecyclerView>(R.id.rv_selected_courses).apply { layoutManager = LinearLayoutManager(context); adapter = chosen }
        findViewById<Button>(R.id.btn_select_students).setOnClickListener {
            startActivityForResult(Intent(this, SelectStudentsActivity::class.java), REQUEST_STUDENTS)
        }
        findViewById<Button>(R.id.btn_select_courses).setOnClickListener {
            // toFloatOrNull gives null for a blank or non-numeric field such as "" or "abc", and
            // 49.5 for "49.5".
            val minPrice = text(R.id.et_min_price).toFloatOrNull()
            startActivityForResult(CouponCourseSelectionActivity.createIntent(this, minPrice), REQUEST_COURSES)
        }
        findViewById<Button>(R.id.btn_create).setOnClickListener { create() }
    }

    private fun text(id: Int) = findViewById<EditText>(id).text.toString().trim()

    private fun create() {
        val body = JsonObject().apply {
            addProperty("code", text(R.id.et_coupon_code))
            // Any state other than the percent button being checked, including nothing checked,
            // gives flat.
            val percent = findViewById<RadioGroup>(R.id.rg_discount_type).checkedRadioButtonId == R.id.rb_percent
            addProperty("discountType", if (percent) "percent" else "flat")
            // A blank or unreadable number is sent as JSON null, which is what Gson's addProperty
            // does with a null Number.
            addProperty("discount", text(R.id.et_discount).toFloatOrNull())
            addProperty("minPrice", text(R.id.et_min_price).toFloatOrNull())
            add("studentIds", JsonArray().apply { studentIds.forEach { add(it) } })
            add("courseIds", JsonArray().apply { courses.forEach { add(it.id) } })
        }
        load({ createCoupon(body) }) { finish() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled screen or a result without data leaves the current picks untouched.
        if (resultCode != RESULT_OK || data == null) return
        if (requestCode == REQUEST_STUDENTS) {
            studentIds = data.getStringArrayListExtra(SelectStudentsActivity.PARAM_STUDENT_IDS) ?: arrayListOf()
            findViewById<TextView>(R.id.tv_students_count).text = getString(R.string.coupon_selected_count, studentIds.size)
        } else if (requestCode == REQUEST_COURSES) {
            // Gson returns null for a missing extra; that becomes an empty list, which clears the
            // courses.
            val picked: ArrayList<CoursesModel> = Gson().fromJson(
                data.getStringExtra(CouponCourseSelectionActivity.PARAM_COURSES),
                object : TypeToken<ArrayList<CoursesModel>>() {}.type
            ) ?: arrayListOf()
            // The list is refilled in place because chosen was handed this same object.
            courses.clear()
            courses.addAll(picked)
            chosen.setCourses(courses)
        }
    }

    companion object {
        private const val REQUEST_STUDENTS = 1
        private const val REQUEST_COURSES = 2
    }
}
