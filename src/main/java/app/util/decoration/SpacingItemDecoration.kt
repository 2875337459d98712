/*
 * Spaces list items apart through item offsets and leaves the first item flush at the start.
 */
package app.util.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Puts [horizontal] px between the items of a list and [vertical] px above and below each. */
class SpacingItemDecoration(private val horizontal: Int, private val vertical: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only positions above 0 get a left gap. With horizontal 12, item 0 has none and each
        // later item has 12 px before it; a view with no adapter position (-1) gets none.
        if (parent.getChildAdapterPosition(view) > 0) outRect.left = horizontal
        outRect.top = vertical
        outRect.bottom = vertical
    }
}
