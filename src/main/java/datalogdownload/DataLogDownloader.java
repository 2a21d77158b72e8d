/*
 * Runs data log downloads as tasks on one background thread and lets JavaScript stop the current
 * one. download puts a fresh stop flag into running before it queues its task. The task checks
 * that flag before every chunk, and interrupt takes the flag out of running and sets it. The task
 * fetches chunks one after another with blocking calls on the shared OkHttp client, writes each
 * chunk to its file and emits a progress event. It settles the promise once, either with the
 * written paths or through PromiseRejector.
 */
package datalogdownload;

import com.bosch.de.tt.rnmodule.httpclient.options.DataLoggingDownloadOptions;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import httprequest.RequestDispatcher;
import okhttp3.Request;
import okhttp3.Response;
import promiseutils.PromiseRejector;

/**
 * Downloads data log records chunk by chunk: chunk C of record R (both from 0) is a GET of
 * apiBase/R/C with the Authorization header authHeader, written to
 * relativeBaseFolder/fileNamePrefixR_CfileExtension in the app's files directory. After each
 * chunk, DataLogEvent tells the chunks downloaded and totalChunks; the promise resolves with the
 * paths of the files written.
 */
public final class DataLogDownloader {
    public static final String PROGRESS_EVENT = "DataLogEvent";
    /**
     * One thread runs the tasks in the order they were queued, so a second download waits until
     * the first has settled its promise.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    /** The running download's stop flag, or null. */
    private static final AtomicReference<AtomicBoolean> running = new AtomicReference<>();

    private DataLogDownloader() {
    }

    public static void download(ReactContext context, DataLoggingDownloadOptions options, Promise promise) {
        AtomicBoolean interrupted = new AtomicBoolean();
        // The flag is registered before the task is queued, so interrupt can stop a download still
        // waiting behind another. A later download replaces this flag, and interrupt then reaches
        // only the later one.
        running.set(interrupted);
        worker.execute(() -> {
            try {
                File folder = new File(context.getFilesDir(), options.getRelativeBaseFolder());
                Files.createDirectories(folder.toPath());
                WritableArray files = Arguments.createArray();
                int downloaded = 0;
                // Chunks go record by record: records with 3 and 2 chunks give 0/0, 0/1, 0/2, 1/0
                // and 1/1, and downloadedChunks runs from 1 to 5.
                for (int record = 0; record < options.getRecords().size(); record++) {
                    for (int chunk = 0; chunk < options.getRecords().get(record).getChunkCount(); chunk++) {
                        if (interrupted.get()) {
                            PromiseRejector.reject(promise, "The download was interrupted after " + downloaded + " chunks");
                            return;
                        }
                        Request request = new Request.Builder().url(options.getApiBase() + "/" + record + "/" + chunk)
                                .header("Authorization", options.getAuthHeader()).build();
                        File file = new File(folder,
                                options.getFileNamePrefix() + record + "_" + chunk + options.getFileExtension());
                        // Closing the response frees its connection. A status outside 200–299
                        // becomes an IOException that the outer catch turns into a rejection, and
                        // chunk files already written stay in place.
                        try (Response response = RequestDispatcher.client.newCall(request).execute()) {
                            if (!response.isSuccessful()) {
                                throw new IOException("The download failed with HTTP " + response.code()
                                        + " for chunk " + chunk + " of record " + record);
                            }
                            Files.write(file.toPath(), response.body().bytes());
                        }
                        files.pushString(file.getPath());
                        WritableMap progress = Arguments.createMap();
                        // The pre-increment makes the first event report 1; totalChunks is passed
                        // on from the options, not counted here.
                        progress.putInt("downloadedChunks", ++downloaded);
                        progress.putInt("totalChunks", options.getTotalChunks());
                        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit(PROGRESS_EVENT, progress);
                    }
                }
                promise.resolve(files);
            } catch (Exception e) {
                PromiseRejector.reject(promise, e);
            } finally {
                // Clears running only if it still holds this task's flag, so a newer download's
                // flag survives.
                running.compareAndSet(interrupted, null);
            }
        });
    }

    /**
     * Stops a running download before its next chunk; resolves with whether one was running.
     */
    public static void interrupt(Promise promise) {
        // getAndSet takes the flag out, so calling interrupt again before a new download starts
        // resolves false.
        AtomicBoolean interrupted = running.getAndSet(null);
        if (interrupted != null) {
            interrupted.set(true);
        }
        promise.resolve(interrupted != null);
    }
}
