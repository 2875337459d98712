/*
 * Shows short text items whose heading and color come from each item model, and handles taps on
 * them. Each tap sends a card-click analytics event with a fixed card type and the item's
 * deeplink, then opens that deeplink. Binding only sets text and color, so all click handling
 * lives in the holder's listener, which is set once in init.
 */
package app.cards.carousel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.common.AnalyticsTracker
import app.common.util.AppConstants
import app.common.util.DeeplinkHandler
import app.common.util.ViewUtils
import co.valmera.app.data.model.wellenia.StaggeredText.StaggeredTextItemModel
import co.varys.kagcs.R

@Suppress("REDUNDANT_ELSE_IN_WHEN", "UNNECESSARY_NOT_NULL_ASSERTION", "UNUSED_ANONYMOUS_PARAMETER", "VARIABLE_WITH_REDUNDANT_INITIALIZER")
class StaggeredTextAdapter(private val context: Context, private val items: ArrayList<StaggeredTextItemModel>?) :
    RecyclerView.Adapter<StaggeredTextAdapter.StaggeredTextViewHolder>() {

    /**
     * Built once from the adapter's context and reused for every holder it creates.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var title: String? = null

    override fun getItemCount(): Int {
        // A null list gives zero items, so no bind is ever requested.
        items ?: return 0
        return items.size
    }

    override fun onBindViewHolder(holder: StaggeredTextViewHolder, position: Int) {
        val staggeredTextItem = items?.get(position)
        // A null item skips binding for this holder.
        staggeredTextItem?.let {
            holder.heading.text = it.heading
            // The item's color is used when set; otherwise the hex string is passed as the
            // fallback.
            ViewUtils.setTextColorOrDefault(holder.heading, it.color, "#000000")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StaggeredTextViewHolder {
        // attachToRoot is false because RecyclerView attaches the view itself.
        val v: View = inflater.inflate(R.layout.staggered_item, parent, false)
        return StaggeredTextViewHolder(v)
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    inner class StaggeredTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val heading: TextView = itemView.findViewById(R.id.heading)

        init {
            itemView.setOnClickListener {
                onItemClick(it)
            }
        }

        private fun onItemClick(view: View) {
            val cardType = AppConstants.CardType.STAGGERED_TEXT.name
            // This analytics call passes -1 in place of a position, null in place of a CTA, and
            // the item's deeplink as the last argument.
            AnalyticsTracker.trackCardClick(context, -1, cardType, null, items?.get(adapterPosition)?.deeplink)

            // The deeplink is looked up again at the current adapter position; an item without one
            // does nothing further.
            items?.get(adapterPosition)?.deeplink?.let {
                DeeplinkHandler.openDeeplink(context, it)
            }
        }
    }
}
