/*
 * Shows each GamesModel.GamesData as a card holding only an icon image. The icon is loaded with
 * ViewUtils.loadImage from game.getIcon(), with a local drawable passed as the third argument. No
 * click handling is attached to the cards.
 */
package app.cards.carousel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import co.varys.kagcs.R.id as ViewIds
import app.common.util.ViewUtils
import co.valmera.app.data.model.wellenia.gamesListing.GamesModel
import co.varys.kagcs.R
import java.util.ArrayList

/**
 * Unlike the other carousel adapters, optionsList is non-null, so the item count is simply its
 * size.
 */
class GamesAdapter(
    private val mContext: Context,
    private val optionsList: ArrayList<GamesModel.GamesData>
) : RecyclerView.Adapter<GamesAdapter.GameViewHolder>() {

    private val inflater = LayoutInflater.from(mContext)
    private var filterText: String? = null

    override fun getItemCount(): Int {
        return optionsList.size
    }

    override fun onBindViewHolder(holder: GameViewHolder, position: Int) {
        val game = optionsList[position]
        ViewUtils.loadImage(holder.iconView, game.getIcon(), R.drawable.ic_dummy_bkg)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GamesAdapter.GameViewHolder {
        val view = inflater.inflate(R.layout.item_game_card, parent, false)
        return GameViewHolder(view)
    }

    /**
     * The holder is a nested class, not an inner one, so it keeps no reference to the adapter. It
     * finds the view through the ViewIds alias of R.id.
     */
    class GameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView = itemView.findViewById(ViewIds.iv_icon)

    }

    fun setFilterText(text: String?) {
        filterText = text
    }
}
