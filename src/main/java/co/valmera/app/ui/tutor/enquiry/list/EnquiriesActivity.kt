/*
 * Lists the tutor's enquiries and opens one in EnquiryDetailsActivity. reloadData fetches the list
 * off the main thread and replaces the enquiries list, which the inner adapter reads directly. A
 * deep-link id opens its enquiry once, on first creation. Any RESULT_OK coming back from a details
 * screen triggers a fresh load.
 */
package co.valmera.app.ui.tutor.enquiry.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.DataManager
import co.valmera.app.data.model.enquiry.EnquiryModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.enquiry.details.EnquiryDetailsActivity
import co.varys.kagcs.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/** The tutor's enquiries (GET enquiries); a tap, or a deep link's PARAM_ENQUIRY_ID, opens one. */
class EnquiriesActivity : BaseActivity() {

    @Inject
    lateinit var dataManager: DataManager

    /**
     * The current load, disposed in onDestroy so a late result does not reach a finished screen.
     */
    private var loading: Disposable? = null
    /**
     * Backing list for the adapter, emptied and refilled on each successful load.
     */
    private val enquiries = ArrayList<EnquiryModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        activityComponent.inject(this)
        findViewById<TextView>(R.id.tv_list_title).setText(R.string.enquiries_title)
        findViewById<RecyclerView>(R.id.rv_list).apply {
            layoutManager = LinearLayoutManager(this@EnquiriesActivity)
            adapter = EnquiriesAdapter()
        }
        reloadData()
        // Runs only on first creation, so a recreated screen does not open the enquiry again. A
        // missing or non-numeric id is ignored.
        if (savedInstanceState == null) intent.getStringExtra("PARAM_ENQUIRY_ID")?.toIntOrNull()?.let { open(it) }
    }

    override fun onDestroy() {
        loading?.dispose()
        super.onDestroy()
    }

    /**
     * Overrides the base activity's reload hook, so a reload from the base class uses the same
     * fetch.
     */
    override fun reloadData() {
        loading = dataManager.getEnquiries().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                enquiries.clear()
                enquiries.addAll(it)
                // The whole list was replaced, so every row is redrawn.
                findViewById<RecyclerView>(R.id.rv_list).adapter?.notifyDataSetChanged()
            }, { showToast(it.message) })
    }

    /**
     * Request code 1 is sent, but onActivityResult looks only at the result code.
     */
    private fun open(id: Int) =
        startActivityForResult(Intent(this, EnquiryDetailsActivity::class.java).putExtra("PARAM_ENQUIRY_ID", id), 1)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK reloads, such as after an enquiry is deleted.
        if (resultCode == Activity.RESULT_OK) reloadData()
    }

    private inner class EnquiriesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            TextView(parent.context).apply { setPadding(24, 20, 24, 20); setTextColor(0xDE000000.toInt()) }) {}

        override fun getItemCount() = enquiries.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val enquiry = enquiries[position]
            (holder.itemView as TextView).text = listOfNotNull(enquiry.name, enquiry.mobile).joinToString(" · ")
            // The click captures this row's enquiry, so it opens that enquiry's id even after
            // later loads.
            holder.itemView.setOnClickListener { open(enquiry.id) }
        }
    }
}
