/*
 * Loops over the DownloadManager ids in enqueuedDownloads, each mapped to an artifact id, until
 * every one has a final outcome. Each pass queries every unfinished download, emits progress when
 * its byte count changed and is positive, and files it under downloaded or failed once its status
 * is final; passes are separated by a short sleep. The promise is settled once: resolved with the
 * three ordered arrays, or rejected with GENERIC_ERROR on any exception.
 */
package com.bosch.de.tt.rnmodule.softwareupdate;

import android.app.DownloadManager;
import android.database.Cursor;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Waits for the enqueued artifact downloads, polling the DownloadManager, and tells each change of
 * a download's bytes in ArtifactDownloadProgress ({id, bytesDownloaded, totalBytes}). When none is
 * left running, it resolves with the artifacts' ids in "downloaded", "alreadyDownloaded" and
 * "failed", in the order the artifacts were given.
 */
public class DownloadTask implements Runnable {
    /**
     * Pause between polling passes, so each download is queried at most about ten times a second.
     */
    private static final long POLL_INTERVAL_MS = 100;

    private final DownloadManager downloadManager;
    private final ReactContext context;
    private final Map<Long, String> enqueuedDownloads;
    private final List<String> alreadyDownloadedArtifacts;
    private final ReadableArray artifacts;
    private final Promise promise;

    public DownloadTask(DownloadManager downloadManager, ReactContext context, Map<Long, String> enqueuedDownloads,
                        List<String> alreadyDownloadedArtifacts, ReadableArray artifacts, Promise promise) {
        this.downloadManager = downloadManager;
        this.context = context;
        this.enqueuedDownloads = enqueuedDownloads;
        this.alreadyDownloadedArtifacts = alreadyDownloadedArtifacts;
        this.artifacts = artifacts;
        this.promise = promise;
    }

    @Override
    public void run() {
        try {
            Set<String> downloaded = new HashSet<>();
            Set<String> failed = new HashSet<>();
            // The outer loop ends when this holds as many keys as enqueuedDownloads; an empty map
            // therefore resolves at once with empty downloaded and failed arrays.
            Set<Long> finished = new HashSet<>();
            // Last byte count seen per download key, so progress is emitted only when it changes.
            Map<Long, Long> bytes = new HashMap<>();
            while (finished.size() < enqueuedDownloads.size()) {
                for (Map.Entry<Long, String> download : enqueuedDownloads.entrySet()) {
                    String id = download.getValue();
                    if (finished.contains(download.getKey())) {
                        continue;
                    }
                    try (Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(download.getKey()))) {
                        // No row for this id means the download can never finish, so counting it
                        // as failed still lets the loop end.
                        if (!cursor.moveToNext()) {
                            finished.add(download.getKey());
                            failed.add(id);
                            continue;
                        }
                        int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                        long soFar = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        long total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        // Map.put returns the previous count, null on the first pass, so an event
                        // fires when the count differs from the last seen and is above zero;
                        // counts 0, 0, 4096, 4096 emit once, for 4096.
                        if (!Long.valueOf(soFar).equals(bytes.put(download.getKey(), soFar)) && soFar > 0) {
                            WritableMap progress = Arguments.createMap();
                            progress.putString("id", id);
                            progress.putDouble("bytesDownloaded", soFar);
                            progress.putDouble("totalBytes", total);
                            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                    .emit(SoftwareUpdateModule.DOWNLOAD_PROGRESS_EVENT, progress);
                        }
                        // Any other status leaves the download unfinished, so it is queried again
                        // on the next pass.
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            finished.add(download.getKey());
                            downloaded.add(id);
                        } else if (status == DownloadManager.STATUS_FAILED) {
                            finished.add(download.getKey());
                            failed.add(id);
                        }
                    }
                }
                // Skips the sleep after the pass that finishes the last download.
                if (finished.size() < enqueuedDownloads.size()) {
                    Thread.sleep(POLL_INTERVAL_MS);
                }
            }
            WritableMap result = Arguments.createMap();
            result.putArray("downloaded", inOrder(downloaded));
            result.putArray("alreadyDownloaded", inOrder(new HashSet<>(alreadyDownloadedArtifacts)));
            result.putArray("failed", inOrder(failed));
            promise.resolve(result);
        } catch (Exception e) {
            // An InterruptedException from the sleep also ends here and rejects the promise.
            promise.reject("GENERIC_ERROR", e.getMessage(), e);
        }
    }

    /**
     * Walks artifacts and keeps each id found in the set, so output follows the artifacts' order;
     * an id listed twice there appears twice, and an id missing there is dropped.
     */
    private WritableArray inOrder(Set<String> ids) {
        WritableArray ordered = Arguments.createArray();
        for (int i = 0; i < artifacts.size(); i++) {
            String id = artifacts.getMap(i).getString("id");
            if (ids.contains(id)) {
                ordered.pushString(id);
            }
        }
        return ordered;
    }
}
