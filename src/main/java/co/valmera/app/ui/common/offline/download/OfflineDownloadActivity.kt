/*
 * Joins two sources: the videos stored by DataManager and the download states held by the
 * application's DownloadTracker. onDownloadsChanged merges them and refills the adapter. It runs
 * once in onCreate and again whenever the tracker calls its listeners, from registration in
 * onCreate until removal in onDestroy. Removing a video drops both its download and its stored
 * record, then rebuilds the list.
 */
package co.valmera.app.ui.common.offline.download

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.DataManager
import app.data.offline.OfflineVideo
import app.offline.adapter.OfflineVideoAdapter
import app.ui.offline.download.DownloadTracker
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.offline.player.ExoPlayerActivity
import co.varys.kagcs.R
import javax.inject.Inject

/** The downloaded videos: each with its download state and view limits; a done one opens in the offline player. */
class OfflineDownloadActivity : BaseActivity(), OfflineVideoAdapter.VideoActionListener,
    DownloadTracker.DownloadsChangedListener {

    @Inject
    lateinit var dataManager: DataManager

    private lateinit var tracker: DownloadTracker
    private val adapter = OfflineVideoAdapter(ArrayList(), this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline_download)
        activityComponent.inject(this)
        tracker = (application as ValmeraApplication).downloadTracker
        findViewById<RecyclerView>(R.id.rv_offline_videos).apply {
            layoutManager = LinearLayoutManager(this@OfflineDownloadActivity)
            adapter = this@OfflineDownloadActivity.adapter
        }
        tracker.listeners.add(this)
        // Fills the list immediately instead of waiting for the first tracker callback.
        onDownloadsChanged()
    }

    override fun onDestroy() {
        tracker.listeners.remove(this)
        super.onDestroy()
    }

    /** The stored videos, each with the state and progress of its download where the tracker has one. */
    override fun onDownloadsChanged() {
        val videos = dataManager.getOfflineVideos()
        videos.values.forEach { video ->
            tracker.getDownload(Uri.parse(video.url))?.let {
                video.status = it.state
                // The percentage is truncated, so 42.7 shows as 42.
                video.progress = it.percentDownloaded.toInt()
            }
        }
        adapter.updateVideos(videos)
        findViewById<View>(R.id.tv_empty).visibility = if (videos.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onVideoSelected(video: OfflineVideo) {
        startActivity(ExoPlayerActivity.createIntent(this, video, 1))
    }

    override fun onVideoRemove(video: OfflineVideo) {
        // The tracker's download goes first and the stored record second, and the list is rebuilt
        // at once rather than waiting for a tracker callback.
        tracker.removeDownload(Uri.parse(video.url))
        dataManager.removeOfflineVideo(video.id)
        onDownloadsChanged()
    }
}
