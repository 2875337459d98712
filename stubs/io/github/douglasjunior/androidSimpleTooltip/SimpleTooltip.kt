// Stands in for the SimpleTooltip library (not served): a tooltip that its Builder makes and that
// shows its content view in a PopupWindow below its anchor.
package io.github.douglasjunior.androidSimpleTooltip

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

class SimpleTooltip private constructor(private val anchor: View?, content: View, background: Int, outsideDismiss: Boolean) {
    private val popup = PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
        setBackgroundDrawable(ColorDrawable(background))
        isOutsideTouchable = outsideDismiss
    }

    /** Shows the tooltip below its anchor. */
    fun show() {
        anchor?.let { popup.showAsDropDown(it) }
    }

    fun isShowing(): Boolean = popup.isShowing

    fun dismiss() = popup.dismiss()

    class Builder(private val context: Context) {
        private var anchor: View? = null
        private var content: View? = null
        private var background = 0
        private var outsideDismiss = true

        fun anchorView(anchorView: View?) = apply { anchor = anchorView }
        // The text view id is ignored; the real builder writes its text into that view.
        fun contentView(view: View, textViewId: Int) = apply { content = view }
        fun backgroundColor(color: Int) = apply { background = color }
        /** Gravity, inside-touch dismissal, animation, overlay, arrow and its direction: taken, not drawn. */
        fun gravity(gravity: Int) = this
        fun dismissOnOutsideTouch(dismissOnOutsideTouch: Boolean) = apply { outsideDismiss = dismissOnOutsideTouch }
        fun dismissOnInsideTouch(dismissOnInsideTouch: Boolean) = this
        fun animated(animated: Boolean) = this
        fun transparentOverlay(transparentOverlay: Boolean) = this
        fun showArrow(showArrow: Boolean) = this
        fun arrowDirection(arrowDirection: Int) = this
        // A null anchor is accepted here, where the real build() rejects it; show() then does
        // nothing.
        fun build() = SimpleTooltip(anchor, content ?: View(context), background, outsideDismiss)
    }
}
