// Stands in for the SimpleTooltip library (not served), under the names the code uses: a tooltip
// that its builder j_2 makes and that shows its content view in a PopupWindow below its anchor.
package j.b.a.a

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

class f_2 private constructor(private val anchor: View?, content: View, background: Int, outsideDismiss: Boolean) {
    private val popup = PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
        setBackgroundDrawable(ColorDrawable(background))
        isOutsideTouchable = outsideDismiss
    }

    /** Shows the tooltip below its anchor. */
    fun P() {
        anchor?.let { popup.showAsDropDown(it) }
    }

    /** Whether it shows. */
    fun O(): Boolean = popup.isShowing

    fun M() = popup.dismiss()

    /** The builder: anchor (F), content view (J), background colour (H), outside-touch dismissal (L). */
    class j_2(private val context: Context) {
        private var anchor: View? = null
        private var content: View? = null
        private var background = 0
        private var outsideDismiss = true

        fun F(anchorView: View?) = apply { anchor = anchorView }
        fun J(view: View, textViewId: Int) = apply { content = view }
        fun H(color: Int) = apply { background = color }
        /** Gravity, inside-touch dismissal, animation, overlay, arrow and its direction: taken, not drawn. */
        fun M(gravity: Int) = this
        fun L(dismissOnOutsideTouch: Boolean) = apply { outsideDismiss = dismissOnOutsideTouch }
        fun K(dismissOnInsideTouch: Boolean) = this
        fun G(animated: Boolean) = this
        fun O(transparentOverlay: Boolean) = this
        fun P(showArrow: Boolean) = this
        fun N(arrowDirection: Int) = this
        fun I() = f_2(anchor, content ?: View(context), background, outsideDismiss)
    }
}
