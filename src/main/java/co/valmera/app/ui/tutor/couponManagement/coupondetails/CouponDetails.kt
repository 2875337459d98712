/*
 * Sets up four lists with empty adapters, then loads one coupon's details by code and fills the
 * header and all four lists from that single response. The redemption adapter calls
 * onRedemptionClick, which opens the dialer for that student.
 */
package co.valmera.app.ui.tutor.couponManagement.coupondetails

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.coupon.course.CourseSelectedAdapter
import app.coupon.history.CouponHistoryAdapter
import app.coupon.studentlist.CouponStudentListAdapter
import app.coupon.usage.CouponUsageAdapter
import co.valmera.app.ui.common.videostore.StoreSideActivity
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponRedemptionModel
import co.varys.kagcs.R

/** A coupon (PARAM_COUPON_CODE): its history, who used it (a tap dials the student), its students and its courses. */
class CouponDetails : StoreSideActivity(), CouponUsageAdapter.RedemptionClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon_details)
        val history = CouponHistoryAdapter(this)
        val usage = CouponUsageAdapter(this, this)
        val students = CouponStudentListAdapter(this)
        val courses = CourseSelectedAdapter(this)
        // The lists are set up before the code check, so with no code the screen shows empty lists
        // and no request is made.
        list(R.id.rv_history, history)
        list(R.id.rv_usage, usage)
        list(R.id.rv_students, students)
        list(R.id.rv_courses, courses)
        val code = intent.getStringExtra(PARAM_COUPON_CODE) ?: return
        load({ getCouponDetails(code) }) {
            findViewById<TextView>(R.id.tv_coupon_name).text = it.coupon?.d()
            // Falls back to the code from the intent when the response lacks one.
            findViewById<TextView>(R.id.tv_coupon_code).text = it.coupon?.a()?.b() ?: code
            findViewById<TextView>(R.id.tv_coupon_discount).text = it.coupon?.c()
            history.setHistoryList(it.history)
            usage.setRedemptions(it.redemptions)
            students.setStudents(it.students)
            courses.setCourses(it.courses)
        }
    }

    private fun list(id: Int, rows: RecyclerView.Adapter<*>) =
        findViewById<RecyclerView>(id).apply { layoutManager = LinearLayoutManager(context); adapter = rows }

    override fun onRedemptionClick(model: CouponRedemptionModel?) {
        // A null model, student or number stops here; otherwise ACTION_DIAL opens the dialer with
        // the number filled in, without placing the call.
        val number = model?.f()?.b() ?: return
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
    }

    companion object {
        const val PARAM_COUPON_CODE = "PARAM_COUPON_CODE"
    }
}
