/*
 * Builds the native module list for React Native with exactly one KoboldModule made from the given
 * context; no view managers are added.
 */
package com.bosch.de.tt.reactnativekobold;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers only KoboldModule with React Native.
 */
public class KoboldPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The NativeModule type argument widens the fixed-size list so it matches
        // List<NativeModule> instead of a list of KoboldModule.
        return Arrays.<NativeModule>asList(new KoboldModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
