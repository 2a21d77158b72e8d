/*
 * Registers the chart native side with React Native. Each call returns one new RNMedusaChartModule
 * for the given context and no view managers.
 */
package com.bosch.tt.rnmedusa.chart;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ChartPackage implements ReactPackage {
  
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Arrays.asList((NativeModule) new RNMedusaChartModule(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // This is an immutable empty list, so this package adds no native views.
    return Collections.emptyList();
  }
}
