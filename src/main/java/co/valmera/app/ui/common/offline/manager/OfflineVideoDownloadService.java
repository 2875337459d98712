/*
 * ExoPlayer's DownloadService drives the downloads of the DownloadManager taken from the
 * application. While it runs in the foreground it asks getForegroundNotification for the
 * notification on the offline_downloads channel, refreshed at the library's default interval.
 */
package co.valmera.app.ui.common.offline.manager;

import android.app.Notification;

import androidx.core.app.NotificationCompat;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.scheduler.Scheduler;

import java.util.List;

import co.valmera.app.ValmeraApplication;
import co.varys.kagcs.R;

/** Runs the app's offline video downloads (the application's DownloadManager) with a progress notification. */
public class OfflineVideoDownloadService extends DownloadService {

  private static final String CHANNEL_ID = "offline_downloads";

  public OfflineVideoDownloadService() {
    // The first argument is the foreground notification's id and the last the channel description
    // resource, here 0.
    super(7001, DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL, CHANNEL_ID,
            R.string.exo_download_notification_channel_name, 0);
  }

  @Override
  protected DownloadManager getDownloadManager() {
    return ((ValmeraApplication) getApplication()).getDownloadManager();
  }

  @Override
  protected Scheduler getScheduler() {
    // With no Scheduler, the service is restarted when download requirements are met only if the
    // process is still alive.
    return null;
  }

  @Override
  protected Notification getForegroundNotification(List<Download> downloads) {
    float percent = 0;
    for (Download download : downloads) percent += Math.max(0, download.getPercentDownloaded());
    // Unknown percentages count as 0 in the sum: downloads at 40 and unknown give 40 / 2 = 20. An
    // empty list shows an indeterminate bar at 0 and never divides.
    int progress = downloads.isEmpty() ? 0 : (int) (percent / downloads.size());
    return new NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_offline_dowload)
            .setContentTitle(getString(R.string.exo_download_downloading))
            .setProgress(100, progress, downloads.isEmpty())
            .setOngoing(true)
            .build();
  }
}
