/*
 * Registers one native module, RNPrivacyComponentModule, and three view managers with React
 * Native.
 */
package com.bosch.tt.privacypolicy.rn;

import com.bosch.tt.privacypolicy.rn.ui.CountrySelectorViewManager;
import com.bosch.tt.privacypolicy.rn.ui.TTActivityComponentViewManager;
import com.bosch.tt.privacypolicy.rn.ui.TTPrivacyComponentViewManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

public class RNPrivacyPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new module is created for each React application context, so its providers and
        // listener caches belong to that context.
        return Arrays.<NativeModule>asList(new RNPrivacyComponentModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // All three managers are registered together, so the view classes are present wherever
        // this package is installed.
        return Arrays.<ViewManager>asList(
            new TTPrivacyComponentViewManager(),
            new CountrySelectorViewManager(),
            new TTActivityComponentViewManager()
        );
    }

}
