/*
 * Keeps an in-memory map from each content uri to its latest ExoPlayer Download. The map is filled
 * from the DownloadIndex at construction and kept current by DownloadManagerListener, which also
 * notifies every DownloadsChangedListener in listeners. Remove, pause and resume requests, and new
 * downloads, go out as DownloadService commands to OfflineVideoDownloadService. For a uri with no
 * download, toggleDownload creates a DownloadDialogHelper that prepares a DownloadHelper, shows a
 * DownloadSelectionDialog when there are tracks to choose, and sends the resulting request. The
 * stateHandler taken from the application in toggleDownload is told of state changes along the
 * way.
 */
package app.ui.offline.download;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.common.util.ResourceUtils;
import co.valmera.app.ValmeraApplication;
import co.valmera.app.ui.common.offline.manager.OfflineVideoDownloadService;
import co.varys.kagcs.R;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadCursor;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.DownloadIndex;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.scheduler.Requirements;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class DownloadTracker {

  /** Listens for changes in the tracked downloads. */
  public interface DownloadsChangedListener {

    void onDownloadsChanged();
  }

  /**
   * Application context, so the tracker's toasts and service commands do not hold on to an
   * Activity.
   */
  public final Context appContext;
  public final DataSource.Factory dataSourceFactory;
  /**
   * Copy-on-write, so the notification loops iterate over a snapshot even if listeners are added
   * or removed meanwhile.
   */
  public final CopyOnWriteArraySet<DownloadTracker.DownloadsChangedListener> listeners;
  /**
   * Keyed by request uri; written by loadDownloads and the listener and read by the lookups.
   * getDownloads returns this map itself, so changes made through it affect the tracker.
   */
  public final HashMap<Uri, Download> downloads;
  public final DownloadIndex downloadIndex;
  /**
   * Default selector parameters from DownloadHelper, used both for the selection dialog and for
   * the selections added in onClick.
   */
  public final DefaultTrackSelector.Parameters trackParameters;

  /**
   * Helper of the latest new-download attempt; toggleDownload releases it before making the next.
   */
  public DownloadDialogHelper dialogHelper;
  /**
   * Re-read from the application on each toggleDownload call; null before the first one or if the
   * application returns null.
   */
  public DownloadStateHandler stateHandler;

  public DownloadTracker(
          Context context,
          DataSource.Factory dataSourceFactory,
          DownloadManager downloadManager) {
    appContext = context.getApplicationContext();
    this.dataSourceFactory = dataSourceFactory;
    listeners = new CopyOnWriteArraySet<>();
    downloads = new HashMap<>();
    downloadIndex = downloadManager.getDownloadIndex();
    trackParameters = DownloadHelper.getDefaultTrackSelectorParameters(context);
    // The listener is registered before the index is read, and both write into the same map by
    // uri.
    downloadManager.addListener(new DownloadManagerListener());
    loadDownloads();
  }

  public Download getDownload(Uri uri) {
    return downloads.get(uri);
  }

  public HashMap<Uri, Download> getDownloads(){
    return downloads;
  }


  public final DownloadHelper createDownloadHelper(
          Uri uri, String extension, RenderersFactory renderersFactory) {
    // content type inferred from the uri and the extension
    int contentType = Util.inferContentType(uri, extension);
    // Only DASH, SmoothStreaming, HLS and progressive are supported; any other value (RTSP) throws
    // IllegalStateException.
    switch (contentType) {
      case 0:
        return DownloadHelper.forDash(
                appContext, uri, dataSourceFactory, renderersFactory);
      case 1:
        return DownloadHelper.forSmoothStreaming(
                appContext, uri, dataSourceFactory, renderersFactory);
      case 2:
        return DownloadHelper.forHls(
                appContext, uri, dataSourceFactory, renderersFactory);
      // Progressive media needs no manifest, so its helper is built from the context and uri
      // alone.
      case C.TYPE_OTHER:
        return DownloadHelper.forProgressive(appContext, uri);
      default:
        throw new IllegalStateException("Unsupported type: " + contentType);
    }
  }

  public DownloadRequest getDownloadRequest(Uri uri) {
    Download download = downloads.get(uri);
    // state 4: failed
    return download != null && download.state != 4 ? download.request : null;
  }

  /**
   * True for every tracked download whose state is not 4, whether or not it has finished.
   */
  public boolean isDownloaded(Uri uri) {
    Download download = downloads.get(uri);
    // state 4: failed
    return download != null && download.state != 4;
  }

  public final void loadDownloads() {
    // Try-with-resources closes the cursor; on IOException the failure is logged and entries read
    // before it stay in the map, and a later entry with the same uri overwrites an earlier one.
    try (DownloadCursor loadedDownloads = downloadIndex.getDownloads()) {
      while (loadedDownloads.moveToNext()) {
        Download download = loadedDownloads.getDownload();
        downloads.put(download.request.uri, download);
      }
    } catch (IOException e) {
      Log.w("DownloadTracker", "Failed to query downloads", e);
    }
  }

  public void startDownloadService() {
    DownloadService.start(appContext, OfflineVideoDownloadService.class);
  }

  public void removeDownload(Uri uri) {
    Download download = downloads.get(uri);
    // Unknown uris are ignored. The map entry goes away only when the listener's onDownloadRemoved fires,
    // not here.
    if (download != null) {
      DownloadService.sendRemoveDownload(
              appContext,
              OfflineVideoDownloadService.class,
              download.request.id,
              false);
    }
  }

  public void toggleDownload(
          FragmentManager fragmentManager,
          String name,
          Uri uri,
          String extension,
          RenderersFactory renderersFactory, Boolean hasBeenRemoved) {

    Download download = downloads.get(uri);

    // The cast needs the application to be a ValmeraApplication.
    stateHandler = ((ValmeraApplication) appContext.getApplicationContext()).getDownloadStateHandler();


    // For a known uri, hasBeenRemoved asks for removal; otherwise state 2 pauses and any other
    // state resumes, e.g. a download in state 2 shows "Pausing Download". The pause and resume
    // commands act on all of the manager's downloads, not only this uri.
    if (download != null) {
      if (hasBeenRemoved){
        Toast.makeText(appContext, "Removing Download ", Toast.LENGTH_SHORT).show();
        DownloadService.sendRemoveDownload(
                appContext,
                OfflineVideoDownloadService.class,
                download.request.id,
                false);
      } else{
        // state 2: downloading
        if (download.state != 2) {
          Toast.makeText(appContext, "Resuming Download ", Toast.LENGTH_SHORT).show();
          DownloadService.sendResumeDownloads(appContext, OfflineVideoDownloadService.class, false);
        } else {
          Toast.makeText(appContext, "Pausing Download ", Toast.LENGTH_SHORT).show();
          DownloadService.sendPauseDownloads(appContext, OfflineVideoDownloadService.class, false);
        }
      }


      // The handler gets hasBeenRemoved for removal and for pause or resume alike.
      if (stateHandler != null){
        stateHandler.onStateChanged(hasBeenRemoved);
      }

    } else {
      // Any earlier helper is released and its dialog dismissed before a new one replaces it; the
      // new helper starts preparing inside its constructor.
      if (dialogHelper != null) {
        dialogHelper.d();
      }
      dialogHelper =
              new DownloadDialogHelper(
                      fragmentManager,
                      createDownloadHelper(uri, extension, renderersFactory),
                      name);
    }
  }

  // DownloadManager.Listener

  public class DownloadManagerListener implements DownloadManager.Listener {

    /**
     * This and the other callbacks besides onDownloadChanged and onDownloadRemoved only run the
     * interface's default behaviour.
     */
    @Override
    public void onDownloadsPausedChanged(DownloadManager downloadManager, boolean initialized) {
      DownloadManager.Listener.super.onDownloadsPausedChanged(downloadManager, initialized);
    }

    @Override
    public void onDownloadChanged(DownloadManager downloadManager, Download download, Exception finalException) {
      // Stores the manager's latest snapshot for the uri, replacing any older one, then notifies
      // every listener.
      downloads.put(download.request.uri, download);
      for (DownloadTracker.DownloadsChangedListener listener : listeners) {
        listener.onDownloadsChanged();
      }
    }

    @Override
    public void onWaitingForRequirementsChanged(DownloadManager downloadManager, boolean waitingForRequirements) {
      DownloadManager.Listener.super.onWaitingForRequirementsChanged(downloadManager, waitingForRequirements);
    }

    @Override
    public void onIdle(DownloadManager downloadManager) {
      DownloadManager.Listener.super.onIdle(downloadManager);
    }

    @Override
    public void onDownloadRemoved(DownloadManager downloadManager, Download download) {
      // Dropping the entry here is what makes isDownloaded false once a removal asked for by
      // removeDownload or toggleDownload has gone through.
      downloads.remove(download.request.uri);
      for (DownloadTracker.DownloadsChangedListener listener : listeners) {
        listener.onDownloadsChanged();
      }
    }

    @Override
    public void onInitialized(DownloadManager downloadManager) {
      DownloadManager.Listener.super.onInitialized(downloadManager);
    }

    @Override
    public void onRequirementsStateChanged(DownloadManager downloadManager, Requirements requirements, int notMetRequirements) {
      DownloadManager.Listener.super.onRequirementsStateChanged(downloadManager, requirements, notMetRequirements);
    }
  }

  /**
   * Owns one DownloadHelper from prepare to release; release happens in d(), in onDismiss, or in
   * onPrepared when no dialog is needed.
   */
  public final class DownloadDialogHelper
          implements DownloadHelper.Callback,
          DialogInterface.OnClickListener,
          DialogInterface.OnDismissListener {

    public final DownloadHelper downloadHelper;
    public final String name;
    public final FragmentManager fragmentManager;

    /**
     * Track info of period 0, set in onPrepared and used in onClick for the renderer count.
     */
    public MappingTrackSelector.MappedTrackInfo mappedTrackInfo;
    /**
     * Set when onPrepared builds the dialog and cleared in onDismiss.
     */
    public DownloadSelectionDialog dialog;

    public DownloadDialogHelper(
            FragmentManager fragmentManager,
            DownloadHelper downloadHelper,
            String name) {
      this.fragmentManager = fragmentManager;
      this.downloadHelper = downloadHelper;
      this.name = name;
      // Preparation runs asynchronously and reports back through onPrepared or onPrepareError.
      downloadHelper.prepare(this);
    }

    /**
     * Releases the helper and dismisses any open dialog; toggleDownload calls it before starting
     * another attempt.
     */
    public void d() {
      downloadHelper.release();
      if (dialog != null) {
        dialog.dismiss();
      }
    }

    @Override
    public void onPrepared(DownloadHelper helper) {
      // When helper.getPeriodCount() is 0, the dialog is skipped, the default request is sent, and the helper
      // is released.
      if (helper.getPeriodCount() == 0) {
        Log.d("DownloadTracker", "No periods found. Downloading entire stream.");
        startDownload();
        downloadHelper.release();
        return;
      }

      // Only period 0 decides whether there is anything to choose.
      mappedTrackInfo = downloadHelper.getMappedTrackInfo(/* periodIndex= */ 0);
      if (!DownloadSelectionDialog.hasContent(mappedTrackInfo)) {
        Log.d("DownloadTracker", "No dialog content. Downloading entire stream.");
        startDownload();
        downloadHelper.release();
        return;
      }

      // This helper is both the dialog's click listener and its dismiss listener.
      dialog = DownloadSelectionDialog.newInstance(R.string.exo_download_description,
                      mappedTrackInfo, trackParameters, false, true
                      ,this, this);

      try {
        // The dialog is shown only with a non-null manager and while its isStateSaved() is false. Otherwise it
        // stays unshown until d() dismisses it. Errors from show are logged and swallowed.
        if(fragmentManager != null && !fragmentManager.isStateSaved()) {
          dialog.show(fragmentManager, /* tag= */ null);
        }
      } catch (Exception e){
        ResourceUtils.logException(e);
      }
    }

    @Override
    public void onPrepareError(DownloadHelper helper, IOException e) {
      // The handler is told false and the user sees a toast; the log message depends on whether
      // the exception is a LiveContentUnsupportedException, and the helper is not released here.
      if (stateHandler != null){
        stateHandler.onStateChanged(false);
      }

      Toast.makeText(appContext, R.string.download_start_error, Toast.LENGTH_LONG).show();
      Log.e(
              "DownloadTracker",
              (e instanceof DownloadHelper.LiveContentUnsupportedException)
                      ? "Downloading live content not supported"
                      : "Failed to start download due to unsupported file type",
              e);
    }

    // DialogInterface.OnClickListener

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
      // The handler is told false before the selections are rebuilt.
      if (stateHandler != null){
        stateHandler.onStateChanged(false);
      }

      // Renderer count comes from the period 0 track info, and that count is applied to every
      // period. For each period, clearTrackSelections is called before selections are added for renderers not
      // disabled in the dialog.
      for (int periodIndex = 0; periodIndex < downloadHelper.getPeriodCount(); periodIndex++) {
        downloadHelper.clearTrackSelections(periodIndex);

        int rendererCount = mappedTrackInfo.getRendererCount();

        for (int i = 0; i < rendererCount; i++) {
          if (!dialog.isRendererDisabled(/* rendererIndex= */ i)) {
            downloadHelper.addTrackSelectionForSingleRenderer(
                    periodIndex, /* rendererIndex= */ i, trackParameters, dialog.getOverrides(i));
          }
        }
      }
      DownloadRequest downloadRequest = buildRequest();
      // If the built request has an empty streamKeys list, nothing is sent.
      if (downloadRequest.streamKeys.isEmpty()) {
        return;
      }
      sendDownloadRequest(downloadRequest);
    }

    // DialogInterface.OnDismissListener implementation.

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
      // Clearing the dialog keeps d() from dismissing it again; the helper is then released, so no
      // request can be built from it afterwards.
      dialog = null;
      if (stateHandler != null){
        stateHandler.onStateChanged(false);
      }
      downloadHelper.release();
    }

    // Internal methods.

    public final void startDownload() {
      // Builds the request from the helper's current selections, which are its defaults when no
      // dialog was shown.
      sendDownloadRequest(buildRequest());
    }

    public final void sendDownloadRequest(DownloadRequest downloadRequest) {
      // The command is sent with foreground false.
      DownloadService.sendAddDownload(
              appContext,
              OfflineVideoDownloadService.class,
              downloadRequest,
              false);
    }

    public final DownloadRequest buildRequest() {
      // The name's UTF-8 bytes become the request's data, so the display name is stored with the
      // download.
      return downloadHelper.getDownloadRequest(Util.getUtf8Bytes(name));
    }
  }
}
