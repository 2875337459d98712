/*
 * Shows course listing items as rows with a heading, a sub heading and an image, and opens the
 * tapped item's deeplink. Rows are bound from the list passed to the constructor, and the click
 * handler reads that same list again by the holder's position.
 */
package app.cards.carousel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.util.DeeplinkHandler
import app.common.util.ViewUtils
import co.valmera.app.data.model.wellenia.CourseListingItemModel
import co.varys.kagcs.R

class CourseListingAdapter(private val mContext: Context,
                           private val items: ArrayList<CourseListingItemModel>?
) : RecyclerView.Adapter<CourseListingAdapter.CourseListingViewHolder>() {

    var category: String? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseListingViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_text_list, parent, false)
        return CourseListingViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows, so onBindViewHolder is never called for it.
        return items?.size?:0
    }

    override fun onBindViewHolder(holder: CourseListingViewHolder, position: Int) {
        val item = items?.get(position)
        holder.nameView.text = item?.heading
        holder.assigneeView.text = item?.subHeading

        // The item's image URL is loaded into the quote image view on each bind.
        ViewUtils.loadImage(holder.quoteView,item?.imageUrl, null)
    }

    inner class CourseListingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val nameView: TextView = itemView.findViewById(R.id.tv_test_name)
        val assigneeView: TextView = itemView.findViewById(R.id.tv_assignee_name)
        val quoteView: ImageView = itemView.findViewById(R.id.imgDoubleQuotes)

        init {
            itemView.setOnClickListener {
                handleClick(this, it)
            }
        }

        private fun handleClick(viewHolder: CourseListingViewHolder, view: View) {

            // The position is read when the tap happens, not when the row is bound, so a recycled
            // holder opens the deeplink of the row it shows now. An item with no deeplink does
            // nothing.
            items?.get(viewHolder.adapterPosition)?.deeplink?.let {
                DeeplinkHandler.openDeeplink(mContext,it, null)
            }
        }
    }


}
