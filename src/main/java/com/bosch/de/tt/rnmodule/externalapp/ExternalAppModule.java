/*
 * Exposes three promise-based calls to JavaScript, as the module named ExternalApp, that take a
 * package id and delegate to a new StoreLauncher each time: canOpen resolves the boolean from
 * canHandle, open resolves "OK" or rejects depending on isDownloaded, and download calls
 * downloadApp and always resolves "OK".
 */
package com.bosch.de.tt.rnmodule.externalapp;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import apputils.StoreLauncher;

public class ExternalAppModule extends ReactContextBaseJavaModule {

  private static final String ERROR_MESSAGE = "[ExternalApp Error]";

  ReactApplicationContext reactContext;

  public ExternalAppModule(ReactApplicationContext context) {
    // Passing in the application context allows us to keep
    // a reference in the superclass
    super(context);
    this.reactContext = context;
  }

  @Override
  @NonNull
  public String getName() {
    return "ExternalApp";
  }

  @ReactMethod
  public void canOpen(String applicationId, Promise promise) {
    StoreLauncher launcher = new StoreLauncher();
    boolean canOpen = launcher.canHandle(applicationId, reactContext.getPackageManager());
    promise.resolve(canOpen);
  }

  @ReactMethod
  public void open(String applicationId, Promise promise) {
    StoreLauncher launcher = new StoreLauncher();
    if (launcher.isDownloaded(applicationId, reactContext)) {
      promise.resolve("OK");
    } else {
      // The rejection uses code ERROR_MESSAGE and a message naming the id, e.g. "[com.example.app]
      // is not downloaded on device.".
      promise.reject(ERROR_MESSAGE,
              "[" + applicationId + "] is not downloaded on device.");
    }
  }

  @ReactMethod
  public void download(String applicationId, Promise promise) {
    StoreLauncher launcher = new StoreLauncher();
    launcher.downloadApp(applicationId, reactContext);
    promise.resolve("OK");
  }
}
