package callback;

import com.bosch.de.tt.kobold.StringCallback;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Emits each result and error of a kobold listener to JavaScript as the event KoboldListener:
 * the listener id, type "OK" or "ERROR", and the value, like the module's register results.
 */
public class ListenerCallback implements StringCallback {
    public static final String EVENT_NAME = "KoboldListener";

    private final ReactApplicationContext context;
    private final String listenerId;

    public ListenerCallback(ReactApplicationContext context, String listenerId) {
        this.context = context;
        this.listenerId = listenerId;
    }

    private void emit(String type, String value) {
        WritableMap event = Arguments.createMap();
        event.putString("listenerId", listenerId);
        event.putString("type", type);
        event.putString("value", value);
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(EVENT_NAME, event);
    }

    @Override
    public void handleSuccess(String result) {
        emit("OK", result);
    }

    @Override
    public void handleError(String error) {
        emit("ERROR", error);
    }
}
