/*
 * Registers the service-report native side with React Native. Each call builds one
 * RNMedusaServiceReportModule and one MedusaSignatureCanvasManager, both given the same
 * application context, so JavaScript gets the module and the MedusaSignatureCanvas component
 * together.
 */
package com.bosch.tt.rnmedusa.servicereport;

import com.bosch.tt.rnmedusa.servicereport.signaturecanvas.MedusaSignatureCanvasManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

public class ServiceReportPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Arrays.asList((NativeModule) new RNMedusaServiceReportModule(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // A fresh manager is built on every call, and nothing here caches it.
    return Arrays.asList(new MedusaSignatureCanvasManager(reactContext));
  }

}
