/*
 * Lets the JavaScript side keep the screen on, or let it turn off again, by adding or clearing
 * FLAG_KEEP_SCREEN_ON on the current activity's window. Both calls look up the activity at the
 * moment of the call and post the window change to that activity's UI thread.
 */
package com.bosch.de.tt.keepawake;

import android.app.Activity;
import android.view.WindowManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * KeepAwake sets the window flag of Android to keep the screen on
 */
public class KeepAwakeModule extends ReactContextBaseJavaModule {
  private ReactContext reactContext;

  public KeepAwakeModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  @Override
  public String getName() {
    return "KeepAwake";
  }

  @ReactMethod
  public void activate() {
    Activity activity = this.reactContext.getCurrentActivity();
    // With no current activity the call is dropped silently, so a flag added earlier stays on that
    // activity's window until deactivate runs while it is current.
    if (activity != null) {
      activity
          .runOnUiThread(
              () -> {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
              });
    }
  }

  @ReactMethod
  public void deactivate() {
    Activity activity = this.reactContext.getCurrentActivity();
    if (activity != null) {
      activity
          .runOnUiThread(
              () -> {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
              });
    }
  }
}
