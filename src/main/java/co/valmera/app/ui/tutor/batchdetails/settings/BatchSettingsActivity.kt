/*
 * Loads a batch's co-owner settings and its tab list in two requests, both started from onCreate,
 * and shows each in its own RecyclerView when it returns. Every request goes through call, which
 * runs it on the io scheduler, delivers on the ui scheduler and keeps it in one
 * CompositeDisposable that onDestroy clears. The batch code from the intent goes with every
 * request. The responses fill settings and tabsAdapter, which are read later when a switch changes
 * or Save is pressed.
 */
package co.valmera.app.ui.tutor.batchdetails.settings

import android.os.Bundle
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.util.rx.SchedulerProvider
import app.data.DataManager
import app.ui.batch.settings.adapter.CoownerSettingsAdapter
import app.ui.batch.settings.adapter.tabs.BatchTabsAdapter
import co.valmera.app.data.model.batch.list.BatchCoownerSettingsModel
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import co.varys.kagcs.R
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * A batch's settings: what its co-owners may do (each switch saved as it is turned; only the owner
 * may change them) and the order and on/off state of its tabs (dragged into place, then saved).
 */
class BatchSettingsActivity : BaseActivity(), CoownerSettingsAdapter.OnSettingChangeListener {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    private val disposables = CompositeDisposable()
    /**
     * Null if the intent lacks PARAM_BATCH_CODE; passed unchanged to every request.
     */
    private var batchCode: String? = null
    private var settings = ArrayList<BatchCoownerSettingsModel>()
    private var tabsAdapter: BatchTabsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_settings)
        setTitle(R.string.batch_settings)
        // Injection must come before the first use of dataManager below.
        activityComponent.inject(this)
        batchCode = intent.getStringExtra("PARAM_BATCH_CODE")
        findViewById<RecyclerView>(R.id.rv_coowner_settings).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_batch_tabs).layoutManager = LinearLayoutManager(this)
        // The two loads run independently and may finish in either order; each fills only its own
        // list.
        call(dataManager.getCoownerSettings(batchCode)) { showSettings(it) }
        call(dataManager.getBatchTabs(batchCode)) { showTabs(it) }
        findViewById<android.view.View>(R.id.b_save_tabs).setOnClickListener {
            // Wraps the adapter's current tab order in the same data.tabs shape the tabs request
            // returned.
            val tabs = BatchTabsOrderSettings().apply {
                data = BatchTabsOrderSettings.BatchTabsBaseModel().apply { tabs = tabsAdapter?.getTabList() }
            }
            call(dataManager.updateBatchTabs(batchCode, tabs)) { showToast("Tabs saved") }
        }
    }

    /** Only the batch's owner may change what co-owners do. */
    fun canChangeSettings(): Boolean = intent.getBooleanExtra("PARAM_IS_OWNER", false)

    private fun showSettings(list: ArrayList<BatchCoownerSettingsModel>) {
        // Kept so onSettingChanged can send the full list; it is the same list object the adapter
        // is given.
        settings = list
        // When canChangeSettings is false, the adapter's mode is set to 1.
        findViewById<RecyclerView>(R.id.rv_coowner_settings).adapter = CoownerSettingsAdapter(this, list, this)
            .apply { if (!canChangeSettings()) mode = 1 }
    }

    override fun onSettingChanged(batchSettings: BatchCoownerSettingsModel) {
        // Sends the whole settings list, not just the item passed in; the adapter holds that same
        // list, so whatever it has changed there is sent too.
        call(dataManager.updateCoownerSettings(batchCode, settings)) { showToast("Settings saved") }
    }

    private fun showTabs(model: BatchTabsOrderSettings) {
        val adapter = BatchTabsAdapter(this, model.data?.tabs ?: ArrayList())
        tabsAdapter = adapter
        val list = findViewById<RecyclerView>(R.id.rv_batch_tabs)
        list.adapter = adapter
        // Rows can be dragged up or down only; the swipe directions are 0, so rows can't be swiped
        // away and onSwiped stays empty.
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
            // The adapter's onItemMove decides whether a move is accepted, and its Boolean goes
            // back to ItemTouchHelper.
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) =
                adapter.onItemMove(viewHolder, target)

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                // ItemTouchHelper passes a null viewHolder when a drag ends, so only the start of
                // a drag reaches the adapter.
                if (viewHolder != null) adapter.onItemSelected(viewHolder, viewHolder.adapterPosition)
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
        }).attachToRecyclerView(list)
    }

    /**
     * On any error, shows the server's message if the error is a RetrofitException that has one,
     * and the generic some_error text otherwise.
     */
    private fun <T : Any> call(request: Observable<T>, onSuccess: (T) -> Unit) {
        disposables.add(request.subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribe(onSuccess) { error -> onError((error as? RetrofitException)?.errorMessage ?: getString(R.string.some_error)) })
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
