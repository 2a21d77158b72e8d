/*
 * A native module exposed to JavaScript as RNMedusaServiceReport. It keeps the application context
 * but declares no @ReactMethod methods.
 */
package com.bosch.tt.rnmedusa.servicereport;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class RNMedusaServiceReportModule extends ReactContextBaseJavaModule {

  private final ReactApplicationContext reactContext;

  public RNMedusaServiceReportModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  @Override
  public String getName() {
    // JavaScript finds the module under this key in NativeModules, so a rename breaks lookups by
    // the old name.
    return "RNMedusaServiceReport";
  }

}
