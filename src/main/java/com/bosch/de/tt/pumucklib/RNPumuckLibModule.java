/*
 * Exposes the PUK native library to JavaScript as the React Native module RNPumuckLib, with each
 * @ReactMethod forwarding to a static PukLibWrapper call. Most calls wrap the JS Promise in a
 * PromiseCallback, and the library settles that promise itself. The version, changeset, timestamp
 * and attribute-id getters instead resolve straight from a returned value. JS maps are converted
 * with JsonConverter first, and a conversion failure rejects with code "162111" without reaching
 * the library. Listener calls keep each JsEventCallback in one of two id-keyed maps so that the
 * matching unregister call can pass the same object back to the library.
 */
package com.bosch.de.tt.pumucklib;

import android.util.Log;

import com.bosch.de.tt.puk.PukLibWrapper;
import com.bosch.de.tt.puk.StringCallback;
import com.bosch.de.tt.pumucklib.callback.JsEventCallback;
import com.bosch.de.tt.pumucklib.callback.PromiseCallback;
import com.bosch.de.tt.pumucklib.convert.json.JsonConverter;
import com.bosch.de.tt.pumucklib.convert.json.JsonException;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;
import java.util.Map;

public class RNPumuckLibModule extends ReactContextBaseJavaModule {

    /**
     * Tag for the debug lines logged around connect, disconnect and listener changes.
     */
    private static final String LOG_TAG = RNPumuckLibModule.class.getSimpleName();

    private final ReactApplicationContext reactContext;
    /**
     * Holds value listeners keyed by the listener id chosen in JS. The plain, by-model,
     * heating-circuit and external-DHW register calls all store here, and
     * unregisterValueChangeListener removes entries from here.
     */
    Map<Integer, JsEventCallback> valueListenerCallbacks = new HashMap<>();
    /**
     * Holds connection listeners, keyed by listener id and not by event name.
     */
    Map<Integer, JsEventCallback> connectionListenerCallbacks = new HashMap<>();

    static {
        // Runs once when the class is initialised, so the native library is loaded before the
        // constructor or any method here reaches PukLibWrapper.
        System.loadLibrary("puklib-android");
    }

    public RNPumuckLibModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    /**
     * JavaScript looks the module up in NativeModules under this name, so renaming it breaks every
     * JS caller.
     */
    @Override
    public String getName() {
        return "RNPumuckLib";
    }

    /**
     * Resolves synchronously with the value the library returns. The changeset and build-timestamp
     * getters below follow the same pattern.
     */
    @ReactMethod
    public void getPukLibVersion(Promise promise) {
        promise.resolve(PukLibWrapper.getPukLibVersion());
    }

    @ReactMethod
    public void getChangeSet(Promise promise) {
        promise.resolve(PukLibWrapper.getChangeset());
    }

    @ReactMethod
    public void getBuildTimeStamp(Promise promise) {
        promise.resolve(PukLibWrapper.getBuildTimeStamp());
    }

    /**
     * The promise is settled only through the PromiseCallback handed to the library, never
     * directly by this method.
     */
    @ReactMethod
    public void connect(String address, Integer port, Promise promise) {
        Log.d(LOG_TAG, "Connecting to the PUK");
        PromiseCallback promiseCallback = new PromiseCallback(promise);
        PukLibWrapper.connect(address, port, promiseCallback);
    }

    /**
     * Takes no promise, so JavaScript gets no result or error back from a disconnect.
     */
    @ReactMethod
    public void disconnect() {
        Log.d(LOG_TAG, "Disconnecting from the PUK");
        PukLibWrapper.disconnect();
    }

    @ReactMethod
    public void getApplianceEMSVersion(Promise promise) {
        PukLibWrapper.getApplianceEmsVersion(new PromiseCallback(promise));
    }

    @ReactMethod
    public void getBusBrand(Promise promise) {
        PukLibWrapper.getBusBrand(new PromiseCallback(promise));
    }

    @ReactMethod
    public void getComponentAvailability(String component, Promise promise) {
        PukLibWrapper.getComponentAvailability(component, new PromiseCallback(promise));
    }

    @ReactMethod
    public void getExternalDHWAttributeIds(Promise promise) {
        handleAttributeIds(PukLibWrapper.getExternalDhwAttributeIds(), promise);
    }

    @ReactMethod
    public void getHeatingCircuitAttributeIds(Promise promise) {
        handleAttributeIds(PukLibWrapper.getHeatingCircuitAttributeIds(), promise);
    }

    @ReactMethod
    public void getAttributeIds(Promise promise) {
        handleAttributeIds(PukLibWrapper.getAttributeIds(), promise);
    }

    /**
     * Shared by the three attribute-id getters: the library hands back a raw string synchronously,
     * and it is parsed before the promise is resolved.
     */
    private void handleAttributeIds(String raw, Promise promise) {
        try {
            promise.resolve(JsonConverter.parseJson(raw));
        } catch (JsonException e) {
            // Uses the same fixed code "162111" as every conversion failure in this class. It
            // passes the exception's cause, which may be null, rather than the exception itself.
            promise.reject("162111", e.getMessage(), e.getCause());
        }
    }

    /**
     * The ids reach the library as the array's toString form, not element by element.
     */
    @ReactMethod
    public void cacheAttributes(ReadableArray attributeIds, Promise promise) {
        PromiseCallback promiseCallback = new PromiseCallback(promise);
        PukLibWrapper.cacheAttributes(attributeIds.toString(), promiseCallback);
    }

    /**
     * shortValue keeps only the low 16 bits, so an id outside the short range wraps; for example,
     * 70000 becomes 4464. Every circuit and DHW id below is narrowed the same way.
     */
    @ReactMethod
    public void cacheExternalDHWAttributes(Integer externalDhwId, ReadableArray attributeIds, Promise promise) {
        PromiseCallback promiseCallback = new PromiseCallback(promise);
        PukLibWrapper.cacheExternalDhwAttributes(externalDhwId.shortValue(), attributeIds.toString(), promiseCallback);
    }

    @ReactMethod
    public void cacheHeatingCircuitAttributes(Integer heatingCircuitId, ReadableArray attributeIds, Promise promise) {
        PromiseCallback promiseCallback = new PromiseCallback(promise);
        PukLibWrapper.cacheHeatingCircuitAttributes(heatingCircuitId.shortValue(), attributeIds.toString(), promiseCallback);
    }

    /**
     * The PromiseCallback is built before conversion. If toJson throws, the callback never reaches
     * the library and the promise is rejected here instead, so it is settled only once.
     */
    @ReactMethod
    public void setChallengeType(ReadableMap challengeType, Promise promise) {
        PromiseCallback promiseCallback = new PromiseCallback(promise);
        try {
            PukLibWrapper.setChallengeType(JsonConverter.toJson(challengeType), promiseCallback);
        } catch (JsonException e) {
            promise.reject("162111", e.getMessage(), e.getCause());
        }
    }

    @ReactMethod
    public void getAttribute(String attribute, Promise promise) {
        PukLibWrapper.getAttribute(attribute, new PromiseCallback(promise));
    }

    @ReactMethod
    public void getExternalDHWAttribute(Integer dhwId, String attribute, Promise promise) {
        PromiseCallback promiseCallback = new PromiseCallback(promise);
        PukLibWrapper.getExternalDhwAttribute(dhwId.shortValue(), attribute, promiseCallback);
    }

    @ReactMethod
    public void getHeatingCircuitAttribute(Integer circuitId, String attribute, Promise promise) {
        PromiseCallback promiseCallback = new PromiseCallback(promise);
        PukLibWrapper.getHeatingCircuitAttribute(circuitId.shortValue(), attribute, promiseCallback);
    }

    @ReactMethod
    public void setAttribute(String attributeId, ReadableMap object, Promise promise) {
        PromiseCallback promiseCallback = new PromiseCallback(promise);
        try {
            PukLibWrapper.setAttribute(attributeId, JsonConverter.toJson(object), promiseCallback);
        } catch (JsonException e) {
            promise.reject("162111", e.getMessage(), e.getCause());
        }
    }

    @ReactMethod
    public void setExternalDHWAttribute(Integer dhwId, String attributeId, ReadableMap object, Promise promise) {
        PromiseCallback promiseCallback = new PromiseCallback(promise);
        try {
            PukLibWrapper.setExternalDhwAttribute(dhwId.shortValue(), attributeId, JsonConverter.toJson(object), promiseCallback);
        } catch (JsonException e) {
            promise.reject("162111", e.getMessage(), e.getCause());
        }
    }

    @ReactMethod
    public void setHeatingCircuitAttribute(Integer circuitId, String attributeId, ReadableMap object, Promise promise) {
        PromiseCallback promiseCallback = new PromiseCallback(promise);
        try {
            PukLibWrapper.setHeatingCircuitAttribute(circuitId.shortValue(), attributeId, JsonConverter.toJson(object), promiseCallback);
        } catch (JsonException e) {
            promise.reject("162111", e.getMessage(), e.getCause());
        }
    }

    /**
     * The callback is named by the listener id as text (id 7 gives "7") and is stored before it is
     * handed to the library.
     */
    @ReactMethod
    public void registerValueChangeListener(Integer listenerId) {
        Log.d(LOG_TAG, "Attempting to register listener with id: " + listenerId.toString());
        final JsEventCallback stringCallback = new JsEventCallback(reactContext, listenerId.toString());
        // Reusing an id replaces the stored entry, so unregister can only find the latest callback
        // for that id.
        valueListenerCallbacks.put(listenerId, stringCallback);
        PukLibWrapper.registerValueChangeListener(stringCallback);
    }

    /**
     * Expects an id earlier passed to one of the value-listener register methods, because the
     * removed callback is used without a null check.
     */
    @ReactMethod
    public void unregisterValueChangeListener(Integer listenerId) {
        Log.d(LOG_TAG, "Attempting to unregister listener with id: " + listenerId.toString());
        final StringCallback stringCallback = valueListenerCallbacks.remove(listenerId);

        PukLibWrapper.unregisterValueChangeListener(stringCallback);
        // Called only after the library has unregistered the callback. It moves ownership of the
        // native counterpart to the Java object, following the SWIG director convention.
        stringCallback.swigTakeOwnership();
    }

    /**
     * Unlike value listeners, the callback is created with the event string, yet the map is still
     * keyed by listenerId. Unregistering needs that same id, and the event argument there is only
     * logged.
     */
    @ReactMethod
    public void registerConnectionChangeListener(Integer listenerId, String event) {
        Log.d(LOG_TAG, "Attempting to register connection listener with event: ".concat(event));
        final JsEventCallback stringCallback = new JsEventCallback(reactContext, event);
        connectionListenerCallbacks.put(listenerId, stringCallback);
        PukLibWrapper.registerConnectionChangeListener(stringCallback);
    }

    @ReactMethod
    public void unregisterConnectionChangeListener(Integer listenerId, String event) {
        Log.d(LOG_TAG, "Attempting to unregister connection listener with event: ".concat(event));
        // Follows the same rules as unregisterValueChangeListener: the id must be registered, and
        // ownership moves to Java only after the library call.
        final StringCallback stringCallback = connectionListenerCallbacks.remove(listenerId);

        PukLibWrapper.unregisterConnectionChangeListener(stringCallback);
        stringCallback.swigTakeOwnership();

        Log.d(LOG_TAG, "Unregistered connection listener with event: ".concat(event));
    }

    /**
     * Stores into valueListenerCallbacks like the plain variant, so unregisterValueChangeListener
     * removes it by id. The models array is passed in its toString form.
     */
    @ReactMethod
    public void registerValueChangeListenerByModel(Integer listenerId, ReadableArray models) {
        Log.d(LOG_TAG, "Attempting to register listener with id: " + listenerId.toString());
        final JsEventCallback stringCallback = new JsEventCallback(reactContext, listenerId.toString());
        valueListenerCallbacks.put(listenerId, stringCallback);
        PukLibWrapper.registerAttributeValueChangeListener(models.toString(), stringCallback);
    }

    /**
     * Heating-circuit variant: the circuit id is narrowed to short, and storage is keyed by
     * listener id in the same value map.
     */
    @ReactMethod
    public void registerHCValueChangeListener(Integer listenerId, Integer hcId, ReadableArray models) {
        Log.d(LOG_TAG, "Attempting to register listener with id: " + listenerId.toString());
        final JsEventCallback stringCallback = new JsEventCallback(reactContext, listenerId.toString());
        valueListenerCallbacks.put(listenerId, stringCallback);
        PukLibWrapper.registerHcValueChangeListener(hcId.shortValue(), models.toString(), stringCallback);
    }

    /**
     * External-DHW variant, stored under listenerId in the same value map as the other value
     * listeners.
     */
    @ReactMethod
    public void registerExternalDHWValueChangeListener(Integer listenerId, Integer externalDHWId, ReadableArray models) {
        Log.d(LOG_TAG, "Attempting to register listener with id: " + listenerId.toString());
        final JsEventCallback stringCallback = new JsEventCallback(reactContext, listenerId.toString());
        valueListenerCallbacks.put(listenerId, stringCallback);
        PukLibWrapper.registerExternalDhwValueChangeListener(externalDHWId.shortValue(), models.toString(), stringCallback);
    }

    /**
     * The remaining appliance, test, history and chimney-sweeper calls only forward to the
     * library, which settles the promise through the PromiseCallback.
     */
    @ReactMethod
    public void resetAppliance(Promise promise) {
        PukLibWrapper.resetAppliance(new PromiseCallback(promise));
    }

    @ReactMethod
    public void enableTestMode(Promise promise) {
        PukLibWrapper.enableTestMode(new PromiseCallback(promise));
    }

    @ReactMethod
    public void disableTestMode(Promise promise) {
        PukLibWrapper.disableTestMode(new PromiseCallback(promise));
    }

    @ReactMethod
    public void startTest(String test, Promise promise) {
        PukLibWrapper.startTest(test, new PromiseCallback(promise));
    }

    @ReactMethod
    public void getTest(String test, Promise promise) {
        PukLibWrapper.getTest(test, new PromiseCallback(promise));
    }

    @ReactMethod
    public void stopTest(String test, Promise promise) {
        PukLibWrapper.stopTest(test, new PromiseCallback(promise));
    }

    @ReactMethod
    public void getTestCompatibilityMatrix(Promise promise) {
        PukLibWrapper.getTestCompatibilityMatrix(new PromiseCallback(promise));
    }

    @ReactMethod
    public void startValueHistoryCollecting(Promise promise) {
        PukLibWrapper.startValueHistoryCollecting(new PromiseCallback(promise));
    }

    @ReactMethod
    public void stopValueHistoryCollecting(Promise promise) {
        PukLibWrapper.stopValueHistoryCollecting(new PromiseCallback(promise));
    }

    @ReactMethod
    public void runChimneySweeperMinimumPower(Promise promise) {
        PukLibWrapper.runChimneySweeperMinimumPower(new PromiseCallback(promise));
    }

    @ReactMethod
    public void runChimneySweeperFullPower(Promise promise) {
        PukLibWrapper.runChimneySweeperFullPower(new PromiseCallback(promise));
    }

    @ReactMethod
    public void stopChimneySweeper(Promise promise) {
        PukLibWrapper.stopChimneySweeper(new PromiseCallback(promise));
    }

    @ReactMethod
    public void setNotificationOptimizationEnabled(Boolean optimization, Promise promise){
        PromiseCallback promiseCallback = new PromiseCallback(promise);
        PukLibWrapper.setNotificationOptimizationEnabled(optimization, promiseCallback);
    }

    @ReactMethod
    public void getHistoryValues(Promise promise) {
        PukLibWrapper.getHistoryValues(new PromiseCallback(promise));
    }
}
