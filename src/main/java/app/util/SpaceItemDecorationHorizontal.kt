/*
 * Adds fixed horizontal gaps around list items through their item offsets.
 */
package app.util

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Puts [space] px on both sides of each item of a horizontal list. */
class SpaceItemDecorationHorizontal(private val space: Int, context: Context) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Both sides get the space, so neighbours sit 2 × space apart: with space 8, items are 16
        // px apart and 8 px from each end.
        outRect.left = space
        outRect.right = space
    }
}
