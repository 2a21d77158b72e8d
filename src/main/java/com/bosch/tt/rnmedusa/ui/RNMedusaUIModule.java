/*
 * A native module exposed to JavaScript as RNMedusaUI. It stores its context but declares no
 * @ReactMethod methods.
 */
package com.bosch.tt.rnmedusa.ui;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class RNMedusaUIModule extends ReactContextBaseJavaModule {

  private final ReactApplicationContext reactContext;

  public RNMedusaUIModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  @Override
  public String getName() {
    // Renaming this string changes the key under which NativeModules exposes the module.
    return "RNMedusaUI";
  }

}
