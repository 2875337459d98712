// Stand-in for discrete-scrollview's ScaleTransformer.Builder (named f.b0.a.h.c_2 by the callers;
// not served here): a = new Builder, c = setMaxScale, d = setMinScale, e = setPivotX,
// g = setPivotY, b = build. The transformer scales an item from max (centred) to min (far).
package f.b0.a.h

import android.view.View

class c_2 private constructor() {
    private var maxScale = 1f
    private var minScale = 0.8f
    private var pivotX = b_2.b_3.CENTER
    private var pivotY = b_2.c_2.CENTER

    fun c(scale: Float) = apply { maxScale = scale }
    fun d(scale: Float) = apply { minScale = scale }
    fun e(pivot: b_2.b_3) = apply { pivotX = pivot }
    fun g(pivot: b_2.c_2) = apply { pivotY = pivot }
    fun b() = ScaleTransformer(maxScale, minScale, pivotX, pivotY)

    class ScaleTransformer(private val maxScale: Float, private val minScale: Float, private val pivotX: b_2.b_3, private val pivotY: b_2.c_2) {
        /** [distance]: 0 at the centre, 1 a whole width away. */
        fun transformItem(item: View, distance: Float) {
            item.pivotX = when (pivotX) { b_2.b_3.LEFT -> 0f; b_2.b_3.CENTER -> item.width / 2f; b_2.b_3.RIGHT -> item.width.toFloat() }
            item.pivotY = when (pivotY) { b_2.c_2.TOP -> 0f; b_2.c_2.CENTER -> item.height / 2f; b_2.c_2.BOTTOM -> item.height.toFloat() }
            val scale = maxScale - (maxScale - minScale) * distance
            item.scaleX = scale
            item.scaleY = scale
        }
    }

    companion object {
        fun a() = c_2()
    }
}
