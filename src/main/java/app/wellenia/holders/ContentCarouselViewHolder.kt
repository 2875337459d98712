package app.wellenia.holders

import android.content.Context
import android.os.Handler
import android.view.View
import app.cards.carousel.CarouselAdapter
import app.common.util.logException
import app.ui.wellenia.DynamicCardViewHolder
import app.util.SpaceItemDecorationHorizontal
import co.valmera.app.data.model.wellenia.ContentCarousel.ContentCarouselModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.varys.kagcs.R

class ContentCarouselViewHolder(itemView: View, viewType: Int, mContext: Context) :
    DynamicCardViewHolder(itemView, viewType, mContext) {

    /**
     * Delay in milliseconds before the first step and between every later step.
     */
    val carouselDelay = 2400L
    var autoScrollHandler: Handler?= null

    init {
        recyclerView?.layoutManager = createHorizontalLayoutManager(mContext)

        val itemDecoration =
            SpaceItemDecorationHorizontal(
                mContext.resources.getDimension(R.dimen.aya_4sp).toInt(),
                mContext
            )

        recyclerView?.addItemDecoration(itemDecoration)
        // The no-argument Handler uses the looper of the thread that builds the holder, which is
        // the thread run() executes on when it touches recyclerView.
        autoScrollHandler = android.os.Handler()
    }

    override fun bind(option: WelleNiaModel) {

        val data = option.data?.data as ContentCarouselModel?
        val adapter = CarouselAdapter(context, data?.images, data?.title)

        setTitle(data?.title)

        bindViewAll(data?.viewAll)

        recyclerView?.adapter = adapter

        // Drops any loop posted by an earlier bind, so loops do not stack on rebind and a card
        // with autoScroll off stops moving.
        autoScrollHandler?.removeCallbacksAndMessages(null)

        if (data?.autoScroll == 1) {
            try {
                // Scrolls forward to the last item, then back to the first, and repeats
                autoScrollHandler?.postDelayed(object : Runnable {

                    // This position belongs to the Runnable and starts at 0; it does not follow
                    // manual swipes.
                    var position = 0
                    var forward = true

                    override fun run() {
                        recyclerView?.adapter?.let { adapter ->
                            if (position < adapter.itemCount) {

                                // With 3 items the positions go 1, 2, 1, 0, 1 and so on; the first
                                // item sets the direction forward and the last item sets it
                                // backward.
                                if (position == 0) {
                                    forward = true
                                } else if (position == adapter.itemCount - 1) {
                                    forward = false
                                }

                                position = if (forward) position.plus(1) else position.minus(1)

                                recyclerView?.smoothScrollToPosition(position)
                                // Reposts the same Runnable, so the loop runs until the guard
                                // fails or the next bind clears the handler.
                                autoScrollHandler?.postDelayed(this, carouselDelay)
                            }
                        }
                    }
                }, carouselDelay)
            } catch (e: Exception) {
                e.logException()
            }

        }
    }
}
