/*
 * Keeps its own list of ContentBaseModel items, filtered from whatever list it is given. Each item
 * is bound into a row with title, type label, lock mark, download button, tutor options and, for
 * videos only, a thumbnail. Row taps are routed by content type through onItemClick, while the
 * download, lock, thumbnail and options views call the listener directly. Every bind resets each
 * view's visibility and listeners, because rows are recycled between items.
 */
package app.course.content

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.util.AppConstants
import app.common.util.ViewUtils
import app.ui.offline.download.DownloadTracker
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.varys.kagcs.R

/**
 * A course's content items (folders, videos, documents, tests, links), each with its title, kind and
 * lock state. Taps go to the listener by kind; the host decides what a locked item does. Videos and
 * documents offer a download when the content is purchased and the item is not locked; tutors get
 * each item's options.
 */
class ContentListAdapter(
    private val context: Context,
    contents: List<Any?>?,
    private val listener: ContentListener,
    private val isPurchased: Boolean = false,
    private val isTutor: Boolean,
    val courseId: Int
) : RecyclerView.Adapter<ContentListAdapter.ContentViewHolder>() {

    /**
     * Holds only ContentBaseModel items, in the order given. clearContents empties it and
     * addContents appends to it.
     */
    private val contents = ArrayList<ContentBaseModel>()
    /**
     * Null until setDownloadTracker is called; while it is null, no video shows as downloaded.
     */
    private var downloadTracker: DownloadTracker? = null

    init {
        // No notify here: the adapter is still being built, so nothing observes it yet.
        contents?.let { addItems(it) }
    }

    interface ContentListener {
        fun onItemClick(model: ContentBaseModel)
        fun onFolderClick(model: ContentBaseModel)
        fun onThumbnailClick(model: ContentBaseModel)
        fun onVideoClick(model: ContentBaseModel, isLongPressed: Boolean)
        fun onDocumentClick(model: ContentBaseModel)
        fun onDownloadDocument(context: Context, model: ContentBaseModel)
        fun onTestClick(model: ContentBaseModel, isLongPressed: Boolean)
        fun onLockIconClick(model: ContentBaseModel)
        fun onOptionsClick(model: ContentBaseModel, fromLongPress: Boolean)
    }

    override fun getItemCount(): Int = contents.size

    /** Items that are not content (null or another type) are left out. */
    fun addContents(list: List<Any?>) {
        // Appends after the current items, then redraws the whole list.
        addItems(list)
        notifyDataSetChanged()
    }

    /** The offline downloads' tracker: a video it holds shows its download as done. */
    fun setDownloadTracker(tracker: DownloadTracker?) {
        downloadTracker = tracker
        notifyDataSetChanged()
    }

    fun clearContents() {
        contents.clear()
        notifyDataSetChanged()
    }

    /** Opens a document's url in the app that views it; one without a url opens nothing. */
    fun openDocument(context: Context, content: ContentBaseModel) {
        if (!TextUtils.isEmpty(content.url)) {
            // NEW_TASK lets this start from a context that is not an activity.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(content.url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    private fun addItems(list: List<Any?>) {
        contents.addAll(list.filterIsInstance<ContentBaseModel>())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder =
        ContentViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_content_list, parent, false))

    override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        val item = contents[position]
        val type = item.type
        val isVideo = type == AppConstants.ContentType.VIDEO.value
        val isDocument = type == AppConstants.ContentType.DOCUMENT.value
        holder.titleView.text = item.name
        holder.typeView.text = typeName(type)
        // Locked only when locked equals the YES value; any other or null value counts as
        // unlocked.
        val isLocked = item.locked == AppConstants.YesNo.YES.value
        holder.lockView.visibility = if (isLocked) View.VISIBLE else View.GONE
        // Download shows only for purchased, unlocked videos and documents. A locked video, or any
        // test, folder or link, hides it.
        holder.downloadView.visibility = if (isPurchased && !isLocked && (isVideo || isDocument)) View.VISIBLE else View.GONE
        // Selected marks a finished download: it is true only for a video whose url the tracker
        // reports as downloaded. A null url or a null tracker gives false.
        holder.downloadView.isSelected = isVideo && item.url?.let { downloadTracker?.isDownloaded(Uri.parse(it)) } == true
        holder.optionsView.visibility = if (isTutor) View.VISIBLE else View.GONE
        holder.thumbnailView.visibility = if (isVideo) View.VISIBLE else View.GONE
        // course_placeholder shows until the thumbnail loads, and stays if the thumbnail is
        // missing or fails.
        if (isVideo) ViewUtils.loadImage(holder.thumbnailView, item.thumbnailUrl, R.drawable.course_placeholder)

        // Listeners are set again on every bind so they act on this row's current item.
        holder.itemView.setOnClickListener { onItemClick(item) }
        holder.itemView.setOnLongClickListener {
            // Only tutors consume the long press; for anyone else it returns false and the press
            // goes unhandled.
            if (isTutor) listener.onOptionsClick(item, true)
            isTutor
        }
        holder.thumbnailView.setOnClickListener { listener.onThumbnailClick(item) }
        holder.lockView.setOnClickListener { listener.onLockIconClick(item) }
        holder.optionsView.setOnClickListener { listener.onOptionsClick(item, false) }
        holder.downloadView.setOnClickListener {
            // A video's download goes to onVideoClick with isLongPressed false; a document's goes
            // to onDownloadDocument with the adapter's context.
            if (isVideo) listener.onVideoClick(item, false) else listener.onDownloadDocument(context, item)
        }
        // A long press on a video's download asks to cancel it.
        holder.downloadView.setOnLongClickListener {
            if (isVideo) listener.onVideoClick(item, true)
            isVideo
        }
    }

    private fun onItemClick(item: ContentBaseModel) {
        // Folders, documents and tests have their own callbacks; videos, links and anything else
        // go to onItemClick.
        when (item.type) {
            AppConstants.ContentType.FOLDER.value -> listener.onFolderClick(item)
            AppConstants.ContentType.DOCUMENT.value -> listener.onDocumentClick(item)
            AppConstants.ContentType.TEST.value -> listener.onTestClick(item, false)
            else -> listener.onItemClick(item)
        }
    }

    /**
     * Null or unknown types get an empty label.
     */
    private fun typeName(type: Int?): String = when (type) {
        AppConstants.ContentType.FOLDER.value -> context.getString(R.string.content_type_folder)
        AppConstants.ContentType.VIDEO.value -> context.getString(R.string.content_type_video)
        AppConstants.ContentType.DOCUMENT.value -> context.getString(R.string.content_type_document)
        AppConstants.ContentType.TEST.value -> context.getString(R.string.content_type_test)
        AppConstants.ContentType.LINK.value -> context.getString(R.string.content_type_link)
        else -> ""
    }

    /**
     * Looks up each row view once per inflated row, so each bind only sets values.
     */
    class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnailView: ImageView = itemView.findViewById(R.id.iv_thumbnail)
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val typeView: TextView = itemView.findViewById(R.id.tv_type)
        val lockView: TextView = itemView.findViewById(R.id.tv_lock)
        val downloadView: TextView = itemView.findViewById(R.id.tv_download)
        val optionsView: ImageView = itemView.findViewById(R.id.iv_options)
    }
}
