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

import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.scheduler.Requirements;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import f.m.a.c.j1.o_2;
import f.m.a.c.j1.q_2;
import f.m.a.c.j1.r_2;
import f.m.a.c.j1.s_2;
import f.m.a.c.j1.t;
import f.m.a.c.p1.l_2;
import f.m.a.c.q1.l0;
import f.m.a.c.w0;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps an in-memory map of downloads keyed by download.a.g. It is filled from the index at
 * construction and then kept current by DownloadManagerListener.
 */
public class DownloadTracker {

  /** Listens for changes in the tracked downloads. */
  public interface DownloadsChangedListener {

    void onDownloadsChanged();
  }

  public final Context appContext;
  public final l_2.a dataSourceFactory;
  /**
   * A CopyOnWriteArraySet lets listeners be added or removed while a notification loop is
   * iterating it, without ConcurrentModificationException. A listener added twice is notified
   * once.
   */
  public final CopyOnWriteArraySet<DownloadTracker.DownloadsChangedListener> listeners;
  public final HashMap<Uri, o_2> downloads;
  public final r_2 downloadIndex;
  public final DefaultTrackSelector.Parameters trackParameters;

  public DownloadDialogHelper dialogHelper;
  public DownloadStateHandler stateHandler;

  public DownloadTracker(
          Context context,
          l_2.a dataSourceFactory,
          s_2 downloadManager) {
    // The application context is kept so the tracker never holds on to an activity.
    appContext = context.getApplicationContext();
    this.dataSourceFactory = dataSourceFactory;
    listeners = new CopyOnWriteArraySet<>();
    downloads = new HashMap<>();
    downloadIndex = downloadManager.d();
    trackParameters = DownloadHelper.s(context);
    // loadDownloads uses the same key as the listener callbacks, so later updates replace loaded
    // entries instead of duplicating them.
    downloadManager.b(new DownloadManagerListener());
    loadDownloads();
  }

  public o_2 getDownload(Uri uri) {
    return downloads.get(uri);
  }

  public HashMap<Uri, o_2> getDownloads(){
    // Returns the live map, not a copy, so callers see later updates and their changes alter
    // tracker state.
    return downloads;
  }


  public final DownloadHelper createDownloadHelper(
          Uri uri, String extension, w0 renderersFactory) {
    // content type inferred from the uri and the extension
    int contentType = l0.d0(uri, extension);
    // Only values 0 to 3 are supported; any other value throws IllegalStateException.
    switch (contentType) {
      case 0:
        return DownloadHelper.j(
                appContext, uri, dataSourceFactory, renderersFactory);
      case 1:
        return DownloadHelper.p(
                appContext, uri, dataSourceFactory, renderersFactory);
      case 2:
        return DownloadHelper.l(
                appContext, uri, dataSourceFactory, renderersFactory);
      case 3:
        return DownloadHelper.n(appContext, uri);
      default:
        throw new IllegalStateException("Unsupported type: " + contentType);
    }
  }

  public DownloadRequest getDownloadRequest(Uri uri) {
    o_2 download = downloads.get(uri);
    // state 4: failed
    return download != null && download.b != 4 ? download.a : null;
  }

  public boolean isDownloaded(Uri uri) {
    o_2 download = downloads.get(uri);
    // state 4: failed
    return download != null && download.b != 4;
  }

  public final void loadDownloads() {
    // try-with-resources closes the cursor even when reading fails. On IOException the entries
    // read so far stay in the map and the error is only logged.
    try (q_2 loadedDownloads = downloadIndex.d()) {
      while (loadedDownloads.moveToNext()) {
        o_2 download = loadedDownloads.Q0();
        downloads.put(download.a.g, download);
      }
    } catch (IOException e) {
      f.m.a.c.q1.r_2.g("DownloadTracker", "Failed to query downloads", e);
    }
  }

  public void startDownloadService() {
    DownloadService.C(appContext, OfflineVideoDownloadService.class, false);
  }

  public void removeDownload(Uri uri) {
    o_2 download = downloads.get(uri);
    // Unknown uris are ignored. The map entry goes away only when the listener's c callback fires,
    // not here.
    if (download != null) {
      DownloadService.D(
              appContext,
              OfflineVideoDownloadService.class,
              download.a.e,
              false);
    }
  }

  public void toggleDownload(
          FragmentManager fragmentManager,
          String name,
          Uri uri,
          String extension,
          w0 renderersFactory, Boolean hasBeenRemoved) {

    o_2 download = downloads.get(uri);

    // Fetched again on every call and may be null.
    stateHandler = ((ValmeraApplication) appContext.getApplicationContext()).getDownloadStateHandler();


    // A known uri is removed, resumed or paused. An unknown uri opens the track selection flow
    // instead.
    if (download != null) {
      if (hasBeenRemoved){
        Toast.makeText(appContext, "Removing Download ", Toast.LENGTH_SHORT).show();
        DownloadService.D(
                appContext,
                OfflineVideoDownloadService.class,
                download.a.e,
                false);
      } else{
        // state 3: completed
        if (download.b != 3) {
          Toast.makeText(appContext, "Resuming Download ", Toast.LENGTH_SHORT).show();
          DownloadService.E(appContext, OfflineVideoDownloadService.class, false);
        } else {
          Toast.makeText(appContext, "Pausing Download ", Toast.LENGTH_SHORT).show();
          DownloadService.B(appContext, OfflineVideoDownloadService.class, false);
        }
      }


      // Only the known-download path notifies the handler here, passing hasBeenRemoved.
      if (stateHandler != null){
        stateHandler.onStateChanged(hasBeenRemoved);
      }

    } else {
      // The previous helper is released and its dialog dismissed first, so only one selection flow
      // is live.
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

  public class DownloadManagerListener implements s_2.d_2 {

    @Override
    public void b(s_2 downloadManager, boolean initialized) {
      t.f(this, downloadManager, initialized);
    }

    @Override
    public void a(s_2 downloadManager, o_2 download) {
      downloads.put(download.a.g, download);
      // Listeners run after the map is updated, so they read the new state.
      for (DownloadTracker.DownloadsChangedListener listener : listeners) {
        listener.onDownloadsChanged();
      }
    }

    @Override
    public void d(s_2 downloadManager, boolean waitingForRequirements) {
      t.b(this, downloadManager, waitingForRequirements);
    }

    @Override
    public void g(s_2 downloadManager) {
      t.d(this, downloadManager);
    }

    @Override
    public void c(s_2 downloadManager, o_2 download) {
      downloads.remove(download.a.g);
      for (DownloadTracker.DownloadsChangedListener listener : listeners) {
        listener.onDownloadsChanged();
      }
    }

    @Override
    public void f(s_2 downloadManager) {
      t.c(this, downloadManager);
    }

    @Override
    public void e(s_2 downloadManager, Requirements requirements, int notMetRequirements) {
      t.e(this, downloadManager, requirements, notMetRequirements);
    }
  }

  public final class DownloadDialogHelper
          implements DownloadHelper.b_2,
          DialogInterface.OnClickListener,
          DialogInterface.OnDismissListener {

    public final DownloadHelper downloadHelper;
    public final String name;
    public final FragmentManager fragmentManager;

    public f.m.a.c.n1.e_2.a mappedTrackInfo;
    public DownloadSelectionDialog dialog;

    public DownloadDialogHelper(
            FragmentManager fragmentManager,
            DownloadHelper downloadHelper,
            String name) {
      this.fragmentManager = fragmentManager;
      this.downloadHelper = downloadHelper;
      this.name = name;
      downloadHelper.G(this);
    }

    public void d() {
      downloadHelper.H();
      if (dialog != null) {
        dialog.dismiss();
      }
    }

    @Override
    public void a(DownloadHelper helper) {
      // When helper.w() is 0, the dialog is skipped, the default request is sent, and the helper
      // is released.
      if (helper.w() == 0) {
        f.m.a.c.q1.r_2.b("DownloadTracker", "No periods found. Downloading entire stream.");
        startDownload();
        downloadHelper.H();
        return;
      }

      mappedTrackInfo = downloadHelper.v(/* periodIndex= */ 0);
      // The same fallback applies when the dialog would have nothing to show.
      if (!DownloadSelectionDialog.hasContent(mappedTrackInfo)) {
        f.m.a.c.q1.r_2.b("DownloadTracker", "No dialog content. Downloading entire stream.");
        startDownload();
        downloadHelper.H();
        return;
      }

      dialog = DownloadSelectionDialog.newInstance(R.string.exo_download_description,
                      mappedTrackInfo, trackParameters, false, true
                      ,this, this);

      try {
        // The dialog is shown only with a non-null manager and while H0() is false. Otherwise it
        // stays unshown until d() dismisses it. Errors from show are logged and swallowed.
        if(fragmentManager != null && !fragmentManager.H0()) {
          dialog.show(fragmentManager, /* tag= */ null);
        }
      } catch (Exception e){
        ResourceUtils.logException(e);
      }
    }

    @Override
    public void b(DownloadHelper helper, IOException e) {
      // A preparation failure resets the handler, shows a toast and logs which case occurred. No
      // request is sent.
      if (stateHandler != null){
        stateHandler.onStateChanged(false);
      }

      Toast.makeText(appContext, R.string.download_start_error, Toast.LENGTH_LONG).show();
      f.m.a.c.q1.r_2.d(
              "DownloadTracker",
              (e instanceof DownloadHelper.LiveContentUnsupportedException)
                      ? "Downloading live content not supported"
                      : "Failed to start download due to unsupported file type",
              e);
    }

    // DialogInterface.OnClickListener

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
      if (stateHandler != null){
        stateHandler.onStateChanged(false);
      }

      // Renderer count comes from the period 0 track info, and that count is applied to every
      // period. For each period, f is called before selections are added for renderers not
      // disabled in the dialog.
      for (int periodIndex = 0; periodIndex < downloadHelper.w(); periodIndex++) {
        downloadHelper.f(periodIndex);

        int rendererCount = mappedTrackInfo.c();

        for (int i = 0; i < rendererCount; i++) {
          if (!dialog.isRendererDisabled(/* rendererIndex= */ i)) {
            downloadHelper.d(
                    periodIndex, /* rendererIndex= */ i, trackParameters, dialog.getOverrides(i));
          }
        }
      }
      DownloadRequest downloadRequest = buildRequest();
      // If the built request has an empty h list, nothing is sent.
      if (downloadRequest.h.isEmpty()) {
        return;
      }
      sendDownloadRequest(downloadRequest);
    }

    // DialogInterface.OnDismissListener implementation.

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
      // The reference is cleared so a later d() does not dismiss this dialog again.
      dialog = null;
      if (stateHandler != null){
        stateHandler.onStateChanged(false);
      }
      downloadHelper.H();
    }

    // Internal methods.

    public final void startDownload() {
      sendDownloadRequest(buildRequest());
    }

    public final void sendDownloadRequest(DownloadRequest downloadRequest) {
      DownloadService.A(
              appContext,
              OfflineVideoDownloadService.class,
              downloadRequest,
              false);
    }

    public final DownloadRequest buildRequest() {
      return downloadHelper.u(l0.b0(name));
    }
  }
}
