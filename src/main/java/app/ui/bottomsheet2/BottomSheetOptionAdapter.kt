/*
 * Shows a list of bottom-sheet options, each row with a text title and an icon loaded by Glide,
 * and reports taps through OptionClickListener. onCreateViewHolder inflates one row layout.
 * onBindViewHolder fills that row from the option at its position and sets a click listener that
 * passes the option's deeplink, which may be null, to the listener.
 */
package app.ui.bottomsheet2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.chatV2.BottomSheetOption
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.varys.kagcs.R
import co.varys.kagcs.R.id as ViewIds
import com.bumptech.glide.Glide

/**
 * The options list is held by reference and is never changed here, so its size is the item count.
 */
class BottomSheetOptionAdapter(
    val options: ArrayList<BottomSheetOption>,
    val interaction: OptionClickListener,
) : RecyclerView.Adapter<BottomSheetOptionAdapter.OptionViewHolder>() {

    override fun getItemCount(): Int = options.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_bottom_sheet_option_item, parent, false)
        return OptionViewHolder(view)
    }

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        holder.bind(options[position])
        // A new listener is set on every bind, replacing the one left from the holder's previous
        // row.
        holder.itemView.setOnClickListener {
            interaction.onDeeplinkClick(options[position].deeplink)
        }
    }

    class OptionViewHolder(
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView) {

        var titleView: TextView = itemView.findViewById(ViewIds.tvOptionTitle)
        var iconView: ImageView = itemView.findViewById(ViewIds.ivOptionIcon)

        fun bind(bottomSheetOption: BottomSheetOption) {
            titleView.text = bottomSheetOption.text
            Glide.with(itemView.context).load(bottomSheetOption.icon).into(iconView)
        }
    }

    interface OptionClickListener {
        fun onDeeplinkClick(deeplink: DeeplinkModel?)
    }
}
