/*
 * A button whose enabled state also sets its opacity, and whose label can be swapped for an
 * ellipsis shown after a leading icon.
 */
package co.valmera.app.ui.common.view

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatButton

/** The login sheet's submit button: dimmed while it takes no clicks, with an icon before its label. */
class SubmitButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatButton(context, attrs) {

    fun setSubmitEnabled(enabled: Boolean) {
        isEnabled = enabled
        // Full opacity when enabled and half when disabled; for example, false gives alpha 0.5.
        alpha = if (enabled) 1f else 0.5f
    }

    /** Shows [label] with [icon] before it, or an ellipsis in its place while [loading]. */
    fun setSubmitLabel(loading: Boolean, label: String, @DrawableRes icon: Int) {
        text = if (loading) "\u2026" else label
        // The icon goes at the start edge, which follows the layout direction. Passing 0 as the
        // icon leaves no drawable there.
        setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
    }
}
