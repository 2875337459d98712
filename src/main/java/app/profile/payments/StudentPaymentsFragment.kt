/*
 * Shows one profile's fee instalments in a list and opens a bottom sheet with details and actions
 * for a tapped instalment. onCreateView injects and attaches the presenter, and initViews builds
 * the adapter, wires its listeners and swipe refresh, and may start the first load; showPayments
 * and showEmptyState are the view overrides that fill the list or replace it. A tap picks the paid
 * or unpaid sheet, where each create*Sheet call inflates a fresh layout and reassigns shared view
 * fields that the following bind* call fills, so create must run before bind. Sheet actions either
 * call the presenter or start activities whose request codes onActivityResult turns into a reload.
 */
package app.profile.payments

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.analytics.common.AnalyticsTracker
import app.common.util.AppConstants
import app.common.util.DateUtils2
import app.util.CommonUtils
import app.ui.base.BaseFragment
import co.valmera.app.data.model.payments.feerecord.FeeRecord
import co.valmera.app.data.model.payments.studentpayments.StudentSummary
import co.valmera.app.data.model.payments.transactions.FeeTransaction
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.data.model.studentprofile.payments.PaymentsResponseModel
import co.valmera.app.ui.common.userprofile.paymentsfragment.paymentslisting.PaymentsListingActivity
import co.valmera.app.ui.student.payfee.PayFeeActivity
import co.valmera.app.ui.tutor.feemanagement.downloadreceipt.DownloadPaymentReceiptService
import co.valmera.app.ui.tutor.feemanagement.feerecord.FeeRecordActivity
import co.valmera.app.ui.tutor.feemanagement.feerecord.installments.PaymentsInstallmentsActivity
import co.valmera.app.ui.tutor.feemanagement.recordpayment.RecordPaymentActivity
import co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment
import co.varys.kagcs.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject

/**
 * Serves as the StudentPaymentsView for its presenter, which is attached in onCreateView and
 * detached in onDestroyView, so attachment follows the view lifecycle rather than the fragment's.
 */
class StudentPaymentsFragment : BaseFragment(), StudentPaymentsView {

    /**
     * Filled by component.inject inside attachPresenter, so reading it before onCreateView throws
     * an uninitialized lateinit error.
     */
    @Inject
    lateinit var presenter: StudentPaymentsPresenter<StudentPaymentsView>
    /**
     * Created in initViews; until then showPayments skips its work because it goes through
     * adapter?.let.
     */
    private var adapter: PaymentsAdapter? = null


    /**
     * Assigned only by createUnpaidSheet from the unpaid layout.
     */
    private var recordPaymentView: TextView? = null


    /**
     * Assigned only by createPaidSheet from the paid layout.
     */
    private var paymentModeView: TextView? = null



    /**
     * Both this and viewRecordView are assigned only by createPaidSheet.
     */
    private var downloadReceiptView: TextView? = null
    private var viewRecordView: TextView? = null

    /**
     * A new dialog replaces each of these on every tap, so the dismiss calls in the click handlers
     * act on the sheet that was built most recently.
     */
    private var paidSheet: BottomSheetDialog? = null
    private var unpaidSheet: BottomSheetDialog? = null


    /**
     * Set in initViews and used by bindDueDetails to parse dueDate, so due details need initViews
     * to have run first.
     */
    private var dateFormat: SimpleDateFormat? = null

    companion object {
        /**
         * The arguments carry the MetaData and Tab under BaseFragment keys; every load later
         * unwraps metaData?.userId and tab?.tabCategory with !!, so loading requires data with a
         * userId and a tab with a tabCategory.
         */
        fun newInstance(data: MetaData?, tab: Tab): StudentPaymentsFragment {
            val fragment = StudentPaymentsFragment()
            val args = Bundle()
            args.putParcelable(BaseFragment.metaDataKey, data)
            args.putParcelable(BaseFragment.tabKey, tab)
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * The presenter is attached before inflation, which pairs each created view with one detach in
     * onDestroyView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        attachPresenter()
        return inflater.inflate(R.layout.fragment_student_payments, container, false)
    }

    private fun attachPresenter() {
        component.inject(this)
        presenter.attach(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detach()
    }

    /**
     * It reads this.view!!, so the view returned by onCreateView must already be set when this
     * runs.
     */
    override fun initViews(view: View) {
        // An English locale and the GMT zone make parsing the server dates independent of the
        // device locale and time zone.
        dateFormat = SimpleDateFormat(getString(R.string.date_format_Z_gmt), Locale.ENGLISH)
        dateFormat!!.timeZone = TimeZone.getTimeZone("GMT")

        adapter = PaymentsAdapter()
        // Paid instalments (isPaid equal to the YES value) get the paid sheet; unpaid ones get the
        // unpaid layout, bound as due details for students and as upcoming details for everyone
        // else. A ParseException from bindDueDetails is caught here, and because show comes after
        // bind, the sheet is then not shown.
        adapter?.instalmentListener = (object : PaymentsAdapter.InstalmentClickListener {
            override fun onInstalmentClick(feeTransaction: FeeTransaction) {
                try {
                    if (feeTransaction.isPaid == AppConstants.YesNo.YES.value) {
                        createPaidSheet()
                        bindPaidDetails(feeTransaction)
                        paidSheet?.show()
                    } else {
                        if (presenter.isStudent()) {
                            createUnpaidSheet()
                            bindDueDetails(feeTransaction)
                            unpaidSheet?.show()
                        } else {
                            createUnpaidSheet()
                            bindUpcomingDetails(feeTransaction)
                            unpaidSheet?.show()
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
        })
        // Opens the full listing for one section with request code 1234, which onActivityResult
        // counts as a reason to reload.
        adapter?.sectionListener = (object : PaymentsAdapter.SectionActionListener {
            override fun onSectionAction(action: Int, title: String, instalments: ArrayList<FeeTransaction>) {
                val intent = PaymentsListingActivity.getIntent(requireContext(), action, title, instalments)
                startActivityForResult(intent, 1234)
            }
        })
        this.view!!.findViewById<RecyclerView>(R.id.rv_payements).adapter = adapter
        this.view!!.findViewById<RecyclerView>(R.id.rv_payements).layoutManager = LinearLayoutManager(requireContext())
        this.view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener { reloadPayments() }
        // The first load happens here only when one was requested earlier and has not yet run;
        // fetchPayments sets isDataLoaded, so later calls skip this branch unless the flag is
        // reset.
        if (hasPendingLoad && !isDataLoaded) {
            fetchPayments()
        }
    }

    /**
     * Swipe-to-refresh path: SwipeRefreshLayout already shows its spinner during a user swipe, so
     * this only asks for data and leaves isDataLoaded alone.
     */
    private fun reloadPayments() {
        val userId = metaData?.userId
        presenter.loadPayments(userId!!, tab?.tabCategory!!)
    }

    /**
     * Requests data, shows the spinner, and marks the data as loaded as soon as the request is
     * issued, not when a response arrives.
     */
    override fun fetchPayments() {
        val userId = metaData?.userId
        presenter.loadPayments(userId!!, tab?.tabCategory!!)
        showRefreshing()
        isDataLoaded = true
    }

    /**
     * The empty state is hidden first so the list is visible; null data or null lists become empty
     * ArrayLists, so the adapter always gets three non-null lists, while summary may still be
     * null.
     */
    override fun showPayments(data: PaymentsResponseModel.Data.ResponseData?) {
        hideEmptyState()
        adapter?.let {
            val summary: StudentSummary? = data?.summary
            val dues = data?.instalmentData?.dueInstalments ?: ArrayList(0)
            val upcoming = data?.instalmentData?.upcomingInstalments ?: ArrayList(0)
            val past = data?.instalmentData?.paidInstalments ?: ArrayList(0)
            it.setInstalments(summary, dues, upcoming, past)
        }
    }

    /**
     * Changes the state only while the spinner is running, and showRefreshing below mirrors this.
     */
    override fun hideRefreshing() {
        val recyclerView = view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        if (recyclerView!!.isRefreshing) {
            recyclerView.isRefreshing = false
        }
    }

    override fun showRefreshing() {
        val recyclerView = view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        if (!recyclerView!!.isRefreshing) {
            recyclerView.isRefreshing = true
        }
    }

    /**
     * Shows one of three messages. Students get a title, a subtitle and a labelled button; a tap
     * on the whole empty view only logs an analytics event, while the button goes through
     * onEmptyButtonClicked. Non-students with records get only a title with the button hidden, and
     * non-students without records get a different title with both the subtitle and the button
     * hidden.
     */
    @SuppressLint("SetTextI18n")
    override fun showEmptyState() {
        view?.findViewById<View>(R.id.empty_view)?.visibility = View.VISIBLE
        view?.findViewById<RecyclerView>(R.id.rv_payements)?.visibility = View.GONE
        if (presenter.isStudent()) {
            view?.findViewById<View>(R.id.empty_view)!!.findViewById<TextView>(R.id.empty_title_text).text =
                    "No payment records!"
            view?.findViewById<View>(R.id.empty_view)!!.findViewById<TextView>(R.id.empty_subtitle_text).text =
                    "It's super easy and convenient to manage " +
                            "payments  online"
            view?.findViewById<View>(R.id.empty_view)!!.findViewById<TextView>(R.id.empty_button).visibility = View.VISIBLE
            view?.findViewById<View>(R.id.empty_view)!!
                    .findViewById<TextView>(R.id.empty_button)
                    .text = "Add Payment Record"
            view?.findViewById<View>(R.id.empty_view)!!.setOnClickListener {
                onAddRecordClicked(it)
            }
            view?.findViewById<View>(R.id.empty_view)!!.findViewById<TextView>(R.id.empty_button).setOnClickListener {
                onEmptyButtonClicked(this, it)
            }
        } else {
            if (presenter.hasRecords()) {
                view?.findViewById<View>(R.id.empty_view)!!.findViewById<TextView>(R.id.empty_title_text).text =
                        "No payment records!"
                view?.findViewById<View>(R.id.empty_view)!!.findViewById<TextView>(R.id.empty_subtitle_text).text = ""
                view?.findViewById<View>(R.id.empty_view)!!.findViewById<TextView>(R.id.empty_button).visibility = View.GONE
            } else {
                view?.findViewById<View>(R.id.empty_view)!!.findViewById<TextView>(R.id.empty_title_text).text =
                        "You don't have any transactions to show"
                view?.findViewById<View>(R.id.empty_view)!!.findViewById<TextView>(R.id.empty_button).visibility = View.GONE
                view?.findViewById<View>(R.id.empty_view)!!.findViewById<TextView>(R.id.empty_subtitle_text).visibility = View.GONE
            }

        }
    }

    /**
     * Reverses the two visibility changes that showEmptyState makes.
     */
    private fun hideEmptyState() {
        view?.findViewById<View>(R.id.empty_view)?.visibility = View.GONE
        view?.findViewById<RecyclerView>(R.id.rv_payements)?.visibility = View.VISIBLE
    }

    /**
     * Builds a fresh dialog and repoints the shared fields at views in the paid layout. Fields
     * that exist only in the unpaid layout, such as dateView, keep whatever the last
     * createUnpaidSheet assigned.
     */
    private fun createPaidSheet() {
        paidSheet = BottomSheetDialog(context!!)
        var bottomSheetView = layoutInflater.inflate(R.layout.layout_bottom_sheet_paid_details, null)
        nameView = bottomSheetView.findViewById(R.id.tv_name)
        installmentView = bottomSheetView.findViewById(R.id.tv_installment)
        paymentModeView = bottomSheetView.findViewById(R.id.tv_payment_mode)
        amountView = bottomSheetView.findViewById(R.id.tv_amount)
        receiptDateView = bottomSheetView.findViewById(R.id.tv_receipt_date)
        notesView = bottomSheetView.findViewById(R.id.tv_notes)
        downloadReceiptView = bottomSheetView.findViewById(R.id.tv_download_receipt)
        viewRecordView = bottomSheetView.findViewById(R.id.tv_view_record)
        paidSheet?.setContentView(bottomSheetView)
    }

    /**
     * One layout serves both due and upcoming details, and the bind method decides which parts
     * stay visible. The layout is freshly inflated each time, so visibility changes made by
     * bindUpcomingDetails do not carry over to a later due sheet.
     */
    private fun createUnpaidSheet() {
        unpaidSheet = BottomSheetDialog(requireContext())
        var bottomSheetView = layoutInflater.inflate(R.layout.layout_bottom_sheet_unpaid_upcoming_details, null)
        nameView = bottomSheetView.findViewById(R.id.tv_name)
        editLayout = bottomSheetView.findViewById(R.id.ll_edit)
        installmentView = bottomSheetView.findViewById(R.id.tv_installment)
        dateView = bottomSheetView.findViewById(R.id.tv_date)
        amountView = bottomSheetView.findViewById(R.id.tv_amount)
        dueDateView = bottomSheetView.findViewById(R.id.tv_due_date)
        notesView = bottomSheetView.findViewById(R.id.tv_notes)
        recordPaymentView = bottomSheetView.findViewById(R.id.tv_record_payment)
        sendReminderView = bottomSheetView.findViewById(R.id.tv_send_reminder)
        payFeesView = bottomSheetView.findViewById(R.id.tv_pay_fees)
        payFeesEzLayout = bottomSheetView.findViewById(R.id.ll_pay_fees_with_ez_cred)

        unpaidSheet?.setContentView(bottomSheetView)
    }

    /**
     * Fills the unpaid sheet for a student. It differs from the other binders in computing the
     * amount with presenter.getDefaultTaxValue() instead of the transaction's taxValue, and in
     * formatting with the device locale, so 1500.5 shows as "1500,50" after the rupee symbol in a
     * locale that uses a decimal comma.
     */
    @Throws(ParseException::class)
    private fun bindDueDetails(feeTransaction: FeeTransaction) {
        nameView?.text = feeTransaction.student.name
        installmentView?.text = String.format(Locale.getDefault(), "%s Installment - %d", feeTransaction.transactionName,
                feeTransaction.instalmentNumber)
        // Relative time until the due date, in whole days
        dateView?.let {
            // With DAY_IN_MILLIS as the minimum resolution, a due date three days ahead reads like
            // "in 3 days" and one two days past reads like "2 days ago".
            val dueDate: Date? = dateFormat?.parse(feeTransaction.dueDate)
            it.text = DateUtils.getRelativeTimeSpanString(dueDate!!.time, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS)
        }
        val amount = CommonUtils.calculateAmount(feeTransaction.discountedAmount, feeTransaction.taxType,
                presenter.getDefaultTaxValue())
        amountView?.text = String.format(Locale.getDefault(), "%s%.2f", getString(R.string.rupee_symbol), amount)
        dueDateView?.text = DateUtils2.convertDate(feeTransaction.dueDate, getString(R.string.date_format_Z_gmt),
                getString(R.string.date_format_day_month_year_slash))
        if (!TextUtils.isEmpty(feeTransaction.remarks)) {
            notesView?.visibility = View.VISIBLE
            notesView?.text = String.format(Locale.getDefault(), "%s%s", "Notes: ", feeTransaction.remarks)
        } else {
            notesView?.visibility = View.GONE
        }
        editLayout?.setOnClickListener { onViewInstalmentsClicked(feeTransaction, this, it) }
        recordPaymentView?.setOnClickListener { onRecordPaymentClicked(feeTransaction, this, it) }
        sendReminderView?.setOnClickListener { onSendReminderClicked(feeTransaction, this, it) }
        payFeesView?.visibility = View.GONE
    }

    /**
     * Fills the unpaid sheet for a non-student. It hides the relative date and the edit, record
     * and reminder actions, and it always shows the pay button, whose label and extra layout
     * depend on ezEMIActive.
     */
    private fun bindUpcomingDetails(feeTransaction: FeeTransaction) {
        nameView?.text = feeTransaction.transactionName
        installmentView?.text = String.format(Locale.ENGLISH, "Installment - %d", feeTransaction.instalmentNumber)
        dateView?.visibility = View.GONE
        val amount = CommonUtils.calculateAmount(feeTransaction.discountedAmount, feeTransaction.taxType, feeTransaction.taxValue)
        amountView?.text = String.format(Locale.ENGLISH, "%s%.2f", getString(R.string.rupee_symbol), amount)
        dueDateView?.text = DateUtils2.convertDate(feeTransaction.dueDate, getString(R.string.date_format_Z_gmt),
                getString(R.string.date_format_day_month_year_slash))
        if (!TextUtils.isEmpty(feeTransaction.remarks)) {
            notesView?.visibility = View.VISIBLE
            notesView?.text = String.format(Locale.ENGLISH, "%s%s", "Notes: ", feeTransaction.remarks)
        } else {
            notesView?.visibility = View.GONE
        }
        editLayout?.visibility = View.GONE
        recordPaymentView?.visibility = View.GONE
        sendReminderView?.visibility = View.GONE
        payFeesView?.text = "Pay Fees"
        // When ezEMIActive equals the YES value, the button is relabelled and the extra layout
        // starts onPayFullFeesClicked; otherwise that layout stays hidden and only the plain pay
        // path remains.
        if (feeTransaction.ezEMIActive == AppConstants.YesNo.YES.value) {
            payFeesView?.text = "Pay Full Fees"
            payFeesEzLayout?.visibility = View.VISIBLE
            payFeesEzLayout?.setOnClickListener { onPayFullFeesClicked(feeTransaction, it) }
        } else {
            payFeesEzLayout?.visibility = View.GONE
        }
        payFeesView?.visibility = View.VISIBLE
        payFeesView?.setOnClickListener { onPayFeesClicked(feeTransaction, this, it) }
    }

    /**
     * A tutor with pro status opens FeeRecordActivity with code 991, which triggers a reload on
     * return. A tutor without it gets the upgrade dialog, and anyone else gets an access-error
     * toast.
     */
    private fun onEmptyButtonClicked(fragment: StudentPaymentsFragment, view: View) {
        if (presenter.isTutor()) {
            if (presenter.isProTutor()) {
                val intent = Intent(fragment.activity, FeeRecordActivity::class.java)
                fragment.startActivityForResult(intent, 991)
            } else {
                UpgradeProTutorFragment().show(fragment.childFragmentManager, UpgradeProTutorFragment.TAG)
            }
        } else {
            fragment.showToast(getString(R.string.faculty_access_error))
        }
    }

    /**
     * Records the tap as an analytics event with the name under the ACTION attribute.
     */
    private fun onAddRecordClicked(view: View) {
        logEvent("Profile_Payment_NewRecord_Click")
    }

    /**
     * Only an instalment whose isActive equals the YES value is passed on to PayFeeActivity, as a
     * one-element list with code 776. The sheet is dismissed in both cases.
     */
    private fun onPayFeesClicked(feeTransaction: FeeTransaction, fragment: StudentPaymentsFragment, view: View) {
        if (feeTransaction.isActive == AppConstants.YesNo.YES.value) {
            val feeTransactions = ArrayList<FeeTransaction>()
            feeTransactions.add(feeTransaction)
            val intent = Intent(fragment.activity, PayFeeActivity::class.java)
            intent.putParcelableArrayListExtra("PARAM_TRANSACTIONS", feeTransactions)
            fragment.startActivityForResult(intent, 776)
        } else {
            fragment.showMessage("You can pay fees for active instalments only!", true)
        }
        unpaidSheet?.dismiss()
    }

    /**
     * Dismisses before acting and pays through the presenter using the transaction id. No activity
     * result comes back, so onActivityResult does not reload for this path.
     */
    private fun onPayFullFeesClicked(feeTransaction: FeeTransaction, view: View) {
        unpaidSheet?.dismiss()
        if (feeTransaction.isActive == AppConstants.YesNo.YES.value) {
            presenter.payFullFees(feeTransaction.id)
        } else {
            showMessage("You can pay fees for active instalments only!", true)
        }
    }

    /**
     * Sends the reminder through the presenter with the fee record id, the instalment id and the
     * presenter's sender id, and only for active instalments.
     */
    private fun onSendReminderClicked(feeTransaction: FeeTransaction, fragment: StudentPaymentsFragment, view: View) {
        if (feeTransaction.isActive == AppConstants.YesNo.YES.value) {
            presenter.sendReminder(feeTransaction.userFeeId, feeTransaction.id,
                    presenter.getSenderId())
        } else {
            fragment.showMessage("Make Instalment active first!", true)
        }
        unpaidSheet?.dismiss()
    }

    /**
     * Passes the whole transaction to RecordPaymentActivity with code 4521, so a reload follows on
     * return.
     */
    private fun onRecordPaymentClicked(feeTransaction: FeeTransaction, fragment: StudentPaymentsFragment, view: View) {
        if (feeTransaction.isActive == AppConstants.YesNo.YES.value) {
            val intent = Intent(fragment.activity, RecordPaymentActivity::class.java)
            intent.putExtra("param_fee_transaction", feeTransaction)
            fragment.startActivityForResult(intent, 4521)
        } else {
            fragment.showMessage("Make Instalment active first!", true)
        }
        unpaidSheet?.dismiss()
    }

    /**
     * The FeeRecord carries only its id, taken from userFeeId, and is opened with code 13222.
     */
    private fun onViewInstalmentsClicked(feeTransaction: FeeTransaction, fragment: StudentPaymentsFragment, view: View) {
        val feeRecord = FeeRecord()
        feeRecord.id = feeTransaction.userFeeId
        val intent = Intent(fragment.activity, PaymentsInstallmentsActivity::class.java)
        intent.putExtra("param_fee_record", feeRecord)
        fragment.startActivityForResult(intent, 13222)
        unpaidSheet?.dismiss()
    }

    /**
     * A reload follows for any of the five request codes used in this class, whatever the
     * resultCode, so a cancelled screen also reloads; unlike fetchPayments, it does not show the
     * spinner.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4521 || requestCode == 13222 ||
                requestCode == 991 || requestCode == 776 ||
                requestCode == 1234) {
            val userId = metaData?.userId
            presenter.loadPayments(userId!!, tab?.tabCategory!!)
        }
    }

    private fun logEvent(eventName: String) {
        // Falls back to -1 when metaData, or its userId, is null.
        val studentId = metaData?.let { it.userId } ?: -1
        val eventAttributes = HashMap<String, Any>()
        eventAttributes.put("ACTION", eventName)
        AnalyticsTracker.track(requireContext(), eventAttributes, studentId)
    }

    /**
     * Students see the student's name with the transaction name and a view-record action. Other
     * users see only the transaction name and no view-record action. The receipt date is converted
     * from the GMT pattern to day/month/year.
     */
    private fun bindPaidDetails(feeTransaction: FeeTransaction) {
        if (!presenter.isStudent()) {
            nameView?.text = feeTransaction.transactionName
            installmentView?.text = String.format(Locale.ENGLISH, "Installment - %d", feeTransaction.instalmentNumber)
        } else {
            nameView?.text = feeTransaction.student.name
            installmentView?.text = String.format(Locale.ENGLISH, "%s Installment - %d",
                    feeTransaction.transactionName, feeTransaction.instalmentNumber)
        }
        paymentModeView?.text = String.format(Locale.ENGLISH, "Paid by %s", feeTransaction.paymentMode)
        val amount = CommonUtils.calculateAmount(feeTransaction.discountedAmount, feeTransaction.taxType, feeTransaction.taxValue)
        amountView?.text = String.format(Locale.ENGLISH, "%s%.2f", getString(R.string.rupee_symbol), amount)
        receiptDateView?.text = DateUtils2.convertDate(feeTransaction.receiptDate, getString(R.string.date_format_Z_gmt),
                getString(R.string.date_format_day_month_year_slash))
        if (!TextUtils.isEmpty(feeTransaction.remarks)) {
            notesView?.visibility = View.VISIBLE
            notesView?.text = String.format(Locale.ENGLISH, "%s%s", "Notes: ", feeTransaction.remarks)
        } else {
            notesView?.visibility = View.GONE
        }

        downloadReceiptView?.setOnClickListener { onDownloadReceiptClicked(feeTransaction, it) }
        if (!presenter.isStudent()) {
            viewRecordView?.visibility = View.GONE
        } else {
            viewRecordView?.visibility = View.VISIBLE
            viewRecordView?.setOnClickListener { onViewRecordClicked(feeTransaction, this, it) }
        }
    }

    /**
     * Starts the receipt download for either role and then dismisses the paid sheet.
     */
    private fun onDownloadReceiptClicked(feeTransaction: FeeTransaction, view: View) {
        if (presenter.isStudent()) {
            downloadReceipt(feeTransaction)
        } else {
            downloadReceipt(feeTransaction)
        }
        paidSheet?.dismiss()
    }

    /**
     * Opens the same instalments screen as onViewInstalmentsClicked, with code 13222, but closes
     * the paid sheet instead.
     */
    private fun onViewRecordClicked(transaction: FeeTransaction, fragment: StudentPaymentsFragment, view: View) {
        val feeRecord = FeeRecord()
        feeRecord.id = transaction.userFeeId
        val intent = Intent(fragment.activity, PaymentsInstallmentsActivity::class.java)
        intent.putExtra("param_fee_record", feeRecord)
        fragment.startActivityForResult(intent, 13222)
        paidSheet?.dismiss()
    }

    /**
     * An empty or null receiptUrl only produces a message. With storage permission, the URL is
     * nested in a bundle under param_bundle and handed to DownloadPaymentReceiptService. Without
     * it, permissions are requested with code 3, and nothing is downloaded in this call.
     */
    private fun downloadReceipt(feeTransaction: FeeTransaction) {
        if (!TextUtils.isEmpty(feeTransaction.receiptUrl)) {
            if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                val intent = Intent(activity, DownloadPaymentReceiptService::class.java)
                val bundle = Bundle()
                bundle.putString("param_download_url", feeTransaction.receiptUrl)
                intent.putExtra("param_bundle", bundle)
                requireActivity().startService(intent)
                showToast("Receipt is being downloaded!!\nCheck notification")
            } else {
                requestPermissions(3, *presenter.getPermissionsFor(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            }
        } else {
            showMessage("Receipt not available currently !!", true)
        }
    }

    /**
     * These shared sheet fields point into whichever layout the last create*Sheet call inflated,
     * and the bind methods write through them with ?. because an id missing from that layout
     * leaves the field null.
     */
    private var nameView: TextView? = null
    private var  editLayout: View? = null
    private var installmentView: TextView? = null
    private var dateView: TextView? = null
    private var amountView: TextView? = null
    private var dueDateView: TextView? = null
    private var notesView: TextView? = null
    private var sendReminderView: TextView? = null
    private var payFeesView: TextView? = null
    /**
     * Found only in the unpaid layout and shown only by bindUpcomingDetails when ezEMIActive
     * equals the YES value.
     */
    private var payFeesEzLayout: LinearLayout? = null
    private var receiptDateView: TextView? = null
}
