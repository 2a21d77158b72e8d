package com.bosch.de.tt.sharepdf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.bosch.de.tt.shared.ContactConfig;
import com.bosch.de.tt.shared.FileStorage;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.File;
import java.util.Objects;

import okhttp3.MediaType;

/**
 * Share Sheet native module for sharing the PDF files.
 */
public class SharePdfModule extends ReactContextBaseJavaModule {

    /**
     * Subdirectory that is emptied before every share, so earlier shared PDFs do not accumulate.
     */
    private static final String PDF_CACHE_DIR = "pdf_documents_for_sharing";
    /**
     * requireNonNull makes class initialisation fail if the type cannot be parsed. On success the
     * value is the string "application/pdf".
     */
    private static final String TYPE_PDF =
            Objects.requireNonNull(MediaType.parse("application/pdf")).toString();
    /**
     * Static so that ShareSheetBroadcastReceiver, which the system instantiates without a
     * reference to this module, can emit events. It holds the context of the most recently
     * constructed module.
     */
    private static ReactContext rnContext;
    private ReactContext reactContext;
    private ContactConfig applicationData;
    private FileStorage fileManager;

    /**
     * The constructor.
     * @param reactContext react context
     */
    public SharePdfModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        this.applicationData = new ContactConfig(reactContext);
        this.fileManager = new FileStorage(reactContext);
        rnContext = reactContext;
    }

    /**
     * Share a file already stored in the app.
     *
     * @param file       stored file
     * @param dialogTitle share file title name
     */
    private void shareFile(File file, String dialogTitle) {
        // The authority must match a FileProvider declared as applicationId plus ".fileprovider".
        // Otherwise getUriForFile throws, and share turns that into a rejected promise.
        String providerName = this.applicationData.applicationId + ".fileprovider";
        Uri fileUri = FileProvider.getUriForFile(this.reactContext, providerName, file);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(TYPE_PDF);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        intent.putExtra(Intent.EXTRA_SUBJECT, dialogTitle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The read grant lets the chosen app open the content URI without access to the app's own
        // storage.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // With no current activity, the chooser starts from the app's context in a task of its own.
        Context srcActivity = getCurrentActivity();

        if (srcActivity == null) {
            srcActivity = this.reactContext;
        }

        //Check for build version for starting as Activity
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

            //broadcast as a PendingIntent to get the ShareSheet choice
            ReactContext context = this.reactContext;
            // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent across shares.
            // The chooser reports the picked target to ShareSheetBroadcastReceiver, an option
            // available only from API 22 on.
            PendingIntent pi = PendingIntent.getBroadcast(context, 0,
                    new Intent(context, ShareSheetBroadcastReceiver.class),
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Intent chooseIntent = Intent.createChooser(intent, null, pi.getIntentSender());
            if (!(srcActivity instanceof Activity)) {
                chooseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            srcActivity.startActivity(chooseIntent);
        } else {
            //start the createChooser Intent.
            Intent chooseFileIntent = Intent.createChooser(intent, null);
            ((Activity) srcActivity).startActivityForResult(chooseFileIntent, 10);
        }
    }

    @Override
    public String getName() {
        return "ShareSheet";
    }

    /**
     * Share method which triggers the share sheet feature with the given data.
     *
     * @param dataUrl     pdf base64 data URL.
     * @param fileName  pdf file name.
     * @param dialogTitle share file title name.
     * @param promise requesting js promise, to signalize async operation status
     */
    @ReactMethod
    public void share(String dataUrl, String fileName, String dialogTitle, Promise promise) {
        // The promise resolves with IN_PROGRESS as soon as the chooser starts. The final outcome
        // arrives later through the ShareSheetPdfState event.
        try {
            this.fileManager.clearDirectory(PDF_CACHE_DIR);
            // The limit of 2 splits "data:application/pdf;base64,AAAA" into the header
            // "data:application/pdf;base64" and the payload "AAAA", keeping any later commas in
            // the payload. Without a comma, data[1] throws and the promise is rejected.
            String[] data = dataUrl.split(",", 2);
            File pdfFile = this.fileManager.saveBase64File(fileName, PDF_CACHE_DIR, data[1], data[0]);
            shareFile(pdfFile, dialogTitle);

            WritableMap successMap = new WritableNativeMap();
            successMap.putString("completed", "IN_PROGRESS");
            promise.resolve(successMap);
        } catch (Exception e) {
            Log.d("SHARE SHEET PDF", "Exception: File write failed: " + e);
            promise.reject(e);
        }
    }

    /**
     * Broadcast receiver which emits the ShareSheetPdfState event with the chosen component name,
     * or DISMISS if no component was chosen.
     */
    public static class ShareSheetBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Null when the intent carries no chosen component.
            ComponentName componentName = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
            WritableMap map = new WritableNativeMap();
            String result;

            // A chosen target yields completed FINISH plus activityType in "package/class" form;
            // otherwise completed is DISMISS.
            if (componentName != null) {
                Log.d("BROADCAST RECEIVER", "Clicked intent is " + componentName.flattenToString());
                map.putString("completed", "FINISH");
                result = componentName.flattenToString();
                map.putString("activityType", result);
            } else {
                result = "DISMISS";
                map.putString("completed", result);
            }
            rnContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("ShareSheetPdfState", map);
        }
    }
}
