/*
 * Paints a thin drawable line along the bottom edge of the list rows RecyclerView has laid out,
 * drawn beneath the items in onDraw.
 */
package app.util

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView

/** Draws [divider] under every row of a vertical list but the last. */
class DividerItemDecoration(private val divider: Drawable) : RecyclerView.ItemDecoration() {
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Loops over the attached child views, not adapter positions, and stops one short, so the
        // last child on screen gets no line.
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            val top = child.bottom
            // The line spans the list inside its side padding and is at least 1 px tall: a
            // drawable whose intrinsicHeight is -1, such as a plain colour, still gets a 1 px
            // line.
            divider.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + divider.intrinsicHeight.coerceAtLeast(1))
            divider.draw(c)
        }
    }
}
