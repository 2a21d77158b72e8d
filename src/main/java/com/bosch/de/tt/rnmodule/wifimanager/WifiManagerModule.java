/*
 * Exposes Wi-Fi operations to React Native JavaScript: reading the current SSID and BSSID,
 * connecting, disconnecting and releasing the process's network binding. Each call delegates to a
 * connection manager obtained from a provider and reports back through a Promise. Thrown
 * exceptions and WifiError objects become string error codes, and getConstants publishes those
 * code names so JavaScript can compare against them. A subscriber count ties one registration of a
 * single WifiStateObserver to the number of JavaScript listeners.
 */
package com.bosch.de.tt.rnmodule.wifimanager;

import wificonnection.WifiConnectionManager;
import wificonnection.WifiConnectionManagerProvider;

import networkobserver.NetworkChangeRegistry;
import networkobserver.WifiStateObserver;

import networkprovider.NetworkChangeRegistryProvider;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.HashMap;
import java.util.Map;

import locationcheck.LocationPermissionChecker;

import wifierrors.WifiDetectionException;
import wifierrors.WifiError;
import wifierrors.WifiErrorCode;
import wifierrors.WifiPermissionException;

public class WifiManagerModule extends ReactContextBaseJavaModule {

    /**
     * Kept because the location checks in connectToWifi need the context.
     */
    private final ReactApplicationContext reactContext;
    /**
     * Number of active JavaScript subscriptions; it changes only in addListener and
     * removeListeners.
     */
    private int numberOfListeners;
    /**
     * One observer per module, so the same reference is passed to both registerObserver and
     * unregisterObserver.
     */
    private final WifiStateObserver observer;
    private final WifiConnectionManager wifiManager;
    private final NetworkChangeRegistry networkChange;

    public WifiManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);

        this.reactContext = reactContext;
        this.numberOfListeners = 0;

        this.observer = new WifiStateObserver(reactContext);
        // Both managers come from provider getInstance calls with the context rather than being
        // constructed here.
        this.wifiManager = WifiConnectionManagerProvider.getInstance(reactContext);
        this.networkChange = NetworkChangeRegistryProvider.getInstance(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript finds this module by this exact name.
        return "WifiManager";
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();

        final Map<String, String> listenerEvents = new HashMap<>();
        // Publishes the event name under a stable key, so JavaScript can subscribe without
        // hardcoding the string.
        listenerEvents.put("SsidChanged", "ssidChanged");
        constants.put("ListenerEvents", listenerEvents);

        final Map<String, String> errorCodes = new HashMap<>();
        // Each value is an enum constant name; the reject paths below pass toString() or
        // WifiError.getCode(), so JavaScript comparisons rely on those producing the same text.
        errorCodes.put("AuthenticationError", WifiErrorCode.AUTHENTICATION_ERROR.name());
        errorCodes.put("ConnectionError", WifiErrorCode.CONNECTION_ERROR.name());
        errorCodes.put("DisconnectionError", WifiErrorCode.DISCONNECTION_ERROR.name());
        errorCodes.put("SSIDDetectionError", WifiErrorCode.SSID_DETECTION_ERROR.name());
        errorCodes.put("BSSIDDetectionError", WifiErrorCode.BSSID_DETECTION_ERROR.name());
        errorCodes.put("NetworkNotFoundError", WifiErrorCode.NETWORK_NOT_FOUND_ERROR.name());
        errorCodes.put("UserDeniedError", WifiErrorCode.USER_DENIED_ERROR.name());
        errorCodes.put("LocationPermissionNeededError", WifiErrorCode.LOCATION_PERMISSION_NEEDED_ERROR.name());
        errorCodes.put("WifiDisabledError", WifiErrorCode.WIFI_DISABLED_ERROR.name());
        errorCodes.put("ImmediatelyDroppedConnectionError", WifiErrorCode.IMMEDIATELY_DROPPED_CONNECTION_ERROR.name());
        errorCodes.put("LocationServiceNeededError", WifiErrorCode.LOCATION_SERVICES_NEEDED_ERROR.name());
        errorCodes.put("TimeoutError", WifiErrorCode.TIMEOUT_ERROR.name());
        constants.put("ErrorCodes", errorCodes);

        return constants;
    }

    // Keeps count of registered listeners; the network observer is registered
    // with the first listener and unregistered when the count drops to zero.
    @ReactMethod
    public void addListener(String eventName) {
        // Registering only on the change from zero lets repeated subscriptions share one observer
        // registration.
        if (numberOfListeners == 0) {
            networkChange.registerObserver(observer);
        }
        numberOfListeners += 1;
    }

    @ReactMethod
    public void removeListeners(Integer count) {
        // After three addListener calls the count is 3: removeListeners(3) brings it to 0 and
        // unregisters, while removeListeners(2) leaves 1 and keeps the observer registered.
        numberOfListeners -= count;
        if (numberOfListeners == 0) {
            networkChange.unregisterObserver(observer);
        }
    }

    @ReactMethod
    public void getCurrentWifiSSID(Promise promise) {
        // The specific exceptions are caught first so each maps to its own code, and any other
        // exception is rejected as GENERIC_ERROR.
        try {
            final String result = wifiManager.getCurrentSsid();
            promise.resolve(result);
        } catch (WifiDetectionException wifiDetectionException) {
            promise.reject(WifiErrorCode.SSID_DETECTION_ERROR.toString(), wifiDetectionException.getMessage(), wifiDetectionException);
        } catch (WifiPermissionException wifiPermissionException) {
            promise.reject(WifiErrorCode.LOCATION_PERMISSION_NEEDED_ERROR.toString(), wifiPermissionException.getMessage(), wifiPermissionException);
        } catch (Exception exception) {
            promise.reject(WifiErrorCode.GENERIC_ERROR.toString(), exception.getMessage(), exception);
        }
    }

    @ReactMethod
    public void getCurrentWifiMACAddress(Promise promise) {
        try {
            // The MAC address returned is the access point's BSSID, not the device's own address.
            final String result = wifiManager.getCurrentBssid();
            promise.resolve(result);
        } catch (WifiDetectionException wifiDetectionException) {
            promise.reject(WifiErrorCode.BSSID_DETECTION_ERROR.toString(), wifiDetectionException.getMessage(), wifiDetectionException);
        } catch (WifiPermissionException wifiPermissionException) {
            promise.reject(WifiErrorCode.LOCATION_PERMISSION_NEEDED_ERROR.toString(), wifiPermissionException.getMessage(), wifiPermissionException);
        } catch (Exception exception) {
            promise.reject(WifiErrorCode.GENERIC_ERROR.toString(), exception.getMessage(), exception);
        }
    }

    @ReactMethod
    public void connectToWifi(String ssid, String password, Promise promise) {
        // Location permission is checked first and then location services; a connection is
        // attempted only when both pass, and otherwise the promise is rejected at once with the
        // matching code.
        if (LocationPermissionChecker.hasLocationPermission(this.reactContext)) {
            if (LocationPermissionChecker.isLocationEnabled(this.reactContext)) {
                // The promise is settled later by whichever callback the manager invokes, and
                // success resolves with a fixed message.
                wifiManager.connectToWifi(ssid, password, () -> {
                    promise.resolve("Connected successfully!");
                }, exception -> {
                    promise.reject(exception.getCode(), exception.getDescription());
                });
            } else {
                WifiError exception = new WifiError(WifiErrorCode.LOCATION_SERVICES_NEEDED_ERROR);
                promise.reject(exception.getCode(), exception.getDescription());
            }
        } else {
            WifiError exception = new WifiError(WifiErrorCode.LOCATION_PERMISSION_NEEDED_ERROR);
            promise.reject(exception.getCode(), exception.getDescription());
        }
    }

    @ReactMethod
    public void disconnectFromWifi(String ssid, Promise promise) {
        // Unlike connectToWifi, this runs no location checks before delegating.
        wifiManager.disconnectFromWifi(ssid, () -> {
            promise.resolve("Disconnected successfully.");
        }, exception -> {
            promise.reject(exception.getCode(), exception.getDescription());
        });
    }

    @ReactMethod
    public void unbindProcessFromNetwork() {
        // No promise is taken, so JavaScript gets neither a result nor an error from this call.
        this.wifiManager.unbindProcessFromNetwork();
    }
}
