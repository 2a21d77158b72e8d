package callbacks;

import com.bosch.tt.eder.async.StringCallback;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Emits each result of the gateway library's callback to JavaScript as the event eventName, with
 * the listener id and either "result" or "error", the error's message.
 */
public class ReactEventEmitter implements StringCallback {
  private final ReactContext reactContext;
  private final String eventName;
  private final String listenerId;

  public ReactEventEmitter(ReactContext reactContext, String eventName, String listenerId) {
    this.reactContext = reactContext;
    this.eventName = eventName;
    this.listenerId = listenerId;
  }

  @Override
  public void handle(String result, Exception err) {
    WritableMap event = Arguments.createMap();
    event.putString("listenerId", listenerId);
    if (err != null) {
      event.putString("error", err.getMessage());
    } else {
      event.putString("result", result);
    }
    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, event);
  }
}
