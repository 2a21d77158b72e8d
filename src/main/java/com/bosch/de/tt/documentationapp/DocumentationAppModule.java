package com.bosch.de.tt.documentationapp;

import com.bosch.de.tt.shared.AppLauncher;
import com.bosch.de.tt.shared.ContactConfig;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class DocumentationAppModule extends ReactContextBaseJavaModule {

  private static final String ERROR_MESSAGE = "[Documentation App Error]";
  /**
   * needed to call the app launcher
   */
  ReactApplicationContext reactContext;

  public DocumentationAppModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  /**
   * @return the name to access the module from java script
   */
  @Override
  public String getName() {
    return "DocumentationApp";
  }

  /**
   * method to launch the Documentation App
   *
   * @param promise
   */
  @ReactMethod
  public void open(final Promise promise) {
    AppLauncher appLauncher = new AppLauncher();
    // A false result from launchPackage becomes a rejection with a fixed message rather than an
    // exception.
    boolean success = appLauncher.launchPackage(getPackageName(), this.reactContext);
    if (success) {
      promise.resolve("OK");
    } else {
      promise.reject(ERROR_MESSAGE,
          "Documentation app is not downloaded on device.");
    }
  }

  /**
   * method to launch the store listing from the Documentation App
   *
   * @param promise
   */
  @ReactMethod
  public void download(final Promise promise) {
    AppLauncher appLauncher = new AppLauncher();
    appLauncher.openStoreListing(getPackageName(), this.reactContext);
    promise.resolve("OK");
  }

  /**
   * method to check whether the Documentation App is installed or not
   *
   * @param promise
   */
  @ReactMethod
  public void canOpen(Promise promise) {
    AppLauncher appLauncher = new AppLauncher();
    // This checks for the package itself, whereas the contact module checks whether its URI can be
    // opened.
    boolean isInstalled = appLauncher.isPackageInstalled(getPackageName(), this.reactContext.getPackageManager());
    promise.resolve(isInstalled);
  }

  /**
   * returns the package name of the Documentation App depending on the brand
   *
   * @return the package name
   */
  private String getPackageName() {
    String packageName;
    // A fresh ContactConfig is built on every call, so the brand is read again each time.
    ContactConfig contactConfig = new ContactConfig(this.reactContext);
    // Only an exact match on this brand selects the first package. Every other brand falls back to
    // the second.
    if (contactConfig.brand.equals("buderus")) {
      packageName = "com.bosch.tt.buderus.prolibrary";
    } else {
      packageName = "com.bosch.tt.bosch.easydoc";
    }
    return packageName;
  }
}
