/*
 * Bridges JavaScript calls from React Native to the three native API classes. Promise-based
 * methods wrap the JavaScript Promise in a PromiseCallback and pass it straight to the matching
 * native call, so the promise settles when the native side invokes that callback. Listener
 * registration and removal instead run as blocking synchronous methods and return a map whose type
 * field is OK or ERROR. Ids cross the bridge as JavaScript numbers, so they arrive as double and
 * are cast to long before each native call. The static block loads the native library when the
 * class is initialized.
 */
package com.bosch.de.tt.reactnativekobold;

import callback.ListenerCallback;
import callback.PromiseCallback;

import com.bosch.de.tt.kobold.ConnectionApi;
import com.bosch.de.tt.kobold.DataLogApi;
import com.bosch.de.tt.kobold.KoboldApi;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import com.facebook.react.module.annotations.ReactModule;

/**
 * The annotation and getName both use NAME, and JavaScript finds the module under this string, so
 * the two must stay the same.
 */
@ReactModule(name = KoboldModule.NAME)
public class KoboldModule extends ReactContextBaseJavaModule {
    public static final String NAME = "Kobold";

    /**
     * Kept so each listener registration can give the application context to a new
     * ListenerCallback.
     */
    public final ReactApplicationContext context;

    public KoboldModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;
    }

    @Override
    public String getName() {
        return NAME;
    }

    /*****************
     *   Kobold API   *
     ***************/

    @ReactMethod
    public void getVersion(Promise promise) {
        KoboldApi.getVersion(new PromiseCallback(promise));
    }

    @ReactMethod
    public void getBuildTimestamp(Promise promise) {
        KoboldApi.getBuildTimestamp(new PromiseCallback(promise));
    }

    @ReactMethod
    public void getCommitHash(Promise promise) {
        KoboldApi.getCommitHash(new PromiseCallback(promise));
    }

    @ReactMethod
    public void getSignals(Promise promise) {
        KoboldApi.getSignals(new PromiseCallback(promise));
    }

    @ReactMethod
    public void solveChallenge(String securitySystem, Promise promise) {
        KoboldApi.solveChallenge(securitySystem, new PromiseCallback(promise));
    }

    /***********************
     *    Connection API  *
     *********************/

    @ReactMethod
    public void createConnection(String connectionString, Promise promise) {
        // The only connection call without an id; every other connection method below takes its id
        // as a double.
        ConnectionApi.create(connectionString, new PromiseCallback(promise));
    }

    @ReactMethod
    public void destroyConnection(double id, Promise promise) {
        // The cast truncates toward zero and turns NaN into 0, so 4.9 becomes 4; ids above 2^53
        // cannot reach this method exactly as a JavaScript number.
        ConnectionApi.destroy((long) id, new PromiseCallback(promise));
    }

    @ReactMethod
    public void getBrand(double id, Promise promise) {
        ConnectionApi.getBrand((long) id, new PromiseCallback(promise));
    }

    @ReactMethod
    public void getConnectionString(double id, Promise promise) {
        ConnectionApi.getConnectionString((long) id, new PromiseCallback(promise));
    }

    @ReactMethod
    public void getMasterToken(double id, Promise promise) {
        ConnectionApi.getMasterToken((long) id, new PromiseCallback(promise));
    }

    @ReactMethod
    public void getRdxAvailable(double id, String resource, Promise promise) {
        ConnectionApi.getRdxAvailable((long) id, resource, new PromiseCallback(promise));
    }

    @ReactMethod
    public void getRdxProperties(double id, String resource, Promise promise) {
        ConnectionApi.getRdxProperties((long) id, resource, new PromiseCallback(promise));
    }

    @ReactMethod
    public void getRdxUsed(double id, String resource, Promise promise) {
        ConnectionApi.getRdxUsed((long) id, resource, new PromiseCallback(promise));
    }

    @ReactMethod
    public void getSignalValue(double id, String options, Promise promise) {
        // The parameter named options here fills the resource argument of the native call.
        ConnectionApi.getSignalValue((long) id, options, new PromiseCallback(promise));
    }

    @ReactMethod
    public void setSignalValue(double id, String path, String options, Promise promise) {
        ConnectionApi.setSignalValue((long) id, path, options, new PromiseCallback(promise));
    }

    @ReactMethod
    public void writeSignalValue(double id, String path, String options, Promise promise) {
        ConnectionApi.writeSignalValue((long) id, path, options, new PromiseCallback(promise));
    }

    /**
     * Blocks the JavaScript thread until the native call returns, so the result comes back as a
     * return value rather than through a promise.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap registerRdxAvailableListener(double id, String path, String listenerId) {
        WritableMap result = new WritableNativeMap();
        // Built before the try block, so an exception from its constructor is not turned into an
        // ERROR map but propagates to the bridge.
        ListenerCallback cb = new ListenerCallback(context, listenerId);

        try {
            // The native long widens to double, which is exact only up to 2^53, the same limit as
            // a JavaScript number.
            double listenerIndex = ConnectionApi.registerRdxAvailableListener((long) id, path, cb);

            result.putString("type", "OK");
            result.putDouble("value", listenerIndex);
        } catch (Exception e) {
            result.putString("type", "ERROR");
            // Any exception from the native call ends here, and value then holds the message
            // instead of a number, so callers must check type before reading value.
            result.putString("value", e.getMessage());
        }
        return result;
    }


    /**
     * Same result shape as the other register methods, but it takes no path, only the connection
     * id and the JavaScript listenerId.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap registerDisconnectListener(double id, String listenerId) {
        WritableMap result = new WritableNativeMap();
        ListenerCallback cb = new ListenerCallback(context, listenerId);

        try {
            double listenerIndex = ConnectionApi.registerDisconnectListener((long) id, cb);

            result.putString("type", "OK");
            result.putDouble("value", listenerIndex);
        } catch (Exception e) {
            result.putString("type", "ERROR");
            result.putString("value", e.getMessage());
        }
        return result;
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap registerRdxUsedListener(double id, String path, String listenerId) {
        WritableMap result = new WritableNativeMap();
        ListenerCallback cb = new ListenerCallback(context, listenerId);

        try {
            double listenerIndex = ConnectionApi.registerRdxUsedListener((long) id, path, cb);

            result.putString("type", "OK");
            result.putDouble("value", listenerIndex);
        } catch (Exception e) {
            result.putString("type", "ERROR");
            result.putString("value", e.getMessage());
        }
        return result;
    }


    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap registerValueListener(double id, String path, String listenerId) {
        WritableMap result = new WritableNativeMap();
        ListenerCallback cb = new ListenerCallback(context, listenerId);

        try {
            double listenerIndex = ConnectionApi.registerValueListener((long) id, path, cb);

            result.putString("type", "OK");
            result.putDouble("value", listenerIndex);
        } catch (Exception e) {
            result.putString("type", "ERROR");
            result.putString("value", e.getMessage());
        }
        return result;
    }

    /**
     * Both ids are cast from double like the others; on success the map holds only type OK and no
     * value key.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap removeListener(double connectionId, double listenerId) {
        WritableMap result = new WritableNativeMap();

        try {
            ConnectionApi.removeListener((long) connectionId, (long) listenerId);
            result.putString("type", "OK");
        } catch (Exception e) {
            result.putString("type", "ERROR");
            result.putString("value", e.getMessage());
        }

        return result;
    }

    /************************
     *     DataLog API      *
     *********************/

    @ReactMethod
    public void createDataLog(String dataLogPath, Promise promise) {
        // The argument is passed through unchanged as the native create string.
        DataLogApi.create(dataLogPath, new PromiseCallback(promise));
    }

    @ReactMethod
    public void destroyDataLog(double id, Promise promise) {
        DataLogApi.destroy((long) id, new PromiseCallback(promise));
    }

    @ReactMethod
    public void getDataLogMetadata(double id, Promise promise) {
        DataLogApi.getMetadata((long) id, new PromiseCallback(promise));
    }

    @ReactMethod
    public void getDiscreteAggregation(double id, String options, Promise promise) {
        DataLogApi.getDiscreteAggregation((long) id, options, new PromiseCallback(promise));
    }

    @ReactMethod
    public void getErrorAggregation(double id, String options, Promise promise) {
        DataLogApi.getErrorAggregation((long) id, options, new PromiseCallback(promise));
    }

    @ReactMethod
    public void getRangeAggregation(double id, String options, Promise promise) {
        DataLogApi.getRangeAggregation((long) id, options, new PromiseCallback(promise));
    }

    /**
     * NativeEventEmitter on the JavaScript side calls addListener and removeListeners on the
     * module; no bookkeeping is kept here, so both do nothing.
     */
    @ReactMethod
    public void addListener(String eventName) {
        // Intentionally empty.
    }

    @ReactMethod
    public void removeListeners(Integer count) {
        // Intentionally empty.
    }

    static {
        // Runs once at class initialization, so the library behind KoboldApi, ConnectionApi and
        // DataLogApi is loaded before any method of this module calls into them; a missing library
        // makes loading fail with UnsatisfiedLinkError.
        System.loadLibrary("kobold");
    }
}
