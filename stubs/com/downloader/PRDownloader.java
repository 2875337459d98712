// Stand-in for the PRDownloader library (not served where this project builds): downloads a URL into
// a folder on a background thread and tells the listener on the main thread, under the names the
// callers use.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public final class PRDownloader {

    private static final AtomicInteger ids = new AtomicInteger();

    private PRDownloader() {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static final class DownloadRequestBuilder {
        private final String url;
        private final String dirPath;
        private final String fileName;

        DownloadRequestBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }

    public static final class DownloadRequest {
        private final DownloadRequestBuilder request;

        DownloadRequest(DownloadRequestBuilder request) {
            this.request = request;
        }

        /** Starts the download; answers its id. */
        public int start(OnDownloadListener listener) {
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                Error error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
                    int code = connection.getResponseCode();
                    if (code / 100 != 2) {
                        error = new Error(true, false, code + " " + connection.getResponseMessage());
                    } else {
                        File dir = new File(request.dirPath);
                        dir.mkdirs();
                        try (InputStream in = connection.getInputStream();
                             OutputStream out = new FileOutputStream(new File(dir, request.fileName))) {
                            byte[] buffer = new byte[8192];
                            for (int read; (read = in.read(buffer)) >= 0; ) out.write(buffer, 0, read);
                        }
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    error = new Error(false, true, e.getMessage());
                }
                Error result = error;
                main.post(() -> {
                    if (result == null) listener.onDownloadComplete();
                    else listener.onError(result);
                });
            }).start();
            return ids.incrementAndGet();
        }
    }
}
