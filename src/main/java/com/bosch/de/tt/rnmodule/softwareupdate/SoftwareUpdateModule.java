package com.bosch.de.tt.rnmodule.softwareupdate;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import encoding.CharsetConstants;

/**
 * {@link SoftwareUpdateModule} is the native module for the {@code RNSoftwareUpdateModule} React Native module. This module can be used for downloading and saving the artifacts.
 * <p>
 * The module uses the Android {@link DownloadManager} for the download of the artifacts. The artifacts are saved in the app's external files directory.
 * <p>
 * If an artifact is already saved in the files directory the download is skipped. If the artifact download is already in the download queue, the module reuses the enqueued
 * download request instead of creating a new one.
 */
public class SoftwareUpdateModule extends ReactContextBaseJavaModule {

  public static final String DOWNLOAD_PROGRESS_EVENT = "ArtifactDownloadProgress";
  private static final String LOG_TAG = SoftwareUpdateModule.class.getName();
  private final ReactApplicationContext reactContext;

  public SoftwareUpdateModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  /**
   * Enqueues one artifact and returns its DownloadManager id. The destination must be the same
   * relative path that isArtifactAlreadySaved checks. The title is the raw id, unlike the
   * sanitized file name.
   */
  private long downloadArtifact(final ReadableMap artifact, final String endpoint, final String accessToken,
                                final String artifactsDirectory) {
    final String artifactUrl = getArtifactUrl(artifact, endpoint);
    final String relativeArtifactPath = getArtifactTargetPathInFilesDir(artifact, artifactsDirectory);
    final String artifactId = artifact.getString("id");

    String authorizationValue = String.format("Bearer %s", accessToken);

    DownloadManager downloadManager = reactContext.getSystemService(DownloadManager.class);

    final DownloadManager.Request request =
            new DownloadManager.Request(Uri.parse(artifactUrl))
                    .addRequestHeader("Authorization", authorizationValue)
                    .addRequestHeader("Accept", "*/*")
                    .setDestinationInExternalFilesDir(this.reactContext, null, relativeArtifactPath)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
                    .setTitle(artifactId);

    return downloadManager.enqueue(request);
  }

  /**
   * Maps request URI to download id for running, paused and pending downloads only. Successful and
   * failed downloads are left out, so they fall through to the disk check. Rows without a URI are
   * skipped. If two rows share a URI, the later row wins.
   */
  private Map<String, Long> getAlreadyQueuedDownloads(final DownloadManager downloadManager) {
    final Map<String, Long> alreadyQueuedDownloadsAssociatedWithUris = new HashMap<>();

    // Select only already queued and running downloads
    final DownloadManager.Query artifactNotDownloadedQuery = new DownloadManager.Query()
            .setFilterByStatus(DownloadManager.STATUS_RUNNING |
                    DownloadManager.STATUS_PAUSED | DownloadManager.STATUS_PENDING);

    try (Cursor artifactNotSavedOnDiskCursor = downloadManager.query(artifactNotDownloadedQuery)) {
      for (boolean existsEntry = artifactNotSavedOnDiskCursor.moveToFirst(); existsEntry; existsEntry =
              artifactNotSavedOnDiskCursor.moveToNext()) {
        // Select the download identifier for requesting the negotiating download service
        final long downloadId =
                artifactNotSavedOnDiskCursor.getLong(artifactNotSavedOnDiskCursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));

        String downloadUri = artifactNotSavedOnDiskCursor.getString(artifactNotSavedOnDiskCursor.getColumnIndexOrThrow(DownloadManager.COLUMN_URI));
        if (downloadUri != null) {
          alreadyQueuedDownloadsAssociatedWithUris.put(downloadUri, downloadId);
        }
      }
    }

    return alreadyQueuedDownloadsAssociatedWithUris;
  }

  /**
   * Returns null when the external files directory is unavailable; callers then treat the artifact
   * as not saved.
   */
  private String getArtifactTargetAbsolutePath(final ReadableMap artifact, final String artifactsDirectory) {
    final String fileDest = getArtifactTargetPathInFilesDir(artifact, artifactsDirectory);
    final File filesDir = this.reactContext.getExternalFilesDir(null);

    String artifactLocalUri = null;
    if (filesDir != null) {
      artifactLocalUri = filesDir + "/" + fileDest;
    }

    return artifactLocalUri;
  }

  /**
   * This is the relative path under the external files directory used both as the download
   * destination and for the existence check. For example, id "a+b/c" in directory "updates" gives
   * "updates/a-b_c". A null id throws.
   */
  private String getArtifactTargetPathInFilesDir(final ReadableMap artifact, final String artifactsDirectory) {
    final String artifactId = artifact.getString("id");
    if (artifactId == null) {
      final String errorMessage = "Artifact id cannot be null!";
      throw new RuntimeException(errorMessage);
    }

    // Artifact identifiers may contain slashes and plus signs, which are special characters in storage paths,
    // so they are replaced with other characters
    final String sanitizedArtifactId = artifactId.replace("+", "-").replace("/", "_");

    return String.format("%s/%s", artifactsDirectory, sanitizedArtifactId);
  }

  /**
   * The id is URL-encoded so it stays a single path segment. For example, id "a/b" with endpoint
   * "E" gives "E/software-artifacts/a%2Fb/file". This string is also the key for matching queued
   * downloads, so both uses must build it the same way.
   */
  private String getArtifactUrl(final ReadableMap artifact, final String endpoint) {
    try {
      final String artifactId = artifact.getString("id");
      final String encodedArtifactId = URLEncoder.encode(artifactId, CharsetConstants.URL_CHARSET.name());
      return String.format("%s/software-artifacts/%s/file", endpoint, encodedArtifactId);
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }
  }

  private boolean isArtifactAlreadySaved(final ReadableMap artifact, final String artifactsDirectory) {
    Boolean exists = false;

    final String artifactLocalUri = getArtifactTargetAbsolutePath(artifact, artifactsDirectory);
    if (artifactLocalUri != null) {
      final File artifactFile = new File(artifactLocalUri);
      exists = artifactFile.exists();
    }

    return exists;
  }

  /**
   * Searches the negotiating download service for a running request with the given request URL.
   *
   * @param artifact               The artifact, which should be searched in the download manager.
   * @param endpoint               The endpoint address of the artifact store server, where the artifact should be downloaded from. This is needed
   *                               for the cross-checking if the request is already present in the download
   *                               manager.
   * @param alreadyQueuedDownloads The already queued downloads which might match this download request.
   * @return The download id if the request is already present, otherwise {@code null}.
   */
  private Long searchForAlreadyQueuedDownloadId(final ReadableMap artifact, final String endpoint,
                                                final Map<String, Long> alreadyQueuedDownloads) {
    final String downloadUrl = getArtifactUrl(artifact, endpoint);
    return alreadyQueuedDownloads.get(downloadUrl);
  }

  /**
   * React Native's event emitter calls addListener and removeListeners; no native bookkeeping is
   * needed.
   */
  @ReactMethod
  public void addListener(final String eventName) {
    // Intentionally left empty
  }

  @ReactMethod
  public void downloadAndSaveArtifacts(final ReadableArray artifacts, final String artifactsDirectory, final String endpoint, final String accessToken, final Promise promise) {
    Log.d(LOG_TAG, "Downloading " + artifacts.size() + " artifact(s) on native side");

    try {
      final DownloadManager downloadManager = reactContext.getSystemService(DownloadManager.class);

      final Map<Long, String> enqueuedDownloads = new HashMap<>();
      final List<String> alreadyDownloadedArtifacts = new LinkedList<>();

      // This snapshot is taken once. Requests enqueued in the loop below are not added to it, so
      // an artifact repeated in the array is enqueued again.
      final Map<String, Long> alreadyQueuedDownloads = getAlreadyQueuedDownloads(downloadManager);

      for (int i = 0; i < artifacts.size(); i++) {
        ReadableMap artifact = artifacts.getMap(i);
        String artifactId = artifact.getString("id");

        Long alreadyQueuedDownloadId = this.searchForAlreadyQueuedDownloadId(artifact, endpoint, alreadyQueuedDownloads);

        /* Check if artifact download is already in the queue */
        if (alreadyQueuedDownloadId != null) {
          enqueuedDownloads.put(alreadyQueuedDownloadId, artifactId);
          continue;
        }

        /* Check if artifact was already saved to disk */
        if (isArtifactAlreadySaved(artifact, artifactsDirectory)) {
          alreadyDownloadedArtifacts.add(artifactId);
          continue;
        }

        long downloadRequestId = this.downloadArtifact(artifact, endpoint, accessToken, artifactsDirectory);
        enqueuedDownloads.put(downloadRequestId, artifactId);
      }

      // Waiting for completion runs on a separate thread. On this path the promise is not settled
      // here but handed to the task.
      DownloadTask downloadTask = new DownloadTask(downloadManager, this.reactContext, enqueuedDownloads, alreadyDownloadedArtifacts, artifacts, promise);
      new Thread(downloadTask).start();
    } catch (Exception e) {
      // Any exception while building or enqueuing requests rejects the promise. Downloads enqueued
      // in earlier iterations stay queued.
      promise.reject("GENERIC_ERROR", e.getMessage(), e);
    }
  }

  @Override
  public Map<String, Object> getConstants() {
    final Map<String, Object> constants = new HashMap<>();

    final Map<String, String> listenerEvents = new HashMap<>();
    // Exposes the event name to JavaScript so both sides use the same string.
    listenerEvents.put(DOWNLOAD_PROGRESS_EVENT, DOWNLOAD_PROGRESS_EVENT);
    constants.put("ListenerEvents", listenerEvents);
    return constants;
  }

  @Override
  public String getName() {
    return "RNSoftwareUpdateModule";
  }

  @ReactMethod
  public void removeListeners(Integer count) {
    // Intentionally left empty
  }

}
