/*
 * Refreshes the games card's text and play button after the user scrolls the picker. Each time
 * scrolling stops, the game under the picker's real position is looked up in the model, and its
 * title, description and play action are copied onto the views passed in. The holder supplies the
 * context used to open the deep link.
 */
package app.wellenia.holders

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.util.DeeplinkHandler
import co.valmera.app.data.model.wellenia.gamesListing.GamesModel
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter

/**
 * When the games picker settles on a game, shows that game's title, description and play button
 * (which opens the game's deep link), as GamesCardHolder does for the first game.
 */
class GamesScrollListener(
    private val gamesModel: GamesModel?,
    private val infiniteAdapter: InfiniteScrollAdapter<*>,
    private val tvGamesHeading: TextView,
    private val tvGamesSubHeading: TextView,
    private val tvGamesTitle: TextView,
    private val playContainer: FrameLayout,
    private val holder: GamesCardHolder
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // States other than idle are ignored, so the texts change only once the picker has
        // stopped.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
        // getRealCurrentPosition maps the infinite picker's position back to an index into
        // contents; with no model, or an index past the list, the views stay as they were.
        val game = gamesModel?.contents?.getOrNull(infiniteAdapter.getRealCurrentPosition()) ?: return
        tvGamesHeading.text = game.title
        // Each text view is hidden when its text is null or empty, so a game without a description
        // leaves no gap.
        tvGamesHeading.visibility = if (TextUtils.isEmpty(game.title)) View.GONE else View.VISIBLE
        tvGamesSubHeading.text = game.description
        tvGamesSubHeading.visibility = if (TextUtils.isEmpty(game.description)) View.GONE else View.VISIBLE
        tvGamesTitle.text = game.cta?.text
        // Whether the play button shows depends only on the cta text; its deep link is read at
        // click time.
        playContainer.visibility = if (TextUtils.isEmpty(game.cta?.text)) View.GONE else View.VISIBLE
        playContainer.setOnClickListener {
            game.cta?.deeplink?.let { DeeplinkHandler.openDeeplink(holder.context, it, null) }
        }
    }
}
