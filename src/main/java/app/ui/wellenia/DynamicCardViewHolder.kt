/*
 * Looks up every view any card layout might contain once, at construction, so each reference is
 * null when the inflated layout lacks that id and subclasses reach the ones present through safe
 * calls. Subclasses fill these views in bind from a WelleNiaModel and can reuse shared helpers
 * that build layout managers for nested lists, show pager dots only for several pages, hide empty
 * titles and wire a view-all link to its deeplink. The holder's Context is kept so such click
 * handlers can open deeplinks.
 */
package app.ui.wellenia

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.ViewPager
import app.common.util.AppConstants
import app.common.util.DeeplinkHandler
import co.valmera.app.data.model.wellenia.CTAModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.ui.custom.HeightWrappingViewPager
import co.varys.kagcs.R
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.tabs.TabLayout

/**
 * Base ViewHolder class for dynamic cards.
 * This class contains all the properties that might be needed across different card types.
 * Individual card ViewHolders will extend this class and override the bind method.
 */
abstract class DynamicCardViewHolder(
    itemView: View,
    val viewType: Int,
    mContext: Context
) : RecyclerView.ViewHolder(itemView) {

    val context: Context = mContext

    /**
     * Not looked up from itemView; stays null unless a subclass assigns it.
     */
    var ratingBar: AppCompatRatingBar? = null
    /**
     * Starts at the INVALID value of AppConstants.YesNo and is mutable, so a subclass can record a
     * different value later.
     */
    var state: Int = AppConstants.YesNo.INVALID.value
    
    // Common properties
    val emblemOneText: AppCompatTextView? = itemView.findViewById(R.id.emblemOneText)
    val emblemTwoText: AppCompatTextView? = itemView.findViewById(R.id.emblemTwoText)
    val subheading: AppCompatTextView? = itemView.findViewById(R.id.tv_subheading)
    /**
     * Declared var, unlike its neighbours, so a subclass may swap in another view.
     */
    var emblemText: AppCompatTextView? = itemView.findViewById(R.id.tv_emblem)
    val image: ImageView? = itemView.findViewById(R.id.image)
    val bgImage: ImageView? = itemView.findViewById(R.id.bgimage)
    val emblemOneIcon: ImageView? = itemView.findViewById(R.id.emblemOneIcon)
    val emblemTwoIcon: ImageView? = itemView.findViewById(R.id.emblemTwoIcon)
    val heading: AppCompatTextView? = itemView.findViewById(R.id.tv_heading)
    val headingOne: AppCompatTextView? = itemView.findViewById(R.id.tv_heading_one)
    val headingIcon: ImageView? = itemView.findViewById(R.id.ivHeadingIcon)
    /**
     * A plain pager; cards whose height follows the current page use adjustableViewPager below,
     * found under a different id.
     */
    val viewPager: ViewPager? = itemView.findViewById(R.id.viewPager)
    val mediaImage: ImageView? = itemView.findViewById(R.id.img_media)
    val videoIcon: ImageView? = itemView.findViewById(R.id.videoIcon)
    val feedbackInput: EditText? = itemView.findViewById(R.id.edit_feedback_input)
    val submitFeedback: TextView? = itemView.findViewById(R.id.tv_submit_feedback)
    val cta: TextView? = itemView.findViewById(R.id.cta)
    val ctaIcon: AppCompatImageView? = itemView.findViewById(R.id.iv_cta)
    val ctaLayout: LinearLayoutCompat? = itemView.findViewById(R.id.ll_cta)
    val backgroundImage: ImageView? = itemView.findViewById(R.id.img_background)
    val content: View? = itemView.findViewById(R.id.content)
    /**
     * Null for layouts without a shimmer container, so any start or stop must go through a safe
     * call.
     */
    val shimmerView: ShimmerFrameLayout? = itemView.findViewById(R.id.shimmer_view_container)

    // Layout specific views
    val recyclerView: RecyclerView? = itemView.findViewById(R.id.recyclerView)
    /**
     * Paired with dotsLayout, whose visibility setDotsVisibility controls from a page count.
     */
    val adjustableViewPager: HeightWrappingViewPager? = itemView.findViewById(R.id.adjustable_view_pager)
    val dotsLayout: TabLayout? = itemView.findViewById(R.id.dotsLayout)
    val title: TextView? = itemView.findViewById(R.id.title)
    val viewAll: TextView? = itemView.findViewById(R.id.viewAll)
    val description: TextView? = itemView.findViewById(R.id.description)
    val emblemIcon: ImageView? = itemView.findViewById(R.id.img_emblem_icon)
    val leftArrow: ImageView? = itemView.findViewById(R.id.tv_left_arrow)
    val rightArrow: ImageView? = itemView.findViewById(R.id.tv_right_arrow)
    /**
     * Like every lookup here, resolved once per holder, so changing a layout's ids means changing
     * these references too.
     */
    val facultyNotAdded: TextView? = itemView.findViewById(R.id.faculty_not_added_tv)

    // Layout managers
    fun createHorizontalLayoutManager(mContext: Context): LinearLayoutManager = 
        LinearLayoutManager(mContext).apply {
            // Each call returns a new manager, since a RecyclerView cannot share one with another
            // list.
            orientation = LinearLayoutManager.HORIZONTAL
        }

    fun createVerticalLayoutManager(mContext: Context): LinearLayoutManager = 
        LinearLayoutManager(mContext).apply {
            // Vertical counterpart of the helper above; both use the context passed in, not the
            // holder's own.
            orientation = LinearLayoutManager.VERTICAL
        }

    /**
     * Vertical staggered grid with spanCount columns; for example, 2 gives two columns, each
     * stacking items at their own heights.
     */
    fun createStaggeredLayoutManager(mContext: Context, spanCount: Int): StaggeredGridLayoutManager =
        StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)

    /**
     * Fixed at two rows that scroll sideways, with no span parameter.
     */
    fun createHorizontalStaggeredLayoutManager(): RecyclerView.LayoutManager =
        StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL)

    fun setDotsVisibility(count: Int) {
        // Dots appear only for more than one page: a count of 0 or 1 hides them, 3 shows them.
        if (count > 1) {
            dotsLayout?.visibility = View.VISIBLE
        } else {
            dotsLayout?.visibility = View.GONE
        }
    }

    fun setTitle(titleText: String?) {
        // Null and empty text both hide the title; the old text stays on the hidden view until the
        // next non-empty call.
        if (titleText.isNullOrEmpty()) {
            title?.visibility = View.GONE
        } else {
            title?.text = titleText
            title?.visibility = View.VISIBLE
        }
    }

    fun bindViewAll(viewAllModel: CTAModel?) {
        // A null model hides the link; a model with a null deeplink still shows its text, but a
        // tap does nothing.
        if (viewAllModel != null) {
            viewAll?.text = viewAllModel.text
            viewAll?.visibility = View.VISIBLE
            // Setting the listener on every bind replaces the previous one, so a recycled holder
            // does not open the last card's link.
            viewAll?.setOnClickListener {
                viewAllModel.deeplink?.let {
                    DeeplinkHandler.openDeeplink(context, it, null)
                }
            }
        } else {
            viewAll?.visibility = View.GONE
        }
    }

    // Abstract method for binding data
    abstract fun bind(data: WelleNiaModel)
}
