/*
 * Binds attachment rows for a practice test's question paper. The host sets a listener for
 * removals and storage retries, and it passes storage permission through setStorageAllowed. It
 * replaces the list with updateItems or edits one item with updateItem, and each is followed by
 * its own notify call.
 */
package app.practicetest.upload

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.notices.history.Attachment
import co.varys.kagcs.R

/**
 * The question paper files of a practice test (of the batch [batchCode]): each file's name and a
 * remove button. It shows the list it was last handed, so a removal from that list shows on the next
 * notify. Without storage access a file offers to retry asking for it.
 */
class AttachmentAdapter(
    private val context: Context?,
    private var items: ArrayList<Attachment>,
    val batchCode: String
) : RecyclerView.Adapter<AttachmentAdapter.Holder>() {

    interface AttachmentListener {
        fun onRemove(attachment: Attachment)
        fun onRetryStorage()
    }

    private var listener: AttachmentListener? = null
    /**
     * Starts true, so retry buttons stay hidden until the host reports that storage was refused.
     */
    private var storageAllowed = true

    fun setAttachmentListener(listener: AttachmentListener) {
        this.listener = listener
    }

    fun setStorageAllowed(allowed: Boolean) {
        storageAllowed = allowed
        // Every row shows or hides its retry button, so all rows are rebound.
        notifyDataSetChanged()
    }

    fun updateItems(attachments: ArrayList<Attachment>) {
        items = attachments
        notifyDataSetChanged()
    }

    fun updateItem(position: Int, attachment: Attachment) {
        // position must index the current list; the item is replaced in place and only that row is
        // redrawn.
        items[position] = attachment
        notifyItemChanged(position)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_attachment_name)
        val remove: View = view.findViewById(R.id.tv_attachment_remove)
        val retry: View = view.findViewById(R.id.tv_attachment_retry)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context ?: parent.context).inflate(R.layout.item_practice_test_attachment, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val attachment = items[position]
        holder.name.text = attachment.fileName
        // The listener gets the attachment bound to this row; with no listener set, taps do
        // nothing.
        holder.remove.setOnClickListener { listener?.onRemove(attachment) }
        holder.retry.visibility = if (storageAllowed) View.GONE else View.VISIBLE
        holder.retry.setOnClickListener { listener?.onRetryStorage() }
    }
}
