package co.valmera.app.ui.tutor.composemessage

import android.os.Bundle
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.batch.select.BatchSelectAdapter
import app.common.util.rx.SchedulerProvider
import app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import co.varys.kagcs.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/** An announcement (MAKE_ANNOUNCEMENT): its text and the batches it goes to, picked from the tutor's batches. */
class CreateMessageActivity : BaseActivity() {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    private val disposables = CompositeDisposable()
    private var adapter: BatchSelectAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_message)
        activityComponent.inject(this)
        findViewById<RecyclerView>(R.id.rv_select_batches).layoutManager = LinearLayoutManager(this)
        disposables.add(dataManager.getSelectableBatches().subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribe({ batches ->
                adapter = BatchSelectAdapter(this, batches)
                findViewById<RecyclerView>(R.id.rv_select_batches).adapter = adapter
            }, ::onFailure))
        findViewById<CheckBox>(R.id.cb_select_all).setOnCheckedChangeListener { _, checked -> adapter?.setAllSelected(checked) }
        findViewById<android.view.View>(R.id.b_send).setOnClickListener { send() }
    }

    private fun send() {
        val codes = JsonArray()
        adapter?.batchList?.filter { it.isSelected }?.forEach { codes.add(it.batchCode) }
        val message = findViewById<EditText>(R.id.et_message).text.toString().trim()
        if (message.isEmpty() || codes.size() == 0) {
            showToast("Write the announcement and pick its batches")
            return
        }
        val body = JsonObject().apply {
            addProperty("type", intent.getStringExtra("param_message_type"))
            addProperty("message", message)
            add("batchCodes", codes)
        }
        disposables.add(dataManager.sendAnnouncement(body).subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribe({
                showToast("Announcement sent")
                finish()
            }, ::onFailure))
    }

    private fun onFailure(error: Throwable) =
        onError((error as? RetrofitException)?.errorMessage ?: getString(R.string.some_error))

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
