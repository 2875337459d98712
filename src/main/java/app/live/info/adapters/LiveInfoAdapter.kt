/*
 * Shows a list of live-class info rows, each with a title, a text and an icon loaded through
 * ViewUtils. RecyclerView asks getItemCount for the row count and inflates one row layout per
 * holder in onCreateViewHolder. It then hands the item at each position to that holder's bind,
 * which fills in the views the holder looked up when it was created.
 */
package app.live.info.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.common.util.ViewUtils
import co.valmera.app.data.model.liveClasses.LiveInfo
import co.varys.kagcs.R

class LiveInfoAdapter(liveInfoList: ArrayList<LiveInfo>) : RecyclerView.Adapter<LiveInfoAdapter.LiveInfoViewHolder>() {

    /**
     * This is the very list object the caller passed in; the adapter neither copies nor changes
     * it.
     */
    private var liveInfos = liveInfoList

    override fun getItemCount(): Int { return liveInfos.size }
    override fun onBindViewHolder(holder: LiveInfoViewHolder, position: Int) { holder.bind(liveInfos[position]) }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveInfoViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.listitem_live_video_bottomsheet_info,parent,false)
        return LiveInfoViewHolder(view)
    }

    inner class LiveInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The views are looked up once per holder here, so bind only has to set their content when
         * a holder is reused for another position.
         */
        private val infoIcon: ImageView = itemView.findViewById(R.id.iv_live_info_icon)
        private val infoTitle: TextView = itemView.findViewById(R.id.tv_live_info_title)
        private val infoText: TextView = itemView.findViewById(R.id.tv_live_info_text)
        private val infoContainer: ConstraintLayout = itemView.findViewById(R.id.ll_live_video_info)

        init {
            itemView.setOnClickListener { onItemClick() }
        }

        fun bind(liveInfo: LiveInfo) {
            infoTitle.text = liveInfo.title
            infoText.text = liveInfo.text
            // The third argument is a fresh lookup of the ic_person drawable through the row's
            // context, made on every bind.
            ViewUtils.loadIcon(infoIcon, liveInfo.icon, ContextCompat.getDrawable(itemView.context, R.drawable.ic_person))
        }

        // Item clicks have no action beyond the position check
        private fun onItemClick() {
            if(bindingAdapterPosition == RecyclerView.NO_POSITION) return
        }
    }
}
