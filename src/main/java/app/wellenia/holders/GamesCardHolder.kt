/*
 * Shows a games card: a DiscreteScrollView picker over an infinitely wrapped GamesAdapter, plus
 * detail views for the selected game. bind replaces the scroll listener and fills the title,
 * description and play button from the game at the adapter's current real position. The view-all
 * tap is wired once in init and reads the current model through optionsList.
 */
package app.wellenia.holders

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.analytics.common.AnalyticsTracker4
import app.cards.carousel.GamesAdapter
import app.common.util.AppConstants
import app.common.util.DeeplinkHandler
import app.ui.wellenia.DynamicCardViewHolder
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.data.model.wellenia.gamesListing.GamesModel
import co.varys.kagcs.R
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter
import com.yarolegovich.discretescrollview.transform.Pivot
import com.yarolegovich.discretescrollview.transform.ScaleTransformer

class GamesCardHolder(itemView: View, viewType: Int, mContext: Context,
                       optionsList: ArrayList<WelleNiaModel>) :
        DynamicCardViewHolder(itemView, viewType, mContext) {

    /**
     * Kept so the next bind can remove it. Without this, each rebind would stack another listener
     * on the same picker.
     */
    private var scrollListener: GamesScrollListener? = null

    init {
        viewAll?.setOnClickListener {
            val option = optionsList.getOrNull(adapterPosition) ?: return@setOnClickListener
            val gamesModel = option.data?.data as GamesModel?
            val title = gamesModel?.title ?: AppConstants.CardType2.LISTING_WITHOUT_FILTER_SORT.name
            AnalyticsTracker4.trackCardClick(mContext, adapterPosition, title, null, gamesModel?.viewAll?.deeplink)
            gamesModel?.viewAll?.deeplink?.let {
                DeeplinkHandler.openDeeplink(mContext, it)
            }
        }
    }

    override fun bind(option: WelleNiaModel) {
        val gamesModel = option.data?.data as GamesModel?
        setTitle(gamesModel?.title)
        bindViewAll(gamesModel?.viewAll)
        // Missing contents become an empty list, so the adapters are always given a non-null list.
        val gamesList = gamesModel?.contents ?: arrayListOf()
        val adapter = GamesAdapter(context, gamesList)
        // The picker scrolls over the wrapper, so positions it reports are wrapped and are mapped
        // back through getRealCurrentPosition.
        val infiniteAdapter = InfiniteScrollAdapter.wrap(adapter)
        val picker = itemView.findViewById<DiscreteScrollView>(R.id.picker)
        val tvHeading = itemView.findViewById<TextView>(R.id.tv_heading)
        val tvSubHeading = itemView.findViewById<TextView>(R.id.sub_heading)
        val tvGamesHeading = itemView.findViewById<TextView>(R.id.games_heading)
        val tvGamesSubHeading = itemView.findViewById<TextView>(R.id.games_sub_heading)
        val playContainer = itemView.findViewById<FrameLayout>(R.id.ll_play)
        val tvGamesTitle = itemView.findViewById<TextView>(R.id.tv_play)
        // Scales the picker items between 1.0 and 0.75 around the centre
        picker.setItemTransformer(ScaleTransformer.Builder()
                .setMaxScale(1.0f)
                .setMinScale(0.75f)
                .setPivotX(Pivot.X.CENTER)
                .setPivotY(Pivot.Y.CENTER)
                .build())
        scrollListener?.let { picker.removeOnScrollListener(it) }
        // The new listener gets this bind's model and wrapped adapter, the four detail views and
        // this holder.
        scrollListener = GamesScrollListener(gamesModel, infiniteAdapter,
                tvGamesHeading, tvGamesSubHeading, tvGamesTitle, playContainer, this)
        picker.addOnScrollListener(scrollListener!!)
        // The same wrapped adapter is attached both to recyclerView and to the picker.
        recyclerView?.adapter = infiniteAdapter
        picker.adapter = infiniteAdapter
        adapter.setFilterText(gamesModel?.title)
        tvHeading.text = gamesModel?.heading
        tvSubHeading.text = gamesModel?.subHeading
        // Before any scroll, the details come from contents at the index infiniteAdapter.getRealCurrentPosition()
        // gives. A null model skips the lookup, and the three detail views are then hidden.
        val game = gamesModel?.contents?.getOrNull(infiniteAdapter.getRealCurrentPosition())
        if (!TextUtils.isEmpty(game?.title)) {
            tvGamesHeading.text = game?.title
            tvGamesHeading.visibility = View.VISIBLE
        } else {
            tvGamesHeading.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(game?.description)) {
            tvGamesSubHeading.text = game?.description
            tvGamesSubHeading.visibility = View.VISIBLE
        } else {
            tvGamesSubHeading.visibility = View.GONE
        }
        val ctaText = game?.cta?.text
        if (!TextUtils.isEmpty(ctaText)) {
            tvGamesTitle.text = ctaText
            playContainer.visibility = View.VISIBLE
        } else {
            playContainer.visibility = View.GONE
        }
        // The click listener captures the game looked up at bind time and is replaced on each
        // bind. A game with no cta deeplink makes the tap do nothing.
        playContainer.setOnClickListener {
            game?.cta?.deeplink?.let {
                DeeplinkHandler.openDeeplink(context, it, null)
            }
        }
    }
}
