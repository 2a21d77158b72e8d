/*
 * Exposes to JavaScript, as the module named ContactModule, a set of actions around one companion
 * app: checking whether its package is installed, launching it, saving text or image files into a
 * folder named "shared" through CacheFileManager, deleting that folder, and sending the files
 * under filesDir/shared to the app. Launch, share and delete first go through
 * checkAppAvailability, which hands the target package to StoreLauncher.downloadApp when the
 * package is missing. Sharing turns each file into a FileProvider content Uri, grants read access
 * and sends them all in one ACTION_SEND_MULTIPLE intent. Launch, share and delete resolve their
 * promise with "OK" whether or not the action ran.
 */
package com.bosch.de.tt.rnmodule.contactmodule;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import fileutils.CacheFileManager;
import apputils.PackageInfoProvider;
import apputils.StoreLauncher;

import exceptions.FileWriteException;

import java.io.File;
import java.util.ArrayList;

public class ContactAppModule extends ReactContextBaseJavaModule {
    /**
     * Used when saving, when deleting and as the subfolder of getFilesDir() whose files are
     * shared, so changing it changes all three.
     */
    private static final String SHARED_DIR_NAME = "shared";
    private static final String ERROR_MESSAGE = "[Contact Module Error]";
    private static final String LOG_TAG = "ContactAppModule";
    private final ReactContext reactContext;

    /**
     * Supplies the package name that is checked and launched, the target package used for
     * downloads and URI grants, and the app id that forms the FileProvider authority.
     */
    private final PackageInfoProvider applicationData;
    private final CacheFileManager fileManager;

    ContactAppModule(ReactApplicationContext context) {
        // Passing in the application context allows us to keep
        // a reference in the superclass
        super(context);
        this.reactContext = context;
        initialize();
        applicationData = new PackageInfoProvider(context);
        fileManager = new CacheFileManager(context);
    }

    @Override
    @NonNull
    public String getName() {
        return "ContactModule";
    }

    @ReactMethod
    public void canOpenContactApp(final Promise promise) {
        // Only reports installation; unlike checkAppAvailability it never starts a download.
        boolean isInstalled = new StoreLauncher().isPackageInstalled(applicationData.getPackageName(), reactContext.getPackageManager());
        promise.resolve(isInstalled);
    }

    @ReactMethod
    public void openContactApp(Promise promise) {
        StoreLauncher launcher = new StoreLauncher();
        String appId = applicationData.getPackageName();
        // When the package is missing, checkAppAvailability has already asked for the download,
        // and the promise still resolves "OK".
        if (checkAppAvailability()) {
            launcher.launchApp(appId, reactContext);
        }
        promise.resolve("OK");
    }

    /**
     * Returns whether the package is installed, with a side effect: on false it passes the target
     * package, not the package that was checked, to downloadApp.
     */
    private boolean checkAppAvailability() {
        String appId = applicationData.getPackageName();
        StoreLauncher launcher = new StoreLauncher();
        boolean isInstalled = launcher.isPackageInstalled(appId, reactContext.getPackageManager());
        if (!isInstalled) {
            String targetId = applicationData.getTargetPackage();
            launcher.downloadApp(targetId, reactContext);
        }
        return isInstalled;
    }

    @ReactMethod
    public void shareFile(Promise promise) {
        if (checkAppAvailability()) {
            attachFile();
        }
        promise.resolve("OK");
    }

    @ReactMethod
    public void deleteFile(Promise promise) {
        // The shared folder is removed only while the app is installed; otherwise this call
        // triggers a download and leaves the files in place.
        if (checkAppAvailability()) {
            fileManager.deleteFolder(SHARED_DIR_NAME);
        }
        promise.resolve("OK");
    }

    /**
     * saves the file into the shared folder of the app
     */
    @ReactMethod
    public void saveFile(String fileName, String data, Promise promise) {
        try {
            fileManager.saveFile(fileName, SHARED_DIR_NAME, data);
            promise.resolve("File saved! OK");
        } catch (FileWriteException e) {
            // Only FileWriteException becomes a rejection with code ERROR_MESSAGE; any other
            // exception from saveFile leaves this method without settling the promise.
            promise.reject(ERROR_MESSAGE, e);
        }
    }

    /**
     * saves the image into the shared folder of the app
     */
    @ReactMethod
    public void saveImage(String fileName, String data, Promise promise) {
        try {
            fileManager.saveImage(fileName, SHARED_DIR_NAME, data);
            promise.resolve("OK");
        } catch (FileWriteException e) {
            promise.reject(ERROR_MESSAGE, e);
        }
    }

    /**
     * gets the list of File Uris located under relative app files path.
     */
    private ArrayList<Uri> getListOfFileFromSharedFolder() {
        // listFiles returns null when the folder does not exist or is not a directory, which
        // yields an empty list rather than an error.
        final File[] arrayFile = new File(reactContext.getFilesDir(), SHARED_DIR_NAME).listFiles();
        ArrayList<Uri> uris = new ArrayList<>();
        // Must equal the authority declared for the FileProvider, e.g. app id "com.example" gives
        // "com.example.fileprovider"; a mismatch makes getUriForFile throw
        // IllegalArgumentException for each file.
        String constructedFileProvider = this.applicationData.getAppId() + ".fileprovider";
        if (arrayFile != null) {
            for (File file : arrayFile) {
                try {
                    //creates the uri of the location of the file
                    Uri uri = FileProvider.getUriForFile(
                            reactContext,
                            constructedFileProvider,
                            file
                    );
                    // Read permission is granted per Uri and per package, so the receiving app can
                    // open each content Uri.
                    reactContext.grantUriPermission(
                            applicationData.getTargetPackage(),
                            uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                    );
                    // also grant access to the ".develop" variant of the target app
                    reactContext.grantUriPermission(
                            applicationData.getTargetPackage() + ".develop",
                            uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                    );

                    uris.add(uri);

                } catch (IllegalArgumentException e) {
                    // the file can't be shared; skip it
                }
            }
        }
        return uris;
    }

    /**
     * opens the contact app with the list of attached files
     */
    private void attachFile() {
        ArrayList<Uri> uris = getListOfFileFromSharedFolder();
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        String applicationId = applicationData.getPackageName();
        intent.setPackage(applicationId);
        // The context here is not an Activity, and starting an activity from such a context
        // requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The intent is still built when no file could be shared, carrying an empty list.
        intent.putExtra(Intent.EXTRA_STREAM, uris);
        // Without a matching activity the intent is dropped silently instead of throwing
        // ActivityNotFoundException.
        if (intent.resolveActivity(reactContext.getPackageManager()) != null) {
            reactContext.startActivity(intent);
        }
    }
}
