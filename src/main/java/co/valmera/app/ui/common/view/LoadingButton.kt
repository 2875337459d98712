/*
 * A button that disables itself while loading and swaps its text for an ellipsis, then restores
 * the saved text afterwards.
 */
package co.valmera.app.ui.common.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/** A button that, while loading, takes no clicks and shows an ellipsis in place of its text. */
class LoadingButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatButton(context, attrs) {

    private var label: CharSequence? = null

    fun showLoading(loading: Boolean) {
        // The enabled flag doubles as the loading state. A repeated call with the same value
        // returns here, so the ellipsis never overwrites the saved label.
        if (loading == !isEnabled) return
        isEnabled = !loading
        if (loading) {
            label = text
            text = "\u2026"
        } else {
            text = label
        }
    }
}
