/*
 * Displays poster templates in a RecyclerView, loading each one's image and opening
 * EditPosterActivity for the tapped poster. Items live in the adapter's own list, grown by
 * addPosters, and a tap both starts the edit screen and logs an analytics event with the poster's
 * id and, when present, its type.
 */
package app.grow.posters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import co.varys.kagcs.R.id as ViewIds
import app.analytics.common.AnalyticsHelper
import app.common.util.ResourceUtils
import app.common.util.ViewUtils
import co.valmera.app.data.model.grow.posters.PosterItemModel
import co.valmera.app.ui.tutor.grow.posters.EditPosterActivity
import co.varys.kagcs.R

class PosterAdapter : RecyclerView.Adapter<PosterAdapter.PosterViewHolder>() {
   /**
    * Backing list for the count and for binding; addPosters appends to it and never clears it.
    */
   val items=ArrayList<PosterItemModel>()
    inner class PosterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val imageView: ImageView = itemView.findViewById(ViewIds.iv_poster)
    }

    override fun onBindViewHolder(holder: PosterViewHolder, position: Int) {
        ViewUtils.loadImage(holder.imageView, items[position].templateImage)
        // Each bind sets a new listener, so a recycled holder opens the poster it currently shows.
        holder.imageView.setOnClickListener {
            onPosterClicked(position,holder,it)
        }
    }

    private fun onPosterClicked( position: Int, holder: PosterViewHolder, it: View?) {
        val values=HashMap<String,Any>()
        values["imageId"]=items[position].id
        holder.itemView.context.startActivity(EditPosterActivity.createIntent(holder.itemView.context,items[position]))
        trackPosterClick(items[position].id,items[position].type,holder.itemView.context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PosterViewHolder {
        val view= LayoutInflater.from(parent.context).inflate(R.layout.layout_poster_item,parent,false)
        return PosterViewHolder(view)
    }



    override fun getItemCount(): Int {
       return items .size
    }

    /**
     * Appends after the existing posters and redraws everything with notifyDataSetChanged, even
     * for an empty list.
     */
    fun addPosters(list:ArrayList<PosterItemModel>){
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Any exception while building or sending the event is caught and logged, and the edit screen
     * has already been started before this runs.
     */
    private fun trackPosterClick(id: Int, type: String?, context: Context) {
        try {
            val eventMap = HashMap<String, Any>()
            eventMap["ACTION"] = "Home card click"
            eventMap["POSTER_ID"] = id
            type?.let { eventMap.put("POSTER_TYPE", it) }

            eventMap["CT_APP_VERSION"] = "1.4.29.1"

            AnalyticsHelper.EventLogger.logEvent(context, eventMap)
        } catch (e: Exception) {
            ResourceUtils.logError(e)
        }
    }

}
