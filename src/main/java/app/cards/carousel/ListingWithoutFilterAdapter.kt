/*
 * Shows listing items, each with a heading, a subheading and a footer made of two
 * heading/subheading pairs and up to two colored emblems. Tapping an item opens that item's
 * deeplink. Emblems are shown only when their text is non-empty. Because RecyclerView reuses
 * holders, each bind sets the visibility of both emblems explicitly, so an emblem left over from
 * an earlier item does not stay on screen.
 */
package app.cards.carousel

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.util.DeeplinkHandler
import app.common.util.ResourceUtils
import app.common.util.ViewUtils
import co.valmera.app.data.model.wellenia.ListingWithoutFilter.ListingWithoutFilterItemModel
import co.varys.kagcs.R

class ListingWithoutFilterAdapter(
    private val context: Context,
    private val items: ArrayList<ListingWithoutFilterItemModel>?
) : RecyclerView.Adapter<ListingWithoutFilterAdapter.ListingWithoutFilterViewHolder>() {

    private var title: String? = null

    override fun getItemCount(): Int {
        // A null list counts as zero items.
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: ListingWithoutFilterViewHolder, position: Int) {
        val item = items?.get(position)
        // The shape is looked up twice, once for each emblem, and each emblem's background color
        // is applied to its own lookup.
        val logo1Background: Drawable? = ResourceUtils.getDrawable(R.drawable.shape_rectangle_filled_white_outline_gray_r17, context)
        val logo2Background: Drawable? = ResourceUtils.getDrawable(R.drawable.shape_rectangle_filled_white_outline_gray_r17, context)
        item?.let {
            holder.heading.text = it.heading
            holder.subHeading.text = it.subHeading

            // With a null footer, all four footer texts below are set to null, which clears them
            // instead of leaving text from the earlier item.
            val footer = it.footer
            holder.heading1.text = footer?.heading1
            holder.subHeading1.text = footer?.subHeading1

            holder.heading2.text = footer?.heading2
            holder.subHeading2.text = footer?.subHeading2

            // A missing footer, a missing emblem or null text all become "", so one isNotEmpty
            // check covers every case.
            val emblem1Text: String = footer?.emblem1?.text ?: ""
            if (emblem1Text.isNotEmpty()) {
                holder.emblem1.visibility = View.VISIBLE
                holder.emblem1.text = emblem1Text
                ViewUtils.setTextColorOrDefault(holder.emblem1, footer?.emblem1?.color, "#F5A623")
                // The emblem's bgColor is applied to the background drawable, with the same hex
                // string as the fallback.
                ViewUtils.setBackgroundTintOrDefault(logo1Background, holder.emblem1, footer?.emblem1?.bgColor, "#F5A623")
            } else {
                // Hiding is needed as well as showing: a recycled holder that showed an emblem
                // would otherwise keep it for an item that has none.
                holder.emblem1.visibility = View.GONE
            }

            val emblem2Text: String = footer?.emblem2?.text ?: ""
            if (emblem2Text.isNotEmpty()) {
                holder.emblem2.visibility = View.VISIBLE
                holder.emblem2.text = emblem2Text
                ViewUtils.setTextColorOrDefault(holder.emblem2, footer?.emblem2?.color, "#F5A623")
                ViewUtils.setBackgroundTintOrDefault(logo2Background, holder.emblem2, footer?.emblem2?.bgColor, "#F5A623")
            } else {
                holder.emblem2.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListingWithoutFilterViewHolder {
        // Inflates with the parent's context, so the item view picks up the parent's theme.
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.item_payment_card, parent, false)
        return ListingWithoutFilterViewHolder(v)
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    inner class ListingWithoutFilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val heading: TextView = itemView.findViewById(R.id.heading)
        val subHeading: TextView = itemView.findViewById(R.id.subHeading)
        val heading1: TextView = itemView.findViewById(R.id.heading1)
        val subHeading1: TextView = itemView.findViewById(R.id.subHeading1)
        val heading2: TextView = itemView.findViewById(R.id.heading2)
        val subHeading2: TextView = itemView.findViewById(R.id.subHeading2)
        val emblem1: TextView = itemView.findViewById(R.id.emblem1)
        val emblem2: TextView = itemView.findViewById(R.id.emblem2)
        val threeDotsContainer: LinearLayout = itemView.findViewById(R.id.ll_threedots)

        init {
            itemView.setOnClickListener {
                onItemClick(it)
            }
        }

        private fun onItemClick(view: View) {
            // Reads the item at the holder's current adapter position, so the click matches the
            // item bound there now.
            items?.get(adapterPosition)?.deeplink?.let {
                DeeplinkHandler.openDeeplink(context, it)
            }
        }
    }
}
