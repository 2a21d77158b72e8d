package com.bosch.de.tt.contactmodule;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.bosch.de.tt.shared.AppLauncher;
import com.bosch.de.tt.shared.ContactConfig;
import com.bosch.de.tt.shared.FileStorage;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/** ContactModule is used to open the contact app */
public class ContactAppModule extends ReactContextBaseJavaModule {

  // Logging configuration
  private static final String ERROR_MESSAGE = "[Contact Module Error]";
  private static final String LOG_TAG = "ContactAppModule";
  private static final String SHARED_DIR_NAME = "shared";

  /** needed to call the app launcher */
  private ReactContext reactContext;

  private ContactConfig contactConfig;
  private FileStorage fileStorage;

  /** Constructor needed to retrieve the application context */
  ContactAppModule(ReactApplicationContext context) {
    super(context);
    this.reactContext = context;
    initialize();
    contactConfig = new ContactConfig(context);
    fileStorage = new FileStorage(context);
  }

  /** name that is used to access the module in java script */
  @Override
  public String getName() {
    return "ContactModule";
  }

  /**
   * Sends every file in the shared folder to the contact URL in one ACTION_SEND_MULTIPLE intent.
   * If nothing resolves the intent, nothing starts.
   */
  private void attachFile() {
    ArrayList<Uri> uris = getListOfFileFromSharedFolder();
    Log.d(LOG_TAG, "uris:" + uris.toString());
    Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
    share.setData(Uri.parse(contactConfig.buildContactUrl()));
    // The context here is not an activity, and starting an activity from a non-activity context
    // requires NEW_TASK.
    share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    share.putExtra(Intent.EXTRA_STREAM, uris);

    // Without this check, startActivity throws ActivityNotFoundException when no app handles the
    // intent.
    if (share.resolveActivity(this.reactContext.getPackageManager()) != null) {
      this.reactContext.startActivity(share);
    }
  }

  /**
   * opens the contact app if it is installed, otherwise its store listing
   *
   * @param promise
   */
  @ReactMethod
  public void openContactApp(final Promise promise) {
    AppLauncher appLauncher = new AppLauncher();
    String contactAppUrlString = contactConfig.buildContactUrl();
    // When the app is missing, checkAppAvailability opens the store listing instead. The promise
    // resolves "OK" in both cases.
    if (checkAppAvailability()) {
      appLauncher.openUri(contactAppUrlString, this.reactContext);
    }
    promise.resolve("OK");
  }

  /**
   * clears the shared folder if the contact app is installed
   *
   * @param promise
   */
  @ReactMethod
  public void deleteFile(final Promise promise) {
    // The folder is only cleared when the contact app is installed. Otherwise the store listing
    // opens and the files stay.
    if (checkAppAvailability()) {
      fileStorage.clearDirectory(getSharedDirectory());
    }
    promise.resolve("OK");
  }

  /**
   * shares the files of the local shared folder with the contact app if it is installed
   *
   * @param promise
   */
  @ReactMethod
  public void shareFile(final Promise promise) {
    if (checkAppAvailability()) {
      attachFile();
    }
    promise.resolve("OK");
  }

  /**
   * checks whether the contact app is installed or opens its store listing otherwise
   */
  private boolean checkAppAvailability() {
    AppLauncher appLauncher = new AppLauncher();
    String contactJavaUrl = contactConfig.buildContactUrl();
    Boolean isContactAppAvailable = appLauncher.canOpenUri(contactJavaUrl, this.reactContext.getPackageManager());
    // Every caller of this check also opens the store listing when the URI cannot be opened.
    if (isContactAppAvailable) {
      return true;
    } else {
      /** opens the store listing of the contact app */
      appLauncher.openStoreListing(contactConfig.contactPackage, this.reactContext);
      return false;
    }
  }

  /**
   * @return uris of the files in the shared folder for the android app resolver intent
   */
  private ArrayList<Uri> getListOfFileFromSharedFolder() {
    Context context = this.reactContext;
    // This is the same relative folder name that saveFile and saveImage pass to FileStorage.
    File fileDirectory = new File(context.getFilesDir(), getSharedDirectory());
    // listFiles returns null if the folder is missing or unreadable. In that case an empty list is
    // returned.
    File[] filelist = fileDirectory.listFiles();
    /** List of URIs formatted for the Contact app */
    ArrayList<Uri> list = new ArrayList<Uri>();
    // FileProvider.getUriForFile throws IllegalArgumentException if this authority is unknown or
    // the file lies outside the provider's configured paths.
    String fileProviderAuthority = contactConfig.applicationId + ".fileprovider";
    if (filelist != null) {
      for (int i = 0; i < filelist.length; i++) {
        try {
          Uri uri =
              FileProvider.getUriForFile(
                  context,
                  fileProviderAuthority,
                  filelist[i]);
          Log.d(LOG_TAG, "uri :" + list.toString());
          // Read access is granted to the contact package and to its ".develop" variant, so either
          // one can open the URI.
          context.grantUriPermission(
              contactConfig.contactPackage, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
          context.grantUriPermission(
              contactConfig.contactPackage + ".develop",
              uri,
              Intent.FLAG_GRANT_READ_URI_PERMISSION);
          list.add(uri);
        } catch (IllegalArgumentException e) {
          Log.e(
              LOG_TAG,
              "File Selector: The selected file can't be shared: " + filelist[i].toString() + e.getMessage());
        }
      }
    }
    return list;
  }

  @ReactMethod
  public void canOpenContactApp(final Promise promise) {
    AppLauncher appLauncher = new AppLauncher();
    String contactAppUrlString = contactConfig.buildContactUrl();
    // This is a check only. Unlike checkAppAvailability, it never opens the store listing.
    boolean canOpen = appLauncher.canOpenUri(contactAppUrlString, this.reactContext.getPackageManager());
    promise.resolve(canOpen);
  }

  @ReactMethod
  public void saveFile(String predefinedFileName, String content, Promise promise) {
    String sharedDirectory = getSharedDirectory();
    try {
      fileStorage.writeText(predefinedFileName, sharedDirectory, content);
      promise.resolve("File saved! OK");
    } catch (IOException e) {
      Log.d(LOG_TAG, "File cannot be saved." + e.toString());
      promise.reject(ERROR_MESSAGE, e);
    }
  }

  @ReactMethod
  public void saveImage(String predefinedFileName, String base64ImageString, Promise promise) {
    try {
      String fileName = predefinedFileName;
      String sharedFolder = getSharedDirectory();
      // Splits at the first comma only. For example "data:image/png;base64,AAAA" gives
      // "data:image/png;base64" as the type part and "AAAA" as the content.
      String[] base64Data = base64ImageString.split(",", 2);
      String base64MimeType = base64Data[0];
      String base64FileContent = base64Data[1];
      fileStorage.saveBase64File(fileName, sharedFolder, base64FileContent, base64MimeType);
      promise.resolve("OK");
    } catch (IOException e) {
      Log.d(LOG_TAG, "Image cannot be saved." + e.toString());
      promise.reject(ERROR_MESSAGE, e);
    }
  }

  private String getSharedDirectory() {
    return ContactAppModule.SHARED_DIR_NAME;
  }
}
