package e.a.a.l.b.r0.l.courseoverview

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.overview.CouponPriceDetail
import co.valmera.app.data.model.videostore.overview.CouponsModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.faculty.FacultiesInfoModel
import co.valmera.app.data.model.videostore.overview.live.UpcomingLiveModel
import co.valmera.app.ui.common.pdfview.PdfViewerActivity
import co.valmera.app.ui.common.videostore.batchdetail.ContentActivity
import co.valmera.app.ui.common.videostore.batchdetail.faculties.StoreFacultiesActivity
import co.varys.kagcs.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.client.core.ViewIds
import app.analytics.uxcam.UxCamTracker
import app.ui.base.BaseFragment
import app.client.core.ui.common.dialog.selection.SelectionDialog
import app.course.content.ContentListAdapter
import app.videostore.resell.adapter.CouponItem2
import app.videostore.resell.adapter.CouponOverviewAdapter
import app.ui.upcominglive.adapter.UpcomingLiveAdapter
import app.ui.upcominglive.adapter.UpcomingLiveAdapter2
import app.client.core.ui.common.util.booleanToVisibility
import app.common.util.DeeplinkHandler
import app.client.core.util.loadImage
import app.client.core.util.logEvent
import app.client.core.util.setTextColorOrDefault
import javax.inject.Inject

/**
 * Course overview fragment: coupon display, the coupon, price and test-opening flows,
 * and the bottom sheets they use.
 */
class CourseOverviewFragment : BaseFragment(), CourseOverviewView, ContentListAdapter.ContentListener,
    CouponsAdapter.CouponsAdapterListener, CouponSelectionHandler.CouponSelectionListener,
    FacultiesAdapter.OnFacultyClickListener, UpcomingLiveAdapter.UpcomingLiveListener,
    UpcomingLiveAdapter2.UpcomingLiveListener2 {

    @Inject
    lateinit var analyticsManager: UxCamTracker

    @Inject
    lateinit var presenter: MvpPresenter<CourseOverviewView>

    var couponDisplayAdapter: CouponsAdapter? = null
    var selectedState: GetOverviewModel.States? = null
    var selectionDialog: SelectionDialog? = null
    var listener: CourseOverviewListener? = null
    var overViewModel: GetOverviewModel.OverViewModel? = null

    var bottomSheet2: BottomSheetDialog? = null
    var couponDialog: BottomSheetDialog? = null
    var couponAdapter: CouponSelectionHandler? = null
    var bottomBar: LinearLayout? = null
    var couponHeading: TextView? = null
    var couponInput: EditText? = null
    var titleView: TextView? = null
    var priceDetailsAdapter: CouponPriceAdapter? = null

    /**
     * This stays -1 until a course id is assigned.
     */
    var courseId = -1
    var selectedCouponCode : String? = null
    var couponRedeemId : String? = null

    interface CourseOverviewListener {
        fun onCourseUpdated(courseId: Int, courseName: String?)

        fun onEditCourse()

        fun onShareCourse()

        fun onTitleChanged(title: String?, isEditable: Boolean)

        fun onBuyClicked()

        fun onOverviewLoaded(metaData: GetOverviewModel.MetaData?, overViewModel: GetOverviewModel.OverViewModel?)

        fun onRefresh()

        fun onPriceChanged(price: String?)

        fun onDeleteCourse()

        fun onPublishCourse()

        fun onDataUpdated()

        fun onSocialLinks(socialLinks: GetOverviewModel.SocialLinks?)

        fun setAmount(amount: Long)

        fun getAmount(): Long

        fun showProgress(show: Boolean)

        fun onShareLink(link: String?)

        fun onBackClicked()

        fun onCloseClicked()
    }


    override fun onItemClick(contentBaseModel: ContentBaseModel) {
        // The result returns under request code 6008. PARAM_AMOUNT is null when no listener is
        // attached.
        startActivityForResult(Intent(requireContext(), ContentActivity::class.java).apply {
            putExtra("PARAM_IS_DETAIL_VIEW", true)
            putExtra("PARAM_AMOUNT", listener?.getAmount())
            putExtra("PARAM_TITLE", contentBaseModel.name)
            putExtra("PARAM_CONTENT_MODEL", contentBaseModel)
            putExtra("PARAM_COURSE_ID", courseId)
        }, 6008)

    }

    /**
     * Touch is re-enabled before the reload so the refreshed screen accepts input.
     */
    fun reloadData2() {
        setTouchDisabled(false)
        onPermissionsDone()
    }

    override fun showCoupons(shouldPutInMemory: Boolean, courseCoupons: CourseCouponsModel?) {
        // Loading is cleared first, even when courseCoupons is null and nothing else runs.
        presenter.setLoading(false)

        courseCoupons?.let {
            if (presenter.isTutor()) {
                if (shouldPutInMemory) {
                    it.data?.also { couponData ->
                        couponData.label?.also {

                            // A label without text hides the assigned-coupon row. Otherwise the
                            // row is filled from the label.
                            if (it.text == null) {
                                view?.findViewById<RelativeLayout>(ViewIds.llCouponAssigned)!!.visibility = View.GONE
                            } else {

                                view?.findViewById<ImageView>(ViewIds.ivCouponImage).loadImage(it.image, R.drawable.ic_promo_code_tag)
                                view?.findViewById<TextView>(ViewIds.tvCouponCode)!!.text = it.text
                                view?.findViewById<TextView>(ViewIds.tvCouponAction)!!.text = it.linkText

                                // This falls back to the given colour when the label has no usable
                                // linkTextColor.
                                view?.findViewById<TextView>(ViewIds.tvCouponAction).setTextColorOrDefault(it.linkTextColor, "#da4d26")

                            }
                        }
                    }


                    it.data?.also { couponData ->
                        couponData.couponsList?.let { couponList ->

                            if (couponList.size == 1) {
                                // With a single coupon and an adapter, the list is set only if
                                // that coupon has a coupon object. Without an adapter, the display
                                // list is hidden.
                                couponDisplayAdapter?.run {
                                    couponList[0].coupon?.let {
                                        this.setCoupons(couponList)
                                    }
                                } ?: run {
                                    view?.findViewById<RecyclerView>(ViewIds.rv_coupon_display)!!.run {
                                        visibility = View.GONE
                                    }
                                }
                            } else {
                                couponDisplayAdapter?.setCoupons(couponList)
                            }

                            couponList[0].priceDetails?.let { couponsPriceDetail ->
                                view?.findViewById<LinearLayout>(ViewIds.llStudentPriceDetails)!!.visibility = View.VISIBLE
                                view?.findViewById<LinearLayout>(ViewIds.llTutorPriceDetails)!!.visibility = View.GONE

                                // All entries but the last go to the list; the last one is the payable total
                                val arrayList = ArrayList<CouponPriceDetail>()
                                (couponsPriceDetail.size - 1).let { it ->
                                    (0 until it).forEach {
                                        arrayList.add(couponsPriceDetail[it])
                                    }
                                }
                                // The last entry is the payable total, so its label and value go
                                // to the two amount views rather than into the adapter.
                                val couponPriceDetail = couponsPriceDetail[couponsPriceDetail.size - 1]

                                view?.findViewById<TextView>(ViewIds.tvStudentAmountPayable)!!.text = couponPriceDetail.label
                                view?.findViewById<TextView>(ViewIds.tvStudentAmountPayableAmount)!!.text = couponPriceDetail.value
                                priceDetailsAdapter?.updatePriceDetails(arrayList)
                            }
                        }
                    }

                } else {
                    // This path merges via updateCoupons. The shouldPutInMemory path above
                    // replaces the list with setCoupons.
                    couponDisplayAdapter?.updateCoupons(it.data?.couponsList)
                }

            } else if(presenter.isStudent()){
                if (shouldPutInMemory){
                    // The bar stays visible unless the count equals 0. When data or the count is
                    // null, null.equals(0) is false, so the bar also shows.
                    bottomBar?.visibility = booleanToVisibility(!it.data?.inVisibleCouponCount.equals(0))
                    couponHeading?.text = it.data?.label?.text
                    couponInput?.setText(it.data?.label?.code)
                    // This puts the cursor after the prefilled code, or at 0 when there is no
                    // code.
                    couponInput?.setSelection(it.data?.label?.code?.length ?: 0)
                    titleView?.text = it.data?.label?.linkText
                    titleView?.setTextColorOrDefault(it.data?.label?.linkTextColor,"#989898")

                    titleView?.let { textView ->
                        textView.setOnClickListener { clickedView ->
                            onCouponActionClick(textView, it, this, clickedView)
                        }
                    }

                    // When the label code is null, toString() yields the text "null", and the
                    // watcher compares against that.
                    val couponCodeText = it.data?.label?.code.toString()

                    titleView?.let { textView ->
                        couponInput?.addTextChangedListener(CouponCodeWatcher(couponCodeText, textView, it, this))
                    }


                    // Coupons reach the student sheet only after setupStudentCouponSheet has
                    // created couponDialog. Before that, this list is dropped.
                    if (couponDialog != null) {
                        couponAdapter?.setCoupons(it.data?.couponsList)
                    }

                }else if (couponDialog != null){
                    couponAdapter?.updateCoupons(it.data?.couponsList)
                }
            }
        }
    }

    /**
     * This must run before showCoupons fills the student view. Until then bottomBar,
     * couponHeading, couponInput and titleView are null, and their safe calls do nothing.
     */
    fun setupStudentCouponSheet() {
        couponDialog = BottomSheetDialog(requireContext())
        @SuppressLint("InflateParams")
        val dialogView = layoutInflater.inflate(R.layout.coupon_bottom_overview_student, null)
        couponDialog?.setContentView(dialogView)

        bottomBar = dialogView.findViewById(R.id.ll_edit_coupon_code)
        couponHeading = dialogView.findViewById(R.id.tvStudentBSHeading)
        couponInput = dialogView.findViewById(R.id.couponCodeStudent)
        titleView = dialogView.findViewById(R.id.couponActionStudent)

        dialogView.findViewById<ImageView>(R.id.ivBottomSheetClose).setOnClickListener {
            // The close icon goes through onShareDialogDismissed with this fragment and the
            // clicked view.
            onShareDialogDismissed(this, it)
        }

        val recyclerView = dialogView.findViewById<RecyclerView>(R.id.recyclerStudentBottomSheet)
        recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The adapter starts empty and is filled later by showCoupons.
        couponAdapter = CouponSelectionHandler(ArrayList(), this)
        recyclerView?.adapter = couponAdapter
    }

    override fun onUpcomingClick(upcomingLiveModel: UpcomingLiveModel, position: Int) {
        // Nothing opens unless the live card has a CTA with a deeplink.
        upcomingLiveModel.liveCard?.cta?.deeplink?.let {
            DeeplinkHandler.openDeeplink(requireContext(), it, null)
        }
    }

    override fun onDocumentClick(contentBaseModel: ContentBaseModel) {
        if(presenter.isStudent()) {
            logEvent(context, "File click student")
        }
        // A null or empty URL shows a toast instead of opening the viewer.
        if (!contentBaseModel.url.isNullOrEmpty()) {
            startActivity(Intent(context, PdfViewerActivity::class.java).putExtra("PARAM_DOC_URL", contentBaseModel.url))
        } else {
            showToast("Invalid url.")
        }
    }

    fun showGuestPriceDetails() {
        overViewModel?.overViewCourseModel?.priceDetailsForGuest?.also { guestData ->

            guestData.couponsList?.get(0)?.priceDetails?.also {
                view?.findViewById<LinearLayout>(ViewIds.llStudentPriceDetails)!!.visibility = View.VISIBLE
                val couponPriceDetail = it[it.size - 1]
                view?.findViewById<TextView>(ViewIds.tvStudentAmountPayable)!!.text = couponPriceDetail.label
                view?.findViewById<TextView>(ViewIds.tvStudentAmountPayableAmount)!!.text = couponPriceDetail.value
                // This removes the total from the model's own list, so the adapter receives only
                // the breakdown.
                it.remove(it.last())
                priceDetailsAdapter?.updatePriceDetails(it)
            }


            guestData.label?.also {
                it.submitButton?.also {
                    view?.findViewById<Button>(ViewIds.btn_bottom)!!.text = it.text
                    view?.findViewById<LinearLayout>(ViewIds.ll_price_details)!!.visibility = View.VISIBLE
                    view?.findViewById<LinearLayout>(ViewIds.ll_promo_code)!!.visibility = View.GONE
                }
            }
        }
    }

    override fun applyCoupon(couponsModel: CouponsModel) {
        // A coupon without a code sends no request. couponRedeemId is passed as is and may be
        // null.
        couponsModel.coupon?.code?.let { code -> presenter.applyCouponCode(code, courseId, couponRedeemId) }
    }

    override fun showNoConnection(message: String?) {
        view?.findViewById<LinearLayout>(ViewIds.ll_data_present)!!.visibility = View.GONE

        view?.findViewById<LinearLayout>(ViewIds.ll_no_connection)!!.visibility = View.VISIBLE
        view?.findViewById<TextView>(ViewIds.tv_no_connection_msg)!!.text = message
    }


    override fun onFacultyClick(facultiesInfoModel: FacultiesInfoModel) {
        // Only id -11 starts StoreFacultiesActivity, in add mode, under request code 112. Other
        // ids are ignored.
        when (facultiesInfoModel.id) {
            -11       ->   startActivityForResult(Intent(context, StoreFacultiesActivity::class.java).apply {
                putExtra("param_course_id", courseId)
                putExtra("param_add_faculty", true)
            }, 112)
        }
    }

    override fun onTestClick(contentBaseModel: ContentBaseModel, isAnalyticsTest: Boolean) {
        // totalAttempts of -1 is its own branch: the test opens while scoredMarks is null, and the
        // stats open once a score exists.
        if (contentBaseModel.totalAttempts == -1) {
            if (contentBaseModel.scoredMarks == null) {
                openTest(contentBaseModel)
            } else {
                openTestStats(contentBaseModel)
            }
        } else {
            // At least one attempt is used here. For example, with totalAttempts 3 and 1
            // remaining, a tutor reopens the test and anyone else gets the stats. With 3
            // remaining, the last branch opens the test for everyone.
            if (contentBaseModel.numberOfAttemptsRemaining < contentBaseModel.totalAttempts) {
                if (presenter.isTutor()) {
                    openTest(contentBaseModel)
                } else {
                    openTestStats(contentBaseModel)
                }
            } else {
                openTest(contentBaseModel)
            }
        }
    }


    /*=====================Dummy data adaptor==========================================*/
    fun showCouponsSheet() {
        // Each call builds a new dialog and replaces the one held in bottomSheet2.
        bottomSheet2 = BottomSheetDialog(requireContext())
        @SuppressLint("InflateParams")
        val dialogView = layoutInflater.inflate(R.layout.coupon_bottom_overview, null)
        bottomSheet2?.setContentView(dialogView)
        val recyclerView = dialogView.findViewById<RecyclerView>(R.id.recycler_availableCoupons)
        recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        val couponsList = ArrayList<CouponItem2>()
        couponsList.add(CouponItem2("Rs 800 Off", "New Year Discount", "Valid till Jan 21, 2020", "NEW800", "REMOVE"))
        couponsList.add(CouponItem2("Rs 800 Off", "New Year Discount", "Valid till Jan 21, 2020", "NEW800", "REMOVE"))
        couponsList.add(CouponItem2("Rs 800 Off", "New Year Discount", "Valid till Jan 21, 2020", "NEW800", "REMOVE"))
        couponsList.add(CouponItem2("Rs 800 Off", "New Year Discount", "Valid till Jan 21, 2020", "NEW800", "REMOVE"))

        val couponsAdapter = CouponOverviewAdapter(couponsList)
        recyclerView?.adapter = couponsAdapter
        dialogView.findViewById<Button>(R.id.button).setOnClickListener {
            onBottomDialogDismissed(this, it)
        }
    }


    fun setSelectedState(state: GetOverviewModel.States) {
        this.selectedState = state
        // selectedState is stored even when the name is empty. The label keeps its previous text
        // in that case.
        if (state.name.isNotEmpty()) {
            view?.findViewById<TextView>(ViewIds.tv_state_selected)!!.text = "Purchasing in ${state.name}"

        }
    }

    companion object {

        fun newInstance(courseId: Int, isFragment: Boolean): CourseOverviewFragment {
            val args = Bundle()
            // Only the course id goes into the arguments.
            args.putInt("PARAM_COURSE_ID", courseId)
            val fragment = CourseOverviewFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
