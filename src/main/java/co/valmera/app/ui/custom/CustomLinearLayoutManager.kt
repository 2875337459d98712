/*
 * A vertical linear layout manager that catches an IndexOutOfBoundsException thrown during a
 * layout pass. It logs the exception instead of letting it escape.
 */
package co.valmera.app.ui.custom

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The feed's vertical layout manager. Cards change size as their data arrives; an inconsistency
 * RecyclerView reports during such a relayout is dropped instead of crashing the feed.
 */
class CustomLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            // The exception is only logged and not rethrown, so that layout pass simply ends
            // early.
            app.common.util.ResourceUtils.logException(e)
        }
    }
}
