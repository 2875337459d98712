// Stand-in for discrete-scrollview's ScaleTransformer and its Builder (not served here). The
// transformer scales an item from max (centred) to min (far).
package com.yarolegovich.discretescrollview.transform

import android.view.View

class ScaleTransformer private constructor(private val maxScale: Float, private val minScale: Float, private val pivotX: Pivot.X, private val pivotY: Pivot.Y) {
    /** [distance]: 0 at the centre, 1 a whole width away. */
    fun transformItem(item: View, distance: Float) {
        item.pivotX = when (pivotX) { Pivot.X.LEFT -> 0f; Pivot.X.CENTER -> item.width / 2f; Pivot.X.RIGHT -> item.width.toFloat() }
        item.pivotY = when (pivotY) { Pivot.Y.TOP -> 0f; Pivot.Y.CENTER -> item.height / 2f; Pivot.Y.BOTTOM -> item.height.toFloat() }
        val scale = maxScale - (maxScale - minScale) * distance
        item.scaleX = scale
        item.scaleY = scale
    }

    class Builder {
        private var maxScale = 1f
        private var minScale = 0.8f
        private var pivotX = Pivot.X.CENTER
        private var pivotY = Pivot.Y.CENTER

        fun setMaxScale(scale: Float) = apply { maxScale = scale }
        fun setMinScale(scale: Float) = apply { minScale = scale }
        fun setPivotX(pivot: Pivot.X) = apply { pivotX = pivot }
        fun setPivotY(pivot: Pivot.Y) = apply { pivotY = pivot }
        fun build() = ScaleTransformer(maxScale, minScale, pivotX, pivotY)
    }
}
