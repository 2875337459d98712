/*
 * Wraps a Context with the row so the row can reach its screen, using BaseActivity features when
 * the context is one and falling back otherwise.
 */
package app.ui.base

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.base.BaseActivity

/** A row that speaks to its screen: shows it a message, hides its keyboard. */
open class ContextViewHolder(private val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun showMessage(message: String) {
        // A BaseActivity shows the message through its own showMessage, with true passed. Any
        // other context gets a short Toast.
        if (context is BaseActivity) context.showMessage(message, true)
        else Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun hideKeyboard() {
        (context as? BaseActivity)?.hideKeyboard()
    }
}
