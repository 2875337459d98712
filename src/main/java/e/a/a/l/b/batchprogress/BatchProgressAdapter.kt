/*
 * Shows batch progress rows, each bound by a BatchViewHolder that gets the adapter's hasFullAccess
 * flag when it is created and the current callback when it is bound.
 */
package e.a.a.l.b.batchprogress

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.varys.kagcs.R

class BatchProgressAdapter(private val hasFullAccess: Boolean) :
    RecyclerView.Adapter<BatchViewHolder>() {

    private var callback: BatchCallback? = null
    private var batches: ArrayList<BatchProgressModel> = ArrayList(0)

    override fun getItemCount(): Int {
        return batches.size
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list do not
     * show until setBatches runs again; every row is then redrawn.
     */
    fun setBatches(items: ArrayList<BatchProgressModel>) {
        this.batches.clear()
        this.batches.addAll(items)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BatchViewHolder, position: Int) {
        holder.bind(batches[position], callback)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchViewHolder {
        return BatchViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_user_profile_batch_item, parent, false),
            hasFullAccess
        )
    }


    /**
     * The callback is handed to each row at bind time, so rows bound before this call keep a null
     * callback and ignore taps until they are bound again.
     */
    fun setCallback(callback: BatchCallback) {
        this.callback = callback
    }

    interface BatchCallback {
        fun onBatchSelected(hasPermission: Boolean, batchCode: String)
        fun onBatchOptions(batchId: Int, batchCode: String, isActive: Int, date: String)
    }
}
