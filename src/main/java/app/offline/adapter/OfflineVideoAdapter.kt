/*
 * Renders offline videos in a RecyclerView, one row per entry of the shared offline list. Each row
 * shows the title, an optional description, view and duration limits, resume progress and an icon
 * chosen by status. Rows whose enabled view or duration allowance has run out are marked
 * exhausted, dimmed to half opacity and cannot be opened. Taps go through VideoActionListener: the
 * icon sends a remove request, and a row tap logs analytics and sends a selection only for status
 * 3 rows that are not exhausted. updateVideos fills both the list and the id map, and
 * updateProgress rebuilds the list from that map.
 */
package app.offline.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.varys.kagcs.R.id as ViewIds
import app.analytics.common.AnalyticsTracker4
import app.common.util.AppConstants
import app.common.util.DateUtils2
import app.common.util.ResourceUtils
import app.data.offline.OfflineVideo
import co.varys.kagcs.R

/**
 * offline is the list rows are bound from and is changed in place by the update methods, so a
 * caller holding the same ArrayList sees those changes. When listener is null, row taps are still
 * tracked but nothing is forwarded.
 */
class OfflineVideoAdapter(
        val offline: ArrayList<OfflineVideo>,
        val listener: VideoActionListener?
) : RecyclerView.Adapter<OfflineVideoAdapter.VideoViewHolder>() {

    interface VideoActionListener {
        fun onVideoSelected(video: OfflineVideo)
        fun onVideoRemove(video: OfflineVideo)
    }
    /**
     * Lookup used by updateProgress and filled only by updateVideos, so calling updateProgress
     * before updateVideos empties the displayed list.
     */
    private var videosById: HashMap<String, OfflineVideo>? = HashMap()

    override fun getItemCount() = offline.size

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val video = offline[position]
        var isExhausted = false
        // The divider is hidden only on the last row.
        holder.divider.visibility = if (position == offline.size - 1) View.GONE else View.VISIBLE

        holder.title.text = video.contentName
        // TextUtils.isEmpty treats null like an empty string, so both hide the description view.
        if(! TextUtils.isEmpty(video.description)) {
            holder.description.visibility = View.VISIBLE
            holder.description.text = video.description
        }else{
            holder.description.visibility = View.GONE
        }

        // Exhausted once any enabled limit (views or duration) has run out
        if (video.viewsStatus == AppConstants.YesNo.YES.value || video.durationStatus == AppConstants.YesNo.YES.value) {
            // A limit counts only when its status is YES. For example, viewsStatus YES with
            // videoCountAvailable 0 marks the row exhausted even if the duration is left.
            if (video.viewsStatus == AppConstants.YesNo.YES.value && video.videoCountAvailable <= 0) {
                isExhausted = true
            }
            if (video.durationStatus == AppConstants.YesNo.YES.value && video.videoDurationAvailable <= 0) {
                isExhausted = true
            }
        }

        holder.exhaustedText.visibility = if(isExhausted) View.VISIBLE else View.GONE
        holder.itemView.alpha = if(isExhausted) 0.5f else 1f

        // A NO status or a count of -1 hides the line. For example, views enabled with 3 left
        // shows " Views remaining : 3".
        if(video.videoCountAvailable != null && video.viewsStatus != AppConstants.YesNo.NO.value && video.videoCountAvailable != -1){
            holder.viewsRemaining.visibility = View.VISIBLE
            holder.viewsRemaining.text = " Views remaining : "+video.videoCountAvailable
            holder.viewsRemaining.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_remove_red_eye_secondary, 0, 0, 0)
        }else{
            holder.viewsRemaining.visibility = View.GONE
        }

        // Same rule as the view count: a NO status or -1 hides it, and any other value is shown
        // through DateUtils2.formatDuration.
        if(video.videoDurationAvailable != null && video.durationStatus != AppConstants.YesNo.NO.value && video.videoDurationAvailable != -1L){
            holder.duration.visibility = View.VISIBLE
            holder.duration.text = " Max. view duration available: " + DateUtils2.formatDuration(video.videoDurationAvailable)
            holder.duration.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clock_time_colorsecondarytext_small, 0, 0, 0)
        }else{
            holder.duration.visibility = View.GONE
        }

        // Reset on every bind because holders are recycled and may still show a bar from a
        // previous row.
        holder.lastSeekProgress.visibility = View.GONE
        video.lastSeekPosition?.apply {
            val lastSeekVal = toLong()
            // Only a seek strictly between 0 and totalDuration shows the bar. For example, 30 of
            // 120 gives 25 percent, while 0 or 120 leave it hidden.
            val isPartlyWatched = lastSeekVal in 1 until video.totalDuration
            if(isPartlyWatched){
                val progressVal = (((lastSeekVal.toFloat() / video.totalDuration) * 100).toInt())
                holder.lastSeekProgress.visibility = View.VISIBLE
                holder.lastSeekProgress.progress = progressVal
            }
        }

        // Download status codes
        when(video.status){
            // Statuses 0, -1 and 2 show a spinner instead of the icon. 4 shows a red cross, 3 a
            // trash icon, and 1 or any other value a download icon; every visible icon routes taps
            // to onVideoRemove.
            0, -1, 2 ->{
                holder.trashButton.visibility = View.GONE
                holder.loadingProgress.visibility = View.VISIBLE
            }
            4 ->{
                holder.trashButton.visibility = View.VISIBLE
                holder.loadingProgress.visibility = View.GONE
                holder.trashButton.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_close_cross_red, holder.itemView.context))
            }
            3 ->{
                holder.trashButton.visibility = View.VISIBLE
                holder.loadingProgress.visibility = View.GONE
                holder.trashButton.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_trash, holder.itemView.context))
            }
            1 ->{
                holder.trashButton.visibility = View.VISIBLE
                holder.loadingProgress.visibility = View.GONE
                holder.trashButton.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_offline_dowload, holder.itemView.context))
            }
            else -> {
                holder.trashButton.visibility = View.VISIBLE
                holder.loadingProgress.visibility = View.GONE
                holder.trashButton.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_offline_dowload, holder.itemView.context))
            }
        }

        // Listeners are set on every bind so a recycled row captures this row's video and its
        // isExhausted value.
        holder.trashButton.setOnClickListener { view: View? -> handleRemoveClick(video, view) }

        holder.itemView.setOnClickListener { view: View? ->
            handleItemClick(video, holder, isExhausted, view)
        }
    }

    private fun handleRemoveClick(video: OfflineVideo, view: View?) {
        listener?.onVideoRemove(video)
    }

    /**
     * Analytics are sent for every row tap, whatever the status, and totalVideos is the list size
     * at the time of the tap.
     */
    private fun handleItemClick(video: OfflineVideo, holder: VideoViewHolder, isExhausted: Boolean, view: View?) {
        val attributes = HashMap<String, Any>()
        attributes["videoName"] = video.contentName
        attributes["contentId"] = video.id
        attributes["totalVideos"] = offline.size
        holder.itemView.context?.let { AnalyticsTracker4.trackVideoClick(it, attributes) }

        // Only status 3 rows that are not exhausted reach onVideoSelected; all other taps only log
        // a line.
        if(video.status == 3 && !isExhausted){
            listener?.onVideoSelected(video)
        }else{
            println("NA VIDEO")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_offline_download_video, parent, false)
        return VideoViewHolder(itemView)
    }

    /**
     * Looks up the row's views once per inflated layout so onBindViewHolder can reuse them.
     */
    inner class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val thumbnail: ImageView = itemView.findViewById(ViewIds.iv_thumbnail)
        val title: TextView = itemView.findViewById(ViewIds.tv_title)
        val viewsRemaining: TextView = itemView.findViewById(ViewIds.tv_viewsremaining)
        val description: TextView = itemView.findViewById(ViewIds.tv_desc)
        val trashButton: ImageView = itemView.findViewById(ViewIds.iv_trash)
        val duration: TextView = itemView.findViewById(ViewIds.tv_duration)
        val exhaustedText: TextView = itemView.findViewById(ViewIds.tv_exhausted)
        val loadingProgress: ProgressBar = itemView.findViewById(ViewIds.pb_loading)
        val lastSeekProgress: ProgressBar = itemView.findViewById(ViewIds.pb_last_seek)
        val divider: View = itemView.findViewById(ViewIds.v_line)
    }

    /**
     * The new list order follows the HashMap's iteration order, not any earlier order, and the
     * whole list is redrawn.
     */
    fun updateVideos(offline: HashMap<String, OfflineVideo>) {
        videosById?.clear()
        videosById?.putAll(offline)
        this.offline.clear()
        this.offline.addAll(offline.values)
        notifyDataSetChanged()
    }

    /**
     * Sets progress on the mapped video, then rebuilds the list from all map values and redraws
     * it. An unknown id changes no data but still redraws, and entries added to offline directly
     * are dropped.
     */
    fun updateProgress(id: String, progress: Int) {
        val video = videosById?.get(id)
        video?.setProgress(progress)
        offline.clear()
        videosById?.let { offline.addAll(it.values) }
        notifyDataSetChanged()
    }
}
