package com.bosch.de.tt.backgroundcolor;

import android.app.Activity;
import android.graphics.Color;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * Bridge module that sets the window background of the current activity from a color string sent
 * by JavaScript.
 */
public class BackgroundColorModule extends ReactContextBaseJavaModule {
  private ReactContext reactContext;

  public BackgroundColorModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  @Override
  public String getName() {
    return "BackgroundColor";
  }

  @ReactMethod
  public void setColor(String backgroundColor) {
    Activity activity = this.reactContext.getCurrentActivity();
    // With no current activity, for example while the app is in the background, or no colour, the
    // call is dropped without any error.
    if (activity != null && backgroundColor != null) {
      // Views may only be changed on the UI thread, and bridge methods do not run on it.
      activity.runOnUiThread(
          () -> {
            String color = backgroundColor;
            // expand the short form #rgb to #rrggbb
            if (color.length() == 4 && color.startsWith("#")) {
              String r = color.substring(1, 2);
              String g = color.substring(2, 3);
              String b = color.substring(3, 4);
              // For example "#f0a" becomes "#ff00aa", a form that Color.parseColor accepts.
              color = String.format("#%1$s%1$s%2$s%2$s%3$s%3$s", r, g, b);
            }
            try {
              int backgroundColorInt = Color.parseColor(color);
              activity.getWindow().getDecorView().getRootView().setBackgroundColor(backgroundColorInt);
            } catch (IllegalArgumentException e) {
              // A colour that Color.parseColor can't read leaves the background as it is.
            }
          });
    }
  }
}
