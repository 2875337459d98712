/*
 * Shows a row of share targets built from overview links and reports the tapped link to a
 * listener. updateLinks replaces the links and, when there is at least one, appends a MOREAPPS
 * entry. That entry takes its share text from shareMessage or, if that is empty, from the first
 * link. Each holder wires its click once in init and finds its link from the current adapter
 * position at click time. bind shows either the more-apps label and icon or the link's own name
 * and icon.
 */
package app.share.course

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.common.util.AppConstants
import app.common.util.ViewUtils
import app.util.isNotEmpty

import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.varys.kagcs.R

class ShareCourseAdapter(private var shareCourseAdapterListener: ShareCourseListener) : RecyclerView.Adapter<ShareCourseAdapter.ShareIconViewHolder>() {

    private var links = arrayListOf<GetOverviewModel.Links>()

    interface ShareCourseListener {
        fun onShareSelected(linkModel: GetOverviewModel.Links)
    }

    override fun getItemCount(): Int = links.size

    private fun addMoreAppsLink(shareMessage: String?) {
        val moreApps = GetOverviewModel.Links().apply {
            this.type = AppConstants.ShareType.MOREAPPS.name
            this.shareText = shareMessage
        }

        links.add(moreApps)
    }

    fun updateLinks(linkModelList: ArrayList<GetOverviewModel.Links>, shareMessage: String?) {
        links.clear()
        links.addAll(linkModelList)
        // For example, three links give four items, with the more-apps entry at index 3, while an
        // empty list gets no extra entry.
        if(links.size > 0) addMoreAppsLink(if(shareMessage.isNotEmpty()) shareMessage else linkModelList[0].shareText)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ShareIconViewHolder, position: Int) {
        val link = links[position]
        holder.bind(link)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareIconViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_course_share_icons, parent, false)
        return ShareIconViewHolder(view)
    }

    inner class ShareIconViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun onItemClick(holder: ShareIconViewHolder, adapter: ShareCourseAdapter, view: View?) {
            // adapterPosition is NO_POSITION while the holder is not tied to a data row, for
            // example during a pending update. Such clicks are dropped instead of indexing links
            // with -1.
            holder.adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { adapter.shareCourseAdapterListener.onShareSelected(adapter.links[holder.adapterPosition]) }
        }

        private val icon: ImageView = itemView.findViewById(R.id.iv_share_icon)
        private val name: TextView = itemView.findViewById(R.id.tv_share_name)
        private val container: View = itemView.findViewById(R.id.ll_share_course)

        /**
         * The listener is attached once per holder rather than on every bind, which is why the
         * position is looked up when the click happens.
         */
        init {
            container.setOnClickListener {
                onItemClick(this, this@ShareCourseAdapter, it)
            }
        }

        fun bind(linkModel: GetOverviewModel.Links) {
            // Clearing first stops a recycled holder from showing the previous row's icon while
            // the new one loads.
            icon.setImageDrawable(null)
            // Only a MOREAPPS link in the last slot gets the more-apps label and its default icon.
            // A MOREAPPS link anywhere else falls to the general branch and uses appName and a
            // type-based placeholder.
            if (linkModel.type == AppConstants.ShareType.MOREAPPS.name && adapterPosition == itemCount - 1) {
                name.text = itemView.context.getString(R.string.more_apps)
                ViewUtils.loadIcon(icon, linkModel.iconUrl, ContextCompat.getDrawable(itemView.context, R.drawable.ic_more_icon))
            } else {
                name.text = linkModel.appName
                ViewUtils.loadIconWithFallback(icon, linkModel.iconUrl, ViewUtils.getPlaceholder(linkModel.type))
            }
        }
    }

}
