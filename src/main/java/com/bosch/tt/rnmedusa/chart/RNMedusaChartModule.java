/*
 * A native module exposed to JavaScript as RNMedusaChart. It stores its context but declares no
 * @ReactMethod methods.
 */
package com.bosch.tt.rnmedusa.chart;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class RNMedusaChartModule extends ReactContextBaseJavaModule {

  private final ReactApplicationContext reactContext;

  public RNMedusaChartModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  @Override
  public String getName() {
    // Renaming this string changes the key under which NativeModules exposes the module.
    return "RNMedusaChart";
  }

}
