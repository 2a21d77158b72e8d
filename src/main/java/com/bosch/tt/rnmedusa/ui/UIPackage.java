/*
 * Registers the UI native side with React Native. Each call creates one RNMedusaUIModule bound to
 * the given context and one ActivityIndicatorManager, which is built without the context.
 */
package com.bosch.tt.rnmedusa.ui;

import com.bosch.tt.rnmedusa.ui.components.ActivityIndicatorManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

public class UIPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Arrays.asList((NativeModule) new RNMedusaUIModule(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // The returned list is fixed-size, and a new manager is made on every call.
    return Arrays.asList(new ActivityIndicatorManager());
  }

}
