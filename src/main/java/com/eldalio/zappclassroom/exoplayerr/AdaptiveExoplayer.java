/*
 * The Application subclass records itself in a static field on create and builds ExoPlayer's
 * download machinery lazily. Whichever getter is called first runs initDownloadManager. Under a
 * lock, it builds the database provider and a never-evicting SimpleCache in files/downloads. It
 * then builds a DownloadManager that fetches over HTTP on two worker threads, and the
 * DownloadTracker bound to it. Later calls find downloadManager set and reuse all of them.
 */
package com.eldalio.zappclassroom.exoplayerr;

import android.app.Application;

import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;
import java.util.concurrent.Executors;

/**
 * The application: owns the video DownloadManager, its download cache in the app's files and the
 * DownloadTracker, all made on first use.
 */
public class AdaptiveExoplayer extends Application {

    /**
     * Null until the system calls onCreate, so getInstance returns null before that.
     */
    private static AdaptiveExoplayer instance;
    private DownloadManager downloadManager;
    private DownloadTracker downloadTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AdaptiveExoplayer getInstance() {
        return instance;
    }

    public DownloadManager getDownloadManager() {
        initDownloadManager();
        return downloadManager;
    }

    public DownloadTracker getDownloadTracker() {
        initDownloadManager();
        return downloadTracker;
    }

    /**
     * The lock keeps two first callers on different threads from building two caches over the same
     * folder; a SimpleCache folder can be held by only one instance at a time.
     */
    private synchronized void initDownloadManager() {
        if (downloadManager == null) {
            DatabaseProvider databaseProvider = new StandaloneDatabaseProvider(this);
            // NoOpCacheEvictor never deletes content, so downloaded videos stay until their
            // downloads are removed.
            SimpleCache downloadCache = new SimpleCache(new File(getFilesDir(), "downloads"), new NoOpCacheEvictor(), databaseProvider);
            downloadManager = new DownloadManager(this, databaseProvider, downloadCache,
                    new DefaultHttpDataSource.Factory(), Executors.newFixedThreadPool(2));
            // A new DownloadManager starts paused.
            downloadManager.resumeDownloads();
            downloadTracker = new DownloadTracker(downloadManager);
        }
    }
}
