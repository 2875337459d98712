/*
 * Shows a list of MyBottomSheetDTO entries as tappable text rows, each with its title and an
 * optional icon at the start. Each holder sets its click listener once, when it is created, and
 * reports the tapped row's position through onItemClick, so the caller maps that position back to
 * its own list.
 */
package app.ui.bottomsheet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO
import co.varys.kagcs.R

class OptionsAdapter(
    private val items: ArrayList<MyBottomSheetDTO>,
    val onItemClick: (Int) -> Unit
) : RecyclerView.Adapter<OptionsAdapter.OptionViewHolder>() {
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        holder.titleView.text = items[position].title
        // The icon is used as a drawable resource id for the start slot, and 0 in the other three
        // slots means no drawable there.
        items[position].icon?.let{
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(it,0,0,0)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_bottom_sheet, parent, false)
        return OptionViewHolder(view)
    }

    inner class OptionViewHolder(view: View): RecyclerView.ViewHolder(view) {

        val titleView: AppCompatTextView = view.findViewById(R.id.tv_title)

        init {
            titleView.setOnClickListener(this::onTitleClicked)
        }

        private fun onTitleClicked(view: View) {
            onItemClick.invoke(adapterPosition)
        }
    }
}
