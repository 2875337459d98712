// Stand-in for com.yarolegovich:discrete-scrollview's DiscreteScrollView (not served here): a
// horizontal RecyclerView that snaps one item to the centre and lets an item transformer scale
// the items by their distance from it. Called members only.
package com.yarolegovich.discretescrollview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.yarolegovich.discretescrollview.transform.ScaleTransformer

class DiscreteScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    private val snapHelper = LinearSnapHelper()
    private var transformer: ScaleTransformer? = null

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        snapHelper.attachToRecyclerView(this)
    }

    /** The adapter position of the item snapped to the centre. */
    val currentItem: Int
        get() = snapHelper.findSnapView(layoutManager)?.let { getChildAdapterPosition(it) } ?: 0

    fun setItemTransformer(transformer: ScaleTransformer) {
        this.transformer = transformer
    }

    /**
     * Items are scaled only once a scroll happens; the real view also transforms them at its first
     * layout.
     */
    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        val t = transformer ?: return
        val centre = width / 2f
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Unsigned, where the library passes a signed position.
            val distance = kotlin.math.abs((child.left + child.right) / 2f - centre) / width.coerceAtLeast(1)
            t.transformItem(child, distance.coerceIn(0f, 1f))
        }
    }
}
