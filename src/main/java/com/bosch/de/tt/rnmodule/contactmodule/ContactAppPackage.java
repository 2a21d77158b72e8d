/*
 * Returns one new ContactAppModule, built on the given context, as this package's only native
 * module, and returns no view managers.
 */
package com.bosch.de.tt.rnmodule.contactmodule;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers only ContactAppModule with React Native.
 */
public class ContactAppPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The explicit type argument widens the list's element type to NativeModule so it matches
        // the declared return type.
        return Arrays.<NativeModule>asList(new ContactAppModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
