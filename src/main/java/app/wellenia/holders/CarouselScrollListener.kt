/*
 * Keeps a carousel card's two arrows in step with scrolling, based on which items the layout
 * manager reports as fully visible.
 */
package app.wellenia.holders

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cards.carousel.ActionCarouselAdapter

/**
 * Shows the action carousel's left arrow once its first item is scrolled away, and its right arrow
 * while its last item is not fully in view.
 */
class CarouselScrollListener(
    private val layoutManager: LinearLayoutManager,
    private val holder: CarouselCardHolder,
    private val adapter: ActionCarouselAdapter
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val first = layoutManager.findFirstCompletelyVisibleItemPosition()
        val last = layoutManager.findLastCompletelyVisibleItemPosition()
        // When no item is fully visible the position is -1, which hides the left arrow. INVISIBLE
        // keeps the arrow's space, so the row does not shift.
        holder.leftArrow?.visibility = if (first > 0) View.VISIBLE else View.INVISIBLE
        // With 5 items and item 3 the last fully visible, 3 < 4 shows the right arrow; once item 4
        // is fully visible, the arrow hides.
        holder.rightArrow?.visibility = if (last != RecyclerView.NO_POSITION && last < adapter.itemCount - 1) View.VISIBLE else View.INVISIBLE
    }
}
