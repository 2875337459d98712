/*
 * Hosts a course overview fragment and answers its callbacks. All the reload events go to the
 * fragment's reloadData2. The payable amount and the coupon redeem id that the fragment reports
 * are kept in fields, and buying reads both. A purchase first goes through PaymentGateway.pay;
 * only its onPaid callback sends the payment to the backend, and success reloads the overview.
 * Backend calls are held in disposables and dropped in onDestroy.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.common.AnalyticsTracker4
import app.common.util.AppConstants
import app.common.util.ShareHelper
import app.common.util.rx.SchedulerProvider
import app.data.DataManager
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.ui.base.BaseActivity
import app.share.course.ShareCourseAdapter
import co.varys.kagcs.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonObject
import e.a.a.l.b.r0.l.courseoverview.CourseOverviewFragment
import io.reactivex.disposables.CompositeDisposable
import standin.payment.PaymentGateway
import javax.inject.Inject

/**
 * A course's screen (started with PARAM_COURSE_ID and PARAM_COURSE_NAME): its title and its overview.
 * Buying pays through the payment gateway (a stand-in that answers unpaid) and then tells the
 * backend; the overview loads again after a purchase, a retry or an added course.
 */
class OnlineBatchDetailActivity : BaseActivity(), CourseOverviewFragment.OverviewListener {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    private val disposables = CompositeDisposable()
    private var courseId = -1
    /**
     * Stays 0 until the overview reports a payable amount through onCourseSelected.
     */
    private var amount = 0L
    /**
     * Set by onAlertShown; sent only when a purchase's couponState is 1.
     */
    private var couponRedeemId: String? = null

    /**
     * Looked up each time; null before the fragment is added, in which case reloads do nothing.
     */
    private val overview: CourseOverviewFragment?
        get() = supportFragmentManager.findFragmentById(R.id.fl_course_overview) as? CourseOverviewFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_online_batch_detail)
        activityComponent.inject(this)
        courseId = intent.getIntExtra("PARAM_COURSE_ID", -1)
        findViewById<TextView>(R.id.tv_course_title).text = intent.getStringExtra("PARAM_COURSE_NAME")
        // Runs only on first creation. After recreation the fragment manager restores the
        // overview, and the deep-link tab is not opened a second time.
        if (savedInstanceState == null) {
            // commitNow adds the overview before onCreate returns, so overview is not null
            // afterwards.
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_course_overview, CourseOverviewFragment.newInstance(courseId, false)).commitNow()
            // The deep links to a tab of the course (LIVE CLASSES, UPDATES) open its content screen on that tab.
            intent.getStringExtra("PARAM_TAB")?.let {
                // A folder of -1 and an amount of -1 open the course's top with no known price.
                startActivity(ContentActivity.createIntent(this, -1, courseId, -1).putExtra("PARAM_TAB", it)
                    .putExtra("PARAM_COURSE_NAME", intent.getStringExtra("PARAM_COURSE_NAME")))
            }
        }
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    /**
     * Refresh, retry, enrolment, an added course and a finished purchase all end up here.
     */
    override fun reloadData() {
        overview?.reloadData2()
    }

    override fun onRefresh() = reloadData()

    override fun onRetry() = reloadData()

    override fun onEnrolled() = reloadData()

    override fun onAddedToCourse() = reloadData()

    override fun onTitleChanged(title: String?) {
        // A null or empty title keeps the one taken from PARAM_COURSE_NAME.
        if (!title.isNullOrEmpty()) findViewById<TextView>(R.id.tv_course_title).text = title
    }

    override fun getAmount(): Long = amount

    /** The amount (paise) a purchase pays. */
    override fun onCourseSelected(payable: Long) {
        amount = payable
    }

    /** The redeem id of the coupon the purchase uses. */
    override fun onAlertShown(message: String?) {
        couponRedeemId = message
    }

    /**
     * The coupon code is the event's name, or course_event when the code is null. The properties
     * record whether a coupon applied and the course id.
     */
    override fun onCouponApplied(couponCode: String?, coupon: Boolean) =
        AnalyticsTracker4.record(this, couponCode ?: "course_event", mapOf("couponApplied" to coupon, "courseId" to courseId))

    override fun onOverviewLoaded(meta: GetOverviewModel.MetaData, overViewCourseModel: GetOverviewModel.OverViewModel) {}

    /** The course's share sheet: a row of the apps of [socialLinks] and "More apps"; a tap shares the link's text. */
    override fun onSocialLinksLoaded(socialLinks: GetOverviewModel.SocialLinks) {
        val sheet = BottomSheetDialog(this)
        val apps = RecyclerView(this).apply { layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) }
        // A null links list gives an empty row, and each tap dismisses the sheet before sharing.
        apps.adapter = ShareCourseAdapter(object : ShareCourseAdapter.ShareCourseListener {
            override fun onShareSelected(linkModel: GetOverviewModel.Links) {
                sheet.dismiss()
                // The MOREAPPS type opens the system chooser. Any other type is passed to
                // shareToApp both as the app and inside the market link built from it.
                if (linkModel.type == AppConstants.ShareType.MOREAPPS.name) ShareHelper.getInstance().shareViaChooser(this@OnlineBatchDetailActivity, linkModel.shareText)
                else ShareHelper.getInstance().shareToApp(this@OnlineBatchDetailActivity, linkModel.type, "market://details?id=${linkModel.type}", linkModel.shareText)
            }
        }).apply { updateLinks(socialLinks.links ?: arrayListOf(), null) }
        sheet.setContentView(apps)
        sheet.show()
    }

    override fun onAllContentClicked() {
        // amount is still 0 if no payable amount was reported, and the content screen keeps 0,
        // since only negative values read as unknown.
        startActivity(Intent(this, ContentActivity::class.java).putExtra("PARAM_COURSE_ID", courseId).putExtra("PARAM_AMOUNT", amount))
    }

    /**
     * All three hide calls end in the base screen's hideLoading.
     */
    override fun hideShimmer() = hideLoading()

    override fun hideProgress() = hideLoading()

    override fun hideFaculties() = hideLoading()

    /** The screen's own progress bar, under the title; it does not block the screen. */
    override fun setLoading(visibility: Boolean) {
        findViewById<View>(R.id.pb_course_loading).visibility = if (visibility) View.VISIBLE else View.GONE
    }

    /**
     * Passes couponState 0, so no redeem id is sent.
     */
    override fun onBuyClicked() = onBuyRequested(0, null)

    /** Pays for the course; only a paid answer is sent to the backend (with the coupon's redeem id). */
    override fun onBuyRequested(couponState: Int, selectedPlanName: String?) {
        PaymentGateway.pay(amount, intent.getStringExtra("PARAM_COURSE_NAME"), object : PaymentGateway.Callback {
            override fun onPaid(paymentId: String) {
                val body = JsonObject().apply {
                    addProperty("paymentId", paymentId)
                    addProperty("amount", amount)
                    // With couponState 1 this is the stored redeem id, which may itself be null;
                    // any other state sends null.
                    addProperty("redeemId", couponRedeemId.takeIf { couponState == 1 })
                }
                // Runs on io and answers on the ui scheduler. Success shows the purchased toast
                // and reloads the overview; failure shows the error's message.
                disposables.add(dataManager.purchaseCourse(courseId, body).subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui()).subscribe({
                        showToast(getString(R.string.course_overview_purchased))
                        reloadData()
                    }, { onError(it.message) }))
            }

            // The reason is not shown; every unpaid answer gives the same toast.
            override fun onNotPaid(reason: String) = showToast(getString(R.string.course_overview_payment_not_done))
        })
    }
}
