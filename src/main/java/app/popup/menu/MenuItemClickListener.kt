/*
 * Handles clicks on the rows of a popup menu. A tap recolours the entries so only the tapped one
 * is highlighted, then turns the view id into an index, fetches the data for that index and runs
 * the action. Highlighting reads the TextView children of the popup's menu_container, so it is
 * skipped when the popup or container is absent, but the action still runs.
 */
package app.popup.menu

import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import co.varys.kagcs.R.id as ViewIds
import co.varys.kagcs.R

class MenuItemClickListener<Data>(
    private val dataProvider: (Int) -> Data,
    private val action: (Data) -> Unit,
    private val idOffset: Int,
    private val popupWindow: PopupWindow?
): View.OnClickListener {


    /**
     * Only direct TextView children are collected. A tap on a view that is not a TextView passes
     * null, which leaves every entry white.
     */
    fun highlightMenuItems(view: View?) {
        val items = ArrayList<TextView>()
        popupWindow?.contentView?.findViewById<LinearLayout>(ViewIds.menu_container)?.let { menuContainer ->
            if (menuContainer.childCount > 0) {
                for (i in 0 until menuContainer.childCount) {
                    val child = menuContainer.getChildAt(i)
                    if (child is TextView) {
                        items.add(child)
                    }
                }
            }
            (view as? TextView).let { highlightSelected(it, items) }
        }
    }

    /**
     * Every entry is painted white first, so the entry highlighted by the previous tap loses its
     * colour before the selected one gets colorPrimary.
     */
    fun highlightSelected(selected: TextView?, items: List<TextView>) {
        for (item in items) {
            val textString = SpannableString(item.text)
            textString.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(item.context, R.color.white)),
                    0, textString.length, 0)
            item.text = textString
        }
        selected?.let {
            val textString = SpannableString(it.text)
            textString.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(it.context, R.color.colorPrimary)),
                    0, it.text.length, 0)
            it.text = textString
        }
    }

    override fun onClick(view: View?) {
        view?.apply {
            highlightMenuItems(this)
            // Each menu view's id must be idOffset plus its index. For example, an offset of 100
            // and an id of 102 give index 2.
            val index = id - idOffset
            val data = dataProvider(index)
            action(data)
        }
    }

}
