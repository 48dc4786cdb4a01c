package com.eldalio.zappclassroom.exoplayerr;

import android.net.Uri;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadCursor;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadRequest;

import java.io.IOException;
import java.util.LinkedHashMap;

/**
 * Keeps the current state of every video download by uri: read from the DownloadManager's index
 * at start, then kept current by its listener.
 */
public class DownloadTracker {

    /**
     * Keyed by uri. Updating an existing key keeps its place in the insertion order.
     */
    public final LinkedHashMap<Uri, Download> downloads = new LinkedHashMap<>();
    private final DownloadManager downloadManager;

    public DownloadTracker(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
        // The listener is added before the index is read, so later changes keep the map current.
        downloadManager.addListener(new DownloadManager.Listener() {
            @Override
            public void onDownloadChanged(DownloadManager manager, Download download, @Nullable Exception finalException) {
                downloads.put(download.request.uri, download);
            }

            @Override
            public void onDownloadRemoved(DownloadManager manager, Download download) {
                downloads.remove(download.request.uri);
            }
        });
        try (DownloadCursor cursor = downloadManager.getDownloadIndex().getDownloads()) {
            while (cursor.moveToNext()) {
                Download download = cursor.getDownload();
                downloads.put(download.request.uri, download);
            }
        } catch (IOException e) {
            // On a read failure the map holds only what was read, and the listener still adds
            // later changes.
            Log.w("DownloadTracker", "Failed to read the downloads", e);
        }
    }

    /**
     * Starts downloading the video at url; the url is also the request's id.
     */
    public void download(String url) {
        // Because the url is the id, downloading the same url again targets the same download
        // rather than adding a second one.
        downloadManager.addDownload(new DownloadRequest.Builder(url, Uri.parse(url)).build());
    }
}
