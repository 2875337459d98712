/*
 * A single boolean callback; false means the download was not removed.
 */
package app.ui.offline.download;

/** Told when a download's start flow ends or a known download is toggled (true when it was removed). */
public interface DownloadStateHandler {

  void onStateChanged(boolean hasBeenRemoved);
}
