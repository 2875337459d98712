/*
 * Builds its rows in code, with no layouts. RecipientHeader and RecipientItem become TextViews,
 * and anything else in the list, ItemSeparator included, becomes a one-pixel rule. The view type
 * from getItemViewType decides which view is made, and binding writes text only into TextView
 * rows.
 */
package e.a.a.l.b.r0.l.courseoverview

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.varys.kagcs.R

/** A section title of a restrictions sheet. */
class RecipientHeader(val title: String?, val isSubHeading: Boolean = false)

/** One line of a restrictions sheet, numbered from 1 when [number] is set. */
class RecipientItem(val text: String?, val number: Int = 0)

/** A rule between two sections of a restrictions sheet. */
class ItemSeparator

/** The rows of a restrictions sheet: section titles, their lines and the rules between sections. */
class RecipientListAdapter(private val items: List<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = when (items[position]) {
        is RecipientHeader -> HEADER
        is RecipientItem -> ITEM
        else -> SEPARATOR
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val padding = parent.resources.getDimensionPixelSize(R.dimen.course_overview_padding)
        val view = if (viewType == SEPARATOR) View(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
            setBackgroundColor(ContextCompat.getColor(parent.context, R.color.colorSecondaryText))
        } else TextView(parent.context).apply {
            // Vertical padding is half the horizontal: with a 16px dimension a row gets 16, 8, 16,
            // 8.
            setPadding(padding, padding / 2, padding, padding / 2)
            // Headers are bold, and items keep the default typeface.
            if (viewType == HEADER) setTypeface(typeface, Typeface.BOLD)
        }
        // An empty holder is enough, since binding reads itemView directly.
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Separator rows are plain Views, so they stop here.
        val text = holder.itemView as? TextView ?: return
        // Number 3 with text "Read" shows "3. Read", and 0 or less shows the text alone. A null
        // text in a numbered row is written as "null" by the template.
        when (val item = items[position]) {
            is RecipientHeader -> text.text = item.title
            is RecipientItem -> text.text = if (item.number > 0) "${item.number}. ${item.text}" else item.text
        }
    }

    companion object {
        private const val HEADER = 0
        private const val ITEM = 1
        private const val SEPARATOR = 2
    }
}
