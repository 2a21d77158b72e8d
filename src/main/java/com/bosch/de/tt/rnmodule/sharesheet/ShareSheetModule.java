/*
 * Opens the Android share chooser for one or more files and reports the user's choice back to JS
 * as an event. share writes one base64 PDF into a cache subdirectory, and shareFiles shares
 * existing paths. shareFilesWithRename recreates that subdirectory and builds each entry from
 * base64 data or by copying a source path under the given filename. All three pass content URIs to
 * shareFile and resolve with IN_PROGRESS once the chooser is launched. The final outcome arrives
 * later as a PendingIntent broadcast, which ShareSheetBroadcastReceiver emits as a
 * "ShareSheetPdfState" event through the context stored statically by the constructor.
 */
package com.bosch.de.tt.rnmodule.sharesheet;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import fileutils.CacheFileManager;

import exceptions.FileWriteException;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.MediaType;

public class ShareSheetModule extends ReactContextBaseJavaModule {

    /**
     * Set on the broadcast intent and checked by the receiver, which only logs broadcasts carrying
     * any other action.
     */
    public static final String ANDROID_INTENT_ACTION_SHARE_SHEET_SELECTION = "android.intent.action.SHARE_SHEET_SELECTION";

    private final static String PDF_CACHE_DIR = "pdf_documents_for_sharing";

    /**
     * Objects.requireNonNull makes class initialisation fail if either MediaType string cannot be
     * parsed.
     */
    private static final String TYPE_PDF = Objects.requireNonNull(MediaType.parse("application/pdf")).toString();

    private static final String TYPE_ANY = Objects.requireNonNull(MediaType.parse("*/*")).toString();

    private static final String LOG_TAG = "ShareSheetModule";

    private final ReactContext reactContext;

    private final CacheFileManager fileManager;

    /**
     * Overwritten by each new module instance, so the receiver emits through the most recently
     * constructed context.
     */
    private static ReactContext rnContext = null;

    public ShareSheetModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        this.fileManager = new CacheFileManager(reactContext);
        //We need the RN context in order to use sendEvent outside ShareSheetModule scope (see the broadcast receiver)
        rnContext = reactContext;
    }

    /**
     * <p>We need the static reactContext inside the broadcast receiver to emit the JS event</p>
     */
    @Nullable
    static ReactContext getRnContext() {
        return rnContext;
    }

    @NonNull
    @Override
    public String getName() {
        return "ShareSheet";
    }

    @ReactMethod
    public void share(String base64Data, String fileName, String title, Promise promise) {
        try {
            // Used only as a check: it throws IllegalArgumentException for a name such as
            // "../a.pdf", which normalizes to "a.pdf" outside the subdirectory, before anything is
            // written.
            resolveInside(Paths.get(PDF_CACHE_DIR), fileName);
            fileManager.createDirectory(PDF_CACHE_DIR);
            File file = fileManager.writeBase64File(fileName, PDF_CACHE_DIR, base64Data);
            final ArrayList<Uri> uriList = new ArrayList<>();
            uriList.add(CacheFileManager.getUriForFile(file, reactContext));
            shareFile(uriList, title, TYPE_PDF);

            final WritableMap result = new WritableNativeMap();
            // IN_PROGRESS only means the chooser was started; the user's choice comes later
            // through the receiver's event.
            result.putString("completed", "IN_PROGRESS");
            promise.resolve(result);
        } catch (FileWriteException e) {
            Log.e(LOG_TAG, "Exception: File write failed: " + e);
            promise.reject(e);
        } catch (IllegalArgumentException e) {
            Log.e(LOG_TAG, "Exception: Invalid file name: " + e);
            promise.reject(e);
        }
    }

    /**
     * Normalizing collapses "." and ".." segments before the check. A name is rejected if it
     * resolves to the base itself ("" or ".") or leaves it; Path.startsWith compares whole
     * segments. Example: "sub/../a.pdf" becomes base/a.pdf and is accepted, while an absolute name
     * replaces the base on resolve and is rejected.
     */
    private static Path resolveInside(Path base, String name) {
        final Path normalizedBase = base.normalize();
        final Path resolved = normalizedBase.resolve(name).normalize();
        if (resolved.equals(normalizedBase) || !resolved.startsWith(normalizedBase)) {
            throw new IllegalArgumentException("Invalid file name: " + name);
        }
        return resolved;
    }

    @ReactMethod
    public void shareFiles(ReadableArray files, String title, Promise promise) {
        // An empty list resolves DISMISS without opening the chooser, as shareFilesWithRename also
        // does.
        if (files.size() == 0) {
            final WritableMap result = new WritableNativeMap();
            result.putString("completed", "DISMISS");
            promise.resolve(result);
            return;
        }
        try {
            final ArrayList<Uri> uriList = new ArrayList<>();
            for (int i = 0, size = files.size(); i < size; i++) {
                // Each entry is a path string used as given.
                final File file = new File(files.getString(i));
                uriList.add(CacheFileManager.getUriForFile(file, reactContext));
            }
            shareFile(uriList, title, TYPE_ANY);

            final WritableMap result = new WritableNativeMap();
            result.putString("completed", "IN_PROGRESS");
            promise.resolve(result);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception: File write failed: " + e);
            promise.reject(e);
        }
    }

    @ReactMethod
    public void shareFilesWithRename(ReadableArray files, String title, Promise promise) {
        if (files.size() == 0) {
            final WritableMap result = new WritableNativeMap();
            result.putString("completed", "DISMISS");
            promise.resolve(result);
        } else {
            try {
                // The subdirectory is cleared and recreated before any entry is written, so it
                // holds only this call's files.
                fileManager.clearDirectory(PDF_CACHE_DIR);
                fileManager.createDirectory(PDF_CACHE_DIR);
                final ArrayList<Uri> uriList = new ArrayList<>();
                for (int i = 0, size = files.size(); i < size; i++) {
                    final ReadableMap file = files.getMap(i);
                    uriList.add(setupFileForFileData(file));
                }
                shareFile(uriList, title, TYPE_ANY);
            } catch (Exception e) {
                Log.e(LOG_TAG, "Exception: Sharing files failed: " + e);
                promise.reject(e);
                // A failure on any entry rejects and returns here, so the IN_PROGRESS resolve
                // below runs only on success and the promise is settled once.
                return;
            }

            final WritableMap result = new WritableNativeMap();
            result.putString("completed", "IN_PROGRESS");
            promise.resolve(result);
        }
    }

    /**
     * Reads the "filename", "base64Data" and "filePath" fields; filename is mandatory and
     * base64Data wins when both sources are present. Example: {filename:"a.pdf",
     * filePath:"/x/b.pdf"} copies b.pdf to <filesDir>/pdf_documents_for_sharing/a.pdf.
     */
    private Uri setupFileForFileData(ReadableMap fileData) throws FileWriteException {
        final String filename = fileData.getString("filename");
        final String base64Data = fileData.getString("base64Data");
        final String filePath = fileData.getString("filePath");

        if (filename == null) {
            throw new IllegalArgumentException("Mandatory field 'filename' not found in file data.");
        }
        if (base64Data != null) {
            resolveInside(Paths.get(PDF_CACHE_DIR), filename);
            return CacheFileManager.getUriForFile(fileManager.writeBase64File(filename, PDF_CACHE_DIR, base64Data), reactContext);
        } else if (filePath != null) {
            final Path sourcePath = Paths.get(filePath);
            // For the copy branch, the target is checked against the absolute filesDir
            // subdirectory, not the relative one used for base64 data.
            final Path destinationPath = resolveInside(Paths.get(reactContext.getFilesDir().getPath(), PDF_CACHE_DIR), filename);
            fileManager.copyFile(sourcePath, destinationPath);
            return CacheFileManager.getUriForFile(destinationPath.toFile(), reactContext);
        } else {
            throw new IllegalArgumentException("Neither 'base64Data' nor 'filePath' were found in file data.");
        }
    }

    /**
     * One URI uses ACTION_SEND with a single EXTRA_STREAM; several use ACTION_SEND_MULTIPLE with
     * the whole list. The URIs also go into ClipData so that the grant flags cover every one of
     * them.
     */
    private void shareFile(ArrayList<Uri> uriList, String subject, String mimeType) {
        Intent shareIntent = new Intent();
        if (uriList.size() == 1) {
            shareIntent.setAction(Intent.ACTION_SEND);
            final Uri uri = uriList.get(0);
            shareIntent.setClipData(ClipData.newRawUri("", uri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            // The ClipData is built with the first URI and the shared MIME type; the remaining
            // URIs are appended below.
            final ClipData clipData = new ClipData(
                    "",
                    new String[]{mimeType},
                    new ClipData.Item(uriList.get(0))
            );
            ClipData.newRawUri("", uriList.get(0));
            final List<Uri> extraUris = uriList.subList(1, uriList.size());
            for (Uri uri : extraUris) {
                clipData.addItem(
                        new ClipData.Item(uri)
                );
            }
            shareIntent.setClipData(clipData);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
        }

        // grant read and write permission
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        shareIntent.setType(mimeType);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // With no current activity, the chooser starts from the app's context in a task of its own.
        @Nullable Context currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            currentActivity = reactContext;
        }

        final int pendingFlag;
        // From Android 12 a PendingIntent must declare its mutability; it is made mutable so the
        // system can add the chosen component to the broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingFlag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        } else {
            pendingFlag = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        final Intent broadcastIntent = new Intent(reactContext, ShareSheetBroadcastReceiver.class);
        broadcastIntent.setAction(ANDROID_INTENT_ACTION_SHARE_SHEET_SELECTION);
        // Request code 0 with FLAG_UPDATE_CURRENT means each share reuses and updates the same
        // PendingIntent.
        final PendingIntent intentSender = PendingIntent.getBroadcast(reactContext, 0, broadcastIntent, pendingFlag);
        // The chooser gets no title of its own; the subject travels as EXTRA_SUBJECT in the share
        // intent.
        final Intent chooserIntent = Intent.createChooser(shareIntent, null, intentSender.getIntentSender());
        chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(currentActivity instanceof Activity)) {
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        currentActivity.startActivity(chooserIntent);
    }

    /**
     * <p>Broadcast receiver that listens to sharesheet events.</p>
     * Only FINISH or DISMISS events are distinguished.
     */
    public static class ShareSheetBroadcastReceiver extends BroadcastReceiver {
        /**
         * With a stored context and the expected action, this emits FINISH plus the flattened
         * component name when a target is present, and DISMISS when it is absent. It does nothing
         * if no context is stored or the intent is null.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            final @Nullable ReactContext reactContext = getRnContext();
            if (reactContext != null && intent != null) {
                if (Objects.equals(intent.getAction(), ANDROID_INTENT_ACTION_SHARE_SHEET_SELECTION)) {
                    final @Nullable ComponentName clickedComponent = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
                    final WritableMap result = new WritableNativeMap();
                    if (clickedComponent != null) {
                        Log.i(LOG_TAG, "Clicked intent is " + clickedComponent.flattenToString());
                        result.putString("completed", "FINISH");
                        result.putString("activityType", clickedComponent.flattenToString());
                    } else {
                        result.putString("completed", "DISMISS");
                    }
                    reactContext
                            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("ShareSheetPdfState", result);
                } else {
                    Log.w(LOG_TAG, "The intent action " + intent.getAction());
                }
            }
        }
    }
}
