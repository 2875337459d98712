/*
 * Shows one enquiry and sends every action on it to the injected presenter. onCreate binds the
 * buttons, each passing the enquiry id and caretaker tutor id, and then asks for the enquiry's
 * follow-ups and the batch list. The presenter answers through the view callbacks. showActivities
 * redraws the name, status, tags and follow-ups, and showBatches redraws the batch checkboxes.
 * batchBoxes links those checkboxes to their batches so the add-student button can send the ticked
 * ones. The shared TagManager is emptied and refilled on each showActivities.
 */
package co.valmera.app.ui.tutor.enquiry.details

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.client.core.ui.main.enquiry.details.EnquiryActivityContract
import app.client.core.ui.main.enquiry.details.EnquiryActivityView
import app.tagcolor.TagManager
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.enquiry.EnquiryActivity
import co.valmera.app.data.model.enquiry.EnquiryListActivityModel
import co.valmera.app.data.model.enquiry.EnquiryStatus
import co.valmera.app.ui.base.BaseActivity
import co.varys.kagcs.R
import java.util.Calendar
import javax.inject.Inject

/**
 * An enquiry (PARAM_ENQUIRY_ID): its person, status and tags (one colour per group), its follow-ups
 * (a tap marks one done; new ones added), its status changed, deleting it, and adding its person as a
 * student to the batches ticked.
 */
class EnquiryDetailsActivity : BaseActivity(), EnquiryActivityView {

    @Inject
    lateinit var presenter: EnquiryActivityContract<EnquiryActivityView>

    /**
     * Both ids are read from the intent on every access. Either one is -1 when its extra is
     * missing and is passed to the presenter that way.
     */
    private val enquiryId get() = intent.getIntExtra("PARAM_ENQUIRY_ID", -1)
    private val tutor get() = intent.getIntExtra("ENQUIRY_CARETAKER_TUTOR_ID", -1)
    /**
     * Insertion order follows the order showBatches received the batches, so the ticked ones reach
     * addStudent in list order.
     */
    private val batchBoxes = LinkedHashMap<CheckBox, BatchBaseModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enquiry_details)
        activityComponent.inject(this)
        presenter.onAttach(this)
        findViewById<View>(R.id.btn_status_converted).setOnClickListener { presenter.updateEnquiryStatus(enquiryId, EnquiryStatus.CONVERTED, tutor) }
        findViewById<View>(R.id.btn_status_closed).setOnClickListener { presenter.updateEnquiryStatus(enquiryId, EnquiryStatus.CLOSED, tutor) }
        findViewById<View>(R.id.btn_delete_enquiry).setOnClickListener { presenter.deleteEnquiry(enquiryId, tutor) }
        findViewById<View>(R.id.btn_add_activity).setOnClickListener {
            val type = findViewById<EditText>(R.id.et_activity_type).text.toString()
            // A blank type is ignored. A new follow-up is due one day from now. For example, one
            // added at 10:00 on the 5th ends at 10:00 on the 6th, formatted by the presenter.
            if (type.isNotBlank()) presenter.addActivity(enquiryId, EnquiryActivity().apply {
                this.type = type
                endTime = presenter.formatDate(Calendar.getInstance().apply { add(Calendar.DATE, 1) })
            }, tutor)
        }
        findViewById<View>(R.id.btn_add_student).setOnClickListener {
            // Sends the name and mobile as typed, with only the ticked batches. With none ticked,
            // the list is empty.
            presenter.addStudent(findViewById<EditText>(R.id.et_student_name).text.toString(),
                findViewById<EditText>(R.id.et_student_mobile).text.toString(),
                ArrayList(batchBoxes.filterKeys { it.isChecked }.values), enquiryId)
        }
        presenter.fetchActivities(enquiryId, tutor)
        presenter.fetchBatches()
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    private fun line(parent: LinearLayout, text: String?) = TextView(this).also {
        it.text = text
        it.setPadding(0, 8, 0, 8)
        // 0xDE000000 is ARGB black with alpha 0xDE. toInt is needed because the literal is a Long.
        it.setTextColor(0xDE000000.toInt())
        parent.addView(it)
    }

    override fun showActivities(model: EnquiryListActivityModel?) {
        val enquiry = model?.enquiry
        // Null parts are dropped. A name with no mobile shows just the name, and no enquiry shows
        // empty text.
        findViewById<TextView>(R.id.tv_enquiry_name).text = listOfNotNull(enquiry?.name, enquiry?.mobile).joinToString(" · ")
        // The status is matched by its value. A null or unknown value passes null, which leaves
        // the status text empty.
        showEnquiryStatus(EnquiryStatus.values().firstOrNull { it.value == enquiry?.status })
        // TagManager is shared, so it is emptied first. Otherwise the tags from an earlier render
        // would pile up with these.
        TagManager.clearGroups()
        enquiry?.tags?.forEach { TagManager.addTagToGroup(it.group, it.name) }
        val tagsView = findViewById<LinearLayout>(R.id.ll_tags)
        // Old rows are removed so each call replaces the list rather than adding to it.
        tagsView.removeAllViews()
        for (group in TagManager.groups) for (tag in group.tags)
            line(tagsView, "${group.name}: ${tag.tag}").setCompoundDrawablesRelativeWithIntrinsicBounds(tag.colorResId, 0, 0, 0)
        val activitiesView = findViewById<LinearLayout>(R.id.ll_activities)
        activitiesView.removeAllViews()
        for (activity in model?.activities.orEmpty()) {
            // Each follow-up shows its type, due time and status. A tap sends the "done" text as
            // its new status.
            line(activitiesView, listOfNotNull(activity.type, activity.endTime, activity.status).joinToString(" · "))
                .setOnClickListener { presenter.updateActivity(enquiryId, activity.id, getString(R.string.enquiry_activity_done), tutor) }
        }
    }

    override fun showBatches(batches: ArrayList<BatchBaseModel>?) {
        val batchesView = findViewById<LinearLayout>(R.id.ll_enquiry_batches)
        batchesView.removeAllViews()
        // The map is cleared together with the views, so it holds only the checkboxes on screen.
        batchBoxes.clear()
        for (batch in batches.orEmpty()) batchBoxes[CheckBox(this).apply { text = batch.batchName; batchesView.addView(this) }] = batch
    }

    override fun showEnquiryStatus(status: EnquiryStatus?) {
        findViewById<TextView>(R.id.tv_enquiry_status).text = status?.name
    }

    override fun showStudentAdded() = showToast(getString(R.string.enquiry_student_added))

    override fun showInvalidMobile() = showToast(getString(R.string.enquiry_invalid_mobile))

    override fun onActivityAdded() = findViewById<EditText>(R.id.et_activity_type).setText("")

    /**
     * Only sets the result. EnquiriesActivity reloads on RESULT_OK, and closing the screen is left
     * to closeScreen.
     */
    override fun onEnquiryRemoved() = setResult(Activity.RESULT_OK)

    override fun closeScreen() = finish()

    override fun getContext(): Context = this
}
