/*
 * Prefills the title and text from the intent, then loads the recipient model once and builds the
 * RecipientAdapter from it. Until that load succeeds the adapter is null, so the select-all, View
 * all and search handlers do nothing. The adapter calls back through onRecipientChanged, which
 * keeps the select-all box in step with the rows. The loading subscription is disposed with the
 * screen.
 */
package co.valmera.app.ui.common.notifications.create

import android.os.Bundle
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.DataManager
import app.sms.info.SmsInfoBottomSheet
import app.sms.info.recipients.RecipientAdapter
import co.valmera.app.data.model.notifications.RecipientModel
import co.valmera.app.ui.base.BaseActivity
import co.varys.kagcs.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Writing a notification (title, text from the deep link): its recipients (GET notifications/recipients),
 * those picked last time first, searched, all selected or six shown until View all; the SMS notes in
 * their sheet.
 */
class CreateNotificationsActivity : BaseActivity(), RecipientAdapter.RecipientClickListener {

    @Inject
    lateinit var dataManager: DataManager

    private var loading: Disposable? = null
    private var adapter: RecipientAdapter? = null
    /**
     * Empty until the recipients load, so the SMS sheet opened before then gets an empty list; the
     * load replaces it with the model's smsInfo.
     */
    private var smsInfo = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_notifications)
        activityComponent.inject(this)
        findViewById<EditText>(R.id.et_notification_title).setText(intent.getStringExtra("PARAM_NOTIFICATION_TITLE_TEXT"))
        findViewById<EditText>(R.id.et_notification_detail).setText(intent.getStringExtra("PARAM_NOTIFICATION_DETAIL_TEXT"))
        findViewById<RecyclerView>(R.id.rv_recipients).layoutManager = LinearLayoutManager(this)
        findViewById<TextView>(R.id.tv_sms_info).setOnClickListener {
            SmsInfoBottomSheet.newInstance(smsInfo).show(supportFragmentManager, "sms_info")
        }
        findViewById<CheckBox>(R.id.cb_select_all).setOnClickListener {
            // 1 selects every recipient and 0 clears them, following the box's new checked state.
            adapter?.setAllSelectedState(if ((it as CheckBox).isChecked) 1 else 0)
        }
        findViewById<TextView>(R.id.tv_view_all).setOnClickListener {
            adapter?.setLimitToSix(false)
            adapter?.notifyDataSetChanged()
            it.visibility = android.view.View.GONE
        }
        // Cleared search text is passed as null rather than as an empty string.
        findViewById<EditText>(R.id.et_recipient_search).doAfterTextChanged { adapter?.filter(it?.toString()?.ifEmpty { null }) }
        loading = dataManager.getRecipients().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ model ->
                smsInfo = model.smsInfo
                adapter = RecipientAdapter(this, model.recipients, this)
                // The recipients picked last time are moved first before the adapter is attached,
                // so the first layout already shows that order.
                adapter!!.reorderSelected(model.selected)
                findViewById<RecyclerView>(R.id.rv_recipients).adapter = adapter
                // The box starts checked only if the loaded selection already covers every
                // recipient.
                findViewById<CheckBox>(R.id.cb_select_all).isChecked = adapter!!.isAllSelected()
            }, { showToast(it.message) })
    }

    override fun onDestroy() {
        loading?.dispose()
        super.onDestroy()
    }

    override fun onRecipientChanged(recipientModel: RecipientModel, allSelected: Boolean) {
        // When the change came from select-all the box is already right; a single row's change
        // recomputes it, so unticking one row of a full selection unchecks the box.
        if (!allSelected) findViewById<CheckBox>(R.id.cb_select_all).isChecked = adapter?.isAllSelected() == true
    }
}
