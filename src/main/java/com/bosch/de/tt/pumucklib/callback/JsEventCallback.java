/*
 * Forwards each native library result to JavaScript as an app event rather than a promise: the
 * inherited handle calls onResult, which wraps the string in a map and emits it under the name
 * given at construction.
 */
package com.bosch.de.tt.pumucklib.callback;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;

/**
 * Implements a {@link UnownedStringCallback} to send the PUK library result directly back
 * to the frontend, without a promise.
 */
public class JsEventCallback extends UnownedStringCallback {
    private final ReactContext reactContext;
    private final String eventName;

    public JsEventCallback(final ReactContext reactContext, final String eventName) {
        this.reactContext = reactContext;
        this.eventName = eventName;
    }

    private void emitEvent(final WritableMap eventData) {
        // Emits through RCTNativeAppEventEmitter, so JavaScript listeners registered for eventName
        // receive the map.
        reactContext.getJSModule(RCTNativeAppEventEmitter.class).emit(eventName, eventData);
    }

    @Override
    public void onResult(final String result) {
        WritableMap map = new WritableNativeMap();
        // JavaScript reads the library string from the "result" key.
        map.putString("result", result);
        emitEvent(map);
    }
}
