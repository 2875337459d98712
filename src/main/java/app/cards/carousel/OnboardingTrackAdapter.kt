/*
 * Renders onboarding tracks as rows that show a title, a description, a trailing icon and an
 * optional emblem label, and opens a track's deeplink on tap. Every bind step after the title runs
 * inside a try block. An exception is logged and ends that bind early, so the steps already done
 * stay applied and the rest are skipped. The emblem container is shown or hidden on every bind to
 * suit recycled holders.
 */
package app.cards.carousel

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.common.util.DeeplinkHandler
import app.common.util.ResourceUtils
import app.common.util.ViewUtils
import co.valmera.app.data.model.wellenia.onboarding.OnboardingModel
import co.varys.kagcs.R

@Suppress("REDUNDANT_ELSE_IN_WHEN", "UNNECESSARY_NOT_NULL_ASSERTION", "UNUSED_ANONYMOUS_PARAMETER", "VARIABLE_WITH_REDUNDANT_INITIALIZER")
class OnboardingTrackAdapter(private val context: Context, private val tracks: ArrayList<OnboardingModel.OnboardingTrack>?) :
    RecyclerView.Adapter<OnboardingTrackAdapter.OnboardingTrackViewHolder>() {

    private var title: String? = null

    override fun getItemCount(): Int {
        // A null list counts as zero items.
        return tracks?.size ?: 0
    }

    override fun onBindViewHolder(holder: OnboardingTrackViewHolder, position: Int) {
        val track = tracks?.get(position)
        // Set before the try block, so the heading still shows if any later styling throws.
        holder.title.text = track?.heading
        // Example: an emblem bgColor that Color.parseColor cannot read throws
        // IllegalArgumentException after the container is made visible and the label text is set,
        // so the emblem appears untinted and the error is logged.
        try {
            // A null headingColor is replaced with the same string before the call, so the helper
            // always gets a non-null color.
            ViewUtils.setTextColorOrDefault(holder.title, track?.headingColor ?: "#DE000000", "#DE000000")
            holder.subtitle.text = track?.description
            ViewUtils.setTextColorOrDefault(holder.subtitle, track?.descriptionColor ?: "#99000000", "#99000000")

            // The chevron drawable is loaded from the item view's context and passed as the
            // default for when the track has no icon.
            ViewUtils.setIcon(holder.icon, track?.icon, ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_chevron_right_black))

            // TextUtils.isEmpty is true for both null and "", so a missing emblem, or an emblem
            // without text, takes the else branch.
            if (!TextUtils.isEmpty(track?.emblem?.text ?: "")) {
                holder.emblemContainer.visibility = View.VISIBLE
                holder.label.text = track?.emblem?.text ?: ""
                ViewUtils.setTextColorOrDefault(holder.label, track?.emblem?.color ?: "#DE000000", "#DE000000")
                // The tint goes onto the container's existing background drawable; a null bgColor
                // is parsed as the fallback string.
                ViewUtils.setTint(holder.emblemContainer.background, Color.parseColor(track?.emblem?.bgColor ?: "#FFFFFF"))
            } else {
                // Needed for recycled holders that showed an emblem for an earlier track.
                holder.emblemContainer.visibility = View.GONE
            }

        } catch (e: Exception) {
            ResourceUtils.logException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OnboardingTrackViewHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.item_progress_track, parent, false)
        return OnboardingTrackViewHolder(v)
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    inner class OnboardingTrackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title_heading)
        val subtitle: TextView = itemView.findViewById(R.id.tv_title_subheading)
        val label: TextView = itemView.findViewById(R.id.title_label_heading)
        val emblemContainer: LinearLayout = itemView.findViewById(R.id.ll_label_container_heading)
        val icon: ImageView = itemView.findViewById(R.id.iv_right)

        init {
            itemView.setOnClickListener {
                onItemClick(it)
            }
        }

        private fun onItemClick(view: View) {
            // Uses the holder's current adapter position at click time; a track without a deeplink
            // does nothing.
            tracks?.get(adapterPosition)?.deeplink?.let {
                DeeplinkHandler.openDeeplink(context, it)
            }
        }
    }
}
