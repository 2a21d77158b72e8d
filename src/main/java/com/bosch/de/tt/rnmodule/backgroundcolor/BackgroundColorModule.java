package com.bosch.de.tt.rnmodule.backgroundcolor;

import android.app.Activity;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * React Native module registered as "BackgroundColor". It paints the root view of the current
 * activity's window.
 */
public class BackgroundColorModule extends ReactContextBaseJavaModule {
    private ReactContext reactContext;

    public BackgroundColorModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @NonNull
    @Override
    public String getName() {
        return "BackgroundColor";
    }

    @ReactMethod
    public void setColor(String color) {
        // With no current activity or no colour, the call does nothing and reports nothing to JS.
        final Activity currentActivity = reactContext.getCurrentActivity();
        if (currentActivity != null && color != null) {
            // Views may only be changed on the UI thread, and bridge methods are not called on it.
            currentActivity.runOnUiThread(() -> {
                String formattedColor = color;
                // Expand short "#rgb" notation to "#rrggbb"
                if (color.length() == 4 && color.startsWith("#")) {
                    String redPart = color.substring(1, 2);
                    String greenPart = color.substring(2, 3);
                    String bluePart = color.substring(3, 4);
                    // Each digit is doubled, so "#f0a" becomes "#ff00aa". Color.parseColor does
                    // not accept the three-digit form.
                    formattedColor = String.format("#%1$s%1$s%2$s%2$s%3$s%3$s", redPart, greenPart, bluePart);
                }
                // Throws IllegalArgumentException for any string it cannot parse, which leaves the
                // background as it is.
                try {
                    @ColorInt int colorInt = Color.parseColor(formattedColor);
                    currentActivity.getWindow().getDecorView().getRootView().setBackgroundColor(colorInt);
                } catch (IllegalArgumentException e) {
                    // the colour is ignored
                }
            });
        }
    }
}
