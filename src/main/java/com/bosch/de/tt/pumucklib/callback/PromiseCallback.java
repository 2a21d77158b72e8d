package com.bosch.de.tt.pumucklib.callback;

import com.bosch.de.tt.pumucklib.convert.json.JsonConverter;
import com.bosch.de.tt.pumucklib.convert.json.JsonException;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

/**
 * Internal pumuckLib callback that resolves or rejects a promise with the library result.
 * Subclass of the abstract class {@link OwnedStringCallback}.
 */
public class PromiseCallback extends OwnedStringCallback {

    /**
     * Store the promise locally.
     */
    private Promise promise;

    /**
     * Creates the callback that settles the given rn promise.
     * @param promise Previous rn promise.
     */
    public PromiseCallback(Promise promise) {
        super();
        this.promise = promise;
    }

    /**
     * Handles the async call of the lib. It converts the given json to a writable map and resolves the promise; in
     * case of an unsuccessful operation it rejects the promise. If the conversion failed it rejects the promise, too.
     *
     * @param result Response of the asynchronously called library call as a json.
     */
    @Override
    public void onResult(String result) {
        // Resolves only when the parsed JSON has result equal to "ok". Any other value rejects
        // with code 162111.
        try {
            // Convert result to promise.
            WritableMap resultMap = JsonConverter.parseJson(result);
            // Handle bridge result.
            if (resultMap.getString("result").equals("ok")) {
                promise.resolve(resultMap);
            } else {
                // Undefined error.
                Throwable throwable = new Throwable();
                // The parsed map goes along as user info so the frontend can inspect the library's
                // reply on failure. Conversion errors below use the same code 162111 but carry no
                // map.
                promise.reject("162111", "PumuckLib request error", throwable, resultMap);
            }
        } catch (JsonException e) {
            // Handle conversion error.
            promise.reject("162111", e.getMessage(), e.getCause());
        }
    }
}
