/*
 * Binds stats tile items into cards with a title, two sub headings, a forward icon, a circular
 * icon and a background, and opens an item's deeplink when its card is tapped. Each bind sets
 * every view's visibility from whether the matching item field is non-empty, so a recycled holder
 * does not keep the last tile's content. The background view shows the item's image if there is
 * one, otherwise a solid colour, and otherwise nothing. The click handler looks the item up again
 * in the list by the holder's current position.
 */
package app.cards.carousel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.common.util.DeeplinkHandler
import app.common.util.ViewUtils
import app.util.isNotEmpty
import co.valmera.app.data.model.wellenia.statsTilesCards.StatsTilesItem
import co.varys.kagcs.R

class StatsTilesAdapter(
    private val mContext: Context, private val items: ArrayList<StatsTilesItem>?) :
    RecyclerView.Adapter<StatsTilesAdapter.StatsTilesViewHolder>() {

    /**
     * The inflater is built once from the constructor context rather than from each parent's
     * context.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(mContext)
    var category: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatsTilesViewHolder {
        val itemView = inflater.inflate(R.layout.item_stats_tiles_new, parent, false)
        return StatsTilesViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows, so no tile is ever bound.
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: StatsTilesAdapter.StatsTilesViewHolder, position: Int) {
        val item = items?.get(position)

        // The isNotEmpty() extension from app.util is called on nullable strings here. Each shown
        // text gets its item colour, with a default colour string passed alongside.
        if(item?.heading.isNotEmpty()) {
            holder.titleView.visibility = View.VISIBLE
            holder.titleView.text = item?.heading
            ViewUtils.setTextColor(holder.titleView, item?.headingColor, "#FFFFFF")
        }
        else{
            holder.titleView.visibility = View.GONE
        }

        if(item?.subHeading.isNotEmpty()) {
            holder.subHeadingView.visibility = View.VISIBLE
            holder.subHeadingView.text = item?.subHeading
            ViewUtils.setTextColor(holder.subHeadingView, item?.subHeadingColor, "#FFFFFF")
        }
        else{
            holder.subHeadingView.visibility = View.GONE
        }

        // subHeading1 and subHeading1Color are a separate pair from subHeading and fill the second
        // sub heading view.
        if(item?.subHeading1.isNotEmpty()) {
            holder.subHeadingView1.visibility = View.VISIBLE
            holder.subHeadingView1.text = item?.subHeading1
            ViewUtils.setTextColor(holder.subHeadingView1, item?.subHeading1Color, "#FFFFFF")
        }
        else{
            holder.subHeadingView1.visibility = View.GONE
        }

        // The forward icon appears only when footerIcon is set and is loaded from that URL.
        if(item?.footerIcon.isNotEmpty()){
            holder.moveForwardView.visibility = View.VISIBLE
            ViewUtils.loadImage(holder.moveForwardView, item?.footerIcon, null)
        }
        else{
            holder.moveForwardView.visibility = View.GONE
        }

        if(item?.iconUrl.isNotEmpty()){
            holder.circleIconView.visibility = View.VISIBLE
            ViewUtils.loadImage(holder.circleIconView, item?.iconUrl, null)
        }
        else{
            holder.circleIconView.visibility = View.GONE
        }

        // Background image takes precedence over a plain background colour
        if(item?.imageUrl.isNotEmpty()){
            holder.bgImageView.visibility = View.VISIBLE
            ViewUtils.loadImage(holder.bgImageView, item?.imageUrl, null)
        }
        else{
            // With no image, bgColor fills the same image view, with a default colour string
            // passed along, and the view is hidden only when both fields are empty. For example,
            // an empty imageUrl with a set bgColor shows the colour, while a set imageUrl shows
            // only the image, whatever bgColor holds.
            if(item?.bgColor.isNotEmpty()){
                holder.bgImageView.visibility = View.VISIBLE
                ViewUtils.setBgColor(holder.bgImageView, item?.bgColor, "#FF7B7B")
            }
            else{
                holder.bgImageView.visibility = View.GONE
            }
        }
    }

    inner class StatsTilesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val cardView : CardView = itemView.findViewById(R.id.card_tiles_layout)
        val containerLayout: ConstraintLayout = itemView.findViewById(R.id.ll_container)
        val mainContentLayout: LinearLayout = itemView.findViewById(R.id.ll_main_content)
        val bgImageView: ImageView = itemView.findViewById(R.id.iv_bg_image)
        val circleIconView: ImageView = itemView.findViewById(R.id.iv_circle_icon)
        val titleView: TextView = itemView.findViewById(R.id.tv_title_course)
        val subHeadingView: TextView = itemView.findViewById(R.id.tv_sub_heading)
        val subHeadingView1: TextView = itemView.findViewById(R.id.tv_sub_heading_1)
        val moveForwardView: ImageView = itemView.findViewById(R.id.iv_move_forward)
        val bottomIconView: ImageView = itemView.findViewById(R.id.iv_bottom_icon)

        init {
            itemView.setOnClickListener {
                handleClick(this, it)
            }
        }

        private fun handleClick(viewHolder: StatsTilesViewHolder, view: View) {
            // The position is read when the tap happens, so a recycled holder opens the tile it
            // shows now. A tile without a deeplink does nothing.
            items?.get(viewHolder.adapterPosition)?.deeplink?.let {
                DeeplinkHandler.openDeeplink(mContext, it, null)
            }
        }
    }

}
