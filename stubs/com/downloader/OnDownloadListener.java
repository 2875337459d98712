// Stand-in for the PRDownloader library's listener (see PRDownloader.java).
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
