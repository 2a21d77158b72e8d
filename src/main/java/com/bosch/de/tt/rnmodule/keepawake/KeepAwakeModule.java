/*
 * Lets JS add or clear window flag 128 on the current activity's window through two bridge
 * methods. Each reads the activity at call time and posts the window change to that activity's UI
 * thread.
 */
package com.bosch.de.tt.rnmodule.keepawake;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class KeepAwakeModule extends ReactContextBaseJavaModule {

    private ReactContext reactContext;

    public KeepAwakeModule(@NonNull ReactApplicationContext context) {
        super(context);
        this.reactContext = context;
    }

    @NonNull
    @Override
    public String getName() {
        return "KeepAwake";
    }

    @ReactMethod
    public void activate() {
        // A null activity makes the call do nothing, with no error reported to JS.
        Activity activity = this.reactContext.getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                activity.getWindow().addFlags(128);
            });
        }
    }

    @ReactMethod
    public void deactivate() {
        Activity activity = this.reactContext.getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                activity.getWindow().clearFlags(128);
            });
        }
    }
}
