/*
 * Binds content models into JW Player views, one player per holder, each loaded with a playlist
 * item built from the row's url, vidKey, name and thumbnail. Every player created is kept in
 * players and reports to this adapter as its ActivePlayerListener. When one player becomes active,
 * any other player that is playing is paused and listener is told. A bus subscription made at
 * construction maps PlayerUpdateEvent types onto pausing or stopping all players, and it is
 * disposed when the adapter leaves its RecyclerView.
 */
package app.cards.carousel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.util.Logger
import app.common.util.ViewUtils
import app.common.util.events.PlayerUpdateEvent
import app.ui.onboarding.player.VideoPlayerListener
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.common.jwplayer.CustomJWPlayerView
import co.varys.kagcs.R
import com.longtailvideo.jwplayer.JWPlayerView
import com.longtailvideo.jwplayer.core.PlayerState
import com.longtailvideo.jwplayer.events.PauseEvent
import com.longtailvideo.jwplayer.events.PlayEvent
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem
import io.reactivex.disposables.Disposable
import java.util.ArrayList

class InlineVideoAdapter(
    private val mContext: Context,
    private val items: ArrayList<ContentBaseModel>?,
    private var autoPlayPosition: Int?,
    private var listener: VideoPlayerListener?
) : RecyclerView.Adapter<InlineVideoAdapter.InlineVideoViewHolder>(),CustomJWPlayerView.ActivePlayerListener {

    /**
     * Subscribes as soon as the adapter is built, until its list lets it go. Any failure is logged
     * and the adapter carries on without bus events.
     */
    init {
        // This init runs before the property initializers below. That ordering works because
        // initSubscriptions only reads mContext and assigns the lateinit subscription.
        initSubscriptions()
    }

    private val inflater = LayoutInflater.from(mContext)
    private var autoPlayed = false
    private val players = ArrayList<CustomJWPlayerView>()
    private var activePlayer: JWPlayerView? = null
    private lateinit var subscription: Disposable
    private var videoUrl: String? = null

    private fun initSubscriptions() {
        try {
            // Giving subscription a value before the cast can fail means that, when the catch is
            // taken, onDetachedFromRecyclerView still has a disposable to dispose.
            subscription = io.reactivex.disposables.CompositeDisposable()
            // The cast requires the application context to be a ValmeraApplication. A
            // ClassCastException falls into the catch below.
            subscription = (mContext.applicationContext as ValmeraApplication).bus
            .toObservable()
            .subscribe { o ->  onUpdateEvent(this, o)}
        }catch (e: Exception){
            Logger.logException(e)
        }
    }

    /**
     * The new player is stored and announced first. Then every other player still in PLAYING state
     * is paused and reported through onPlayerPaused, so only one video plays at a time.
     */
    override fun onActivePlayerChanged(playerView: JWPlayerView) {
        activePlayer = playerView
        listener?.onActivePlayer(playerView)
        players.forEach {
            if (it.state == PlayerState.PLAYING && it != activePlayer){
                it.pause()
                listener?.onPlayerPaused(it)
            }
        }
    }

    /**
     * Disposing stops bus events from reaching this adapter. The players themselves are neither
     * paused nor released here.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        subscription.dispose()
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: InlineVideoViewHolder, position: Int) {
        val data = items?.get(position)
        holder.playerView.addOnPlayListener{ignoreFirstEvent(it)  }
        holder.playerView.addOnPauseListener{ignoreSecondEvent(it)  }
        holder.playerView.setFullscreenHandler(FullscreenHandler(holder,data,this))
        val setup = PlaylistItem.Builder()
            .file(data?.url)
            .mediaId(data?.vidKey)
            .title(data?.name)
            .image(data?.thumbnailUrl)
            .build()

        // Each bind loads the current row's playlist item, so a recycled player switches to that
        // row's video.
        holder.playerView.load(setup)
        // Autoplay happens at most once per adapter. For example, with autoPlayPosition 1, the
        // first bind of position 0 calls play and sets autoPlayed, and later rebinds of position 0
        // do not play again. If that player was already playing, autoPlayed stays false.
        if (!autoPlayed && autoPlayPosition == 1){
            if (position == 0) {
                if (holder.playerView.state != PlayerState.PLAYING) {
                    holder.playerView.play()
                    autoPlayed = true
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InlineVideoViewHolder {
        val view = inflater.inflate(R.layout.item_inline_video, parent, false)
        val vh =  InlineVideoViewHolder(view)
        vh.playerView.setActivePlayerListener(this)
        // Players are added for every holder created, and the adapter removes none.
        // pauseAllPlayers, restartAllPlayers and onActivePlayerChanged therefore act on every
        // player ever created.
        players.add(vh.playerView)
        return vh
    }

    fun pauseAllPlayers(){

        players.forEach {
            if (it.state == PlayerState.PLAYING){
                it.pause()
            }
        }
    }
    /**
     * stop is called on every player whatever its state, unlike pauseAllPlayers, which touches
     * only those that are playing.
     */
    fun restartAllPlayers(){
        players.forEach {
            it.stop()
        }
    }
    private fun ignoreFirstEvent(event: PlayEvent) {}
    private fun ignoreSecondEvent(event: PauseEvent) {}

    fun onPlayStarted(){}
    fun onPlayEnded() {}

    fun setVideoUrl(url: String?) {
        videoUrl = url
    }

    companion object {
        /**
         * The adapter is passed in explicitly because the companion has no instance of its own.
         * Types 1 and 5 pause all players, 2 stops them, and 3 and 4 call onPlayStarted and
         * onPlayEnded. Any other type, and any bus object that is not a PlayerUpdateEvent, is
         * ignored.
         */
        private fun onUpdateEvent(adapter:InlineVideoAdapter,any: Any?) {
            if (any is PlayerUpdateEvent){
                println("UPDATE")
                when (any.type){
                    1 -> {
                        adapter.pauseAllPlayers()
                        println("UPDATE 1")
                    }
                    2 -> {
                        adapter.restartAllPlayers()
                        println("UPDATE 2")
                    }
                    3 -> {
                        adapter.onPlayStarted()
                        println("UPDATE 3")
                    }
                    4 -> {
                        adapter.onPlayEnded()
                        println("UPDATE 4")
                    }
                    5 -> {
                        adapter.pauseAllPlayers()
                        println("UPDATE 5")
                    }
                }
            }

        }

    }
    inner class InlineVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val playerView: CustomJWPlayerView = itemView.findViewById(R.id.custom_player)

        init {
            // Width is fixed when the holder is created, based on the list size at that moment. A
            // single item spans the screen width minus ViewUtils.dpToPx(16f). With several items,
            // a 1080px screen gives (1080 * 0.8).toInt() = 864px per card.
            val width = mContext.resources.displayMetrics.widthPixels

            if (items?.size == 1){
                val w = width - ViewUtils.dpToPx(16f)
                itemView.layoutParams = RecyclerView.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT)
            }else
                itemView.layoutParams = RecyclerView.LayoutParams((width * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
