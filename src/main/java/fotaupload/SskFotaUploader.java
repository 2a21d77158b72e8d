/*
 * Runs firmware uploads as tasks on one background thread and lets JavaScript stop the current
 * one. upload registers a fresh stop flag in running, the task checks it before every chunk, and
 * interrupt takes it out and sets it. The task reads the whole firmware file into memory, then
 * POSTs consecutive slices of it with blocking calls on the shared OkHttp client. It emits
 * progress after each slice and settles the promise once.
 */
package fotaupload;

import com.bosch.de.tt.rnmodule.httpclient.options.SskFotaUploadOptions;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import httprequest.RequestDispatcher;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import promiseutils.PromiseRejector;

/**
 * Uploads a firmware file to the SSK: each chunk of sskAcceptedChunkSize bytes is POSTed to
 * apiBase with the Authorization header authHeader and a Content-Range header such as
 * "bytes 0-4095/10000". After each accepted chunk, SSKFotaUploadProgress tells the bytes sent and
 * the total; the promise resolves with them after the last one.
 */
public final class SskFotaUploader {
    public static final String PROGRESS_EVENT = "SSKFotaUploadProgress";
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    /** The running upload's stop flag, or null. */
    private static final AtomicReference<AtomicBoolean> running = new AtomicReference<>();

    private SskFotaUploader() {
    }

    public static void upload(ReactContext context, SskFotaUploadOptions options, Promise promise) {
        AtomicBoolean interrupted = new AtomicBoolean();
        // The flag is set before queueing, so interrupt also stops an upload still waiting for the
        // thread; a later upload replaces the flag.
        running.set(interrupted);
        worker.execute(() -> {
            try {
                byte[] firmware = Files.readAllBytes(Paths.get(options.getFirmwarePath()));
                int chunkSize = options.getSskAcceptedChunkSize();
                // Checked after the file is read; a zero or negative size would never advance
                // sent.
                if (chunkSize <= 0) {
                    throw new IOException("The chunk size must be positive: " + chunkSize);
                }
                int sent = 0;
                while (sent < firmware.length) {
                    if (interrupted.get()) {
                        PromiseRejector.reject(promise, "The upload was interrupted after " + sent + " bytes");
                        return;
                    }
                    // 10000 bytes with chunk size 4096 give the ranges 0-4095, 4096-8191 and
                    // 8192-9999, the end of each range being inclusive.
                    int end = Math.min(sent + chunkSize, firmware.length);
                    Request request = new Request.Builder().url(options.getApiBase())
                            .header("Authorization", options.getAuthHeader())
                            .header("Content-Range", "bytes " + sent + "-" + (end - 1) + "/" + firmware.length)
                            .post(RequestBody.create(Arrays.copyOfRange(firmware, sent, end), OCTET_STREAM))
                            .build();
                    try (Response response = RequestDispatcher.client.newCall(request).execute()) {
                        // Any status outside 200–299 stops the upload, and the rejection names the
                        // bytes already accepted.
                        if (!response.isSuccessful()) {
                            throw new IOException("The upload failed with HTTP " + response.code() + " after " + sent + " bytes");
                        }
                    }
                    sent = end;
                    context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit(PROGRESS_EVENT, progress(sent, firmware.length));
                }
                // An empty firmware file skips the loop and resolves {sentBytes: 0, totalBytes: 0}
                // without sending a request.
                promise.resolve(progress(sent, firmware.length));
            } catch (Exception e) {
                PromiseRejector.reject(promise, e);
            } finally {
                // Clears running only while it still holds this task's flag, leaving a newer
                // upload's flag in place.
                running.compareAndSet(interrupted, null);
            }
        });
    }

    /**
     * Builds the map used both for each progress event and for the final resolution.
     */
    private static WritableMap progress(int sentBytes, int totalBytes) {
        WritableMap progress = Arguments.createMap();
        progress.putInt("sentBytes", sentBytes);
        progress.putInt("totalBytes", totalBytes);
        return progress;
    }

    /**
     * Stops a running upload before its next chunk; resolves with whether one was running.
     */
    public static void interrupt(Promise promise) {
        // Taking the flag out means a repeated interrupt resolves false until another upload is
        // started.
        AtomicBoolean interrupted = running.getAndSet(null);
        if (interrupted != null) {
            interrupted.set(true);
        }
        promise.resolve(interrupted != null);
    }
}
