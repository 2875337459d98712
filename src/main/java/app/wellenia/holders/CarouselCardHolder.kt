/*
 * Binds a dynamic card that holds a horizontally scrolling action carousel. init adds item
 * spacing, a horizontal layout manager and arrow buttons that scroll by 200 pixels per tap. bind
 * then installs a fresh adapter for the card's data. With a background image it shows padded
 * content and hides the arrows; without one it drives the arrows through a scroll listener. The
 * listener from the previous bind is removed first, so rebinding a recycled holder does not stack
 * listeners.
 */
package app.wellenia.holders

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import app.cards.carousel.ActionCarouselAdapter
import app.common.util.ViewUtils
import app.ui.wellenia.DynamicCardViewHolder
import app.util.decoration.SpacingItemDecoration
import co.valmera.app.data.model.wellenia.ActionCarousel.ActionCarouselModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.varys.kagcs.R

class CarouselCardHolder constructor(
    itemView: View,
    viewType: Int,
    mContext: Context
) : DynamicCardViewHolder(itemView, viewType, mContext) {

    /**
     * Matches the -1 the layout manager returns when no item is completely visible.
     */
    private val noPosition = -1
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var actionsCard: CardView
    private var scrollListener: CarouselScrollListener? = null

    init {
        val spacingItemDecoration =
            SpacingItemDecoration(mContext.resources.getDimension(R.dimen.ayp_8dp).toInt(), 0)
        recyclerView?.addItemDecoration(spacingItemDecoration)
        layoutManager = createHorizontalLayoutManager(mContext)
        recyclerView?.layoutManager = createHorizontalLayoutManager(mContext)
        actionsCard = itemView.findViewById(R.id.cv_actions)
        leftArrow?.setOnClickListener {
            recyclerView?.smoothScrollBy(-200, 0)
        }
        rightArrow?.setOnClickListener {
            recyclerView?.smoothScrollBy(200, 0)
        }
    }

    override fun bind(option: WelleNiaModel) {
        val dynamicCard = option
        val cardData = dynamicCard.data
        // If the card carries no ActionCarouselModel, bind changes nothing and the holder keeps
        // its previous content.
        val data = cardData?.data as ActionCarouselModel?
        if (data != null) {
            setTitle(data.title)
            bindViewAll(data.viewAll)
            val layoutManager = recyclerView?.layoutManager as LinearLayoutManager
            val adapter = ActionCarouselAdapter(context, data)
            recyclerView?.adapter = adapter
            // Clearing the old listener before any branch also leaves no listener when the image
            // branch below runs.
            scrollListener?.let { recyclerView?.removeOnScrollListener(it) }
            scrollListener = null

            if (!TextUtils.isEmpty(data.imageUrl)) {
                // With a background image, 16dp of side padding insets the items over it, and the
                // arrows are hidden.
                val padding = ViewUtils.dpToPx(16F)
                ViewUtils.loadBackgroundImage(bgImage, data.imageUrl)
                recyclerView?.setPadding(padding, 0, padding, 0)
                rightArrow?.visibility = View.GONE
                leftArrow?.visibility = View.GONE
            } else {
                recyclerView?.setPadding(0, 0, 0, 0)
                // Both positions are -1 while the new items are not laid out yet, so the arrows
                // are reset to the start state. Otherwise their current visibility is left as it
                // is.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == noPosition &&
                    layoutManager.findLastCompletelyVisibleItemPosition() == noPosition
                ) {
                    // not laid out yet, so the list starts at the first item
                    rightArrow?.visibility = View.VISIBLE
                    leftArrow?.visibility = View.INVISIBLE
                }
                val listener = CarouselScrollListener(
                    layoutManager,
                    this
                , adapter
                )
                scrollListener = listener
                recyclerView?.addOnScrollListener(listener)
            }
        }
    }
}
