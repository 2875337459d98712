/*
 * A RecyclerView adapter over its own copy of the videos: addVideos swaps the whole list, and each
 * row shows a title and thumbnail. The options button builds a VideoOptionsSheet for that row's
 * video. The sheet's callbacks go to one VideoActionListener, which does the deleting or sharing;
 * with no listener set, choices do nothing.
 */
package app.grow.variables

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.common.util.ViewUtils
import app.grow.video.templates.VideoOptionsSheet
import co.valmera.app.data.model.grow.videos.MyVideoTemplateModel
import co.varys.kagcs.R

/** The tutor's videos: title and picture; the options button opens VideoOptionsSheet, whose choices go to the VideoActionListener. */
class VideoAdapter : RecyclerView.Adapter<VideoAdapter.VideoViewHolder>() {

    /**
     * Owned by the adapter; addVideos copies the given items in, so later changes to the caller's
     * list are not shown.
     */
    private val videos = ArrayList<MyVideoTemplateModel>()
    private var actionListener: VideoActionListener? = null

    interface VideoActionListener {
        fun onDelete(videoId: String)
        fun onShareDownloaded(shouldShare: Boolean, title: String?, url: String?, text: String?)
        fun onShare(title: String?, url: String?, text: String?)
    }

    fun setActionListener(listener: VideoActionListener) {
        actionListener = listener
    }

    /** Shows [list] in place of the videos shown. */
    fun addVideos(list: ArrayList<MyVideoTemplateModel>) {
        videos.clear()
        videos.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = videos.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VideoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_grow_video, parent, false))

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val video = videos[position]
        holder.title.text = video.title
        ViewUtils.loadImage(holder.thumbnail, video.thumbnail)
        // A fresh sheet is made on every tap, tied to the video bound at that moment.
        holder.options.setOnClickListener {
            val sheet = VideoOptionsSheet(video)
            sheet.setListener(object : VideoOptionsSheet.Listener {
                override fun onDeleteClick(mediaKey: String) {
                    // The sheet's media key is forwarded as the id of the video to delete.
                    actionListener?.onDelete(mediaKey)
                }

                override fun onShareClick(isWhatsAppShare: Boolean) {
                    actionListener?.onShareDownloaded(isWhatsAppShare, video.title, video.videoUrl, video.shareText)
                }

                override fun onDownloadClick() {
                    actionListener?.onShare(video.title, video.videoUrl, video.shareText)
                }
            })
            // The button's context has to be an AppCompatActivity, since the sheet is shown
            // through its supportFragmentManager under this tag.
            sheet.show((it.context as AppCompatActivity).supportFragmentManager, "VIDEO_OPTIONS")
        }
    }

    class VideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Looked up once per holder and reused whenever the row is rebound.
         */
        val title: TextView = view.findViewById(R.id.tv_video_title)
        val thumbnail: ImageView = view.findViewById(R.id.iv_video_thumbnail)
        val options: View = view.findViewById(R.id.iv_video_options)
    }
}
