/*
 * Holds the last SSID it read and compares a fresh read against it on each call from the network
 * change registry, emitting an event only when the SSID changes.
 */
package networkobserver;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.Objects;

import wificonnection.WifiConnectionManager;
import wificonnection.WifiConnectionManagerProvider;

/**
 * Told of each network change, emits ssidChanged with {"ssid": the new SSID} when the SSID
 * differs from the one it last knew.
 */
public class WifiStateObserver {
    public static final String SSID_CHANGED_EVENT = "ssidChanged";

    private final ReactContext context;
    private final WifiConnectionManager wifiManager;
    /**
     * Null while no SSID could be read.
     */
    private String ssid;

    public WifiStateObserver(ReactContext context) {
        this.context = context;
        wifiManager = WifiConnectionManagerProvider.getInstance(context);
        ssid = currentSsid();
    }

    private String currentSsid() {
        try {
            return wifiManager.getCurrentSsid();
        } catch (Exception e) {
            return null;
        }
    }

    void onNetworkChanged() {
        String current = currentSsid();
        // Objects.equals covers null, so losing the network emits an event with a null ssid, and
        // regaining it emits again.
        if (!Objects.equals(current, ssid)) {
            ssid = current;
            WritableMap event = Arguments.createMap();
            event.putString("ssid", current);
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(SSID_CHANGED_EVENT, event);
        }
    }
}
