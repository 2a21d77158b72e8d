/*
 * Turns Android network callbacks for Wi-Fi transports into onNetworkChanged calls on observers,
 * keeping each observer's callback so it can be unregistered later.
 */
package networkobserver;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells registered observers of each change of the Wi-Fi networks.
 */
public class NetworkChangeRegistry {
    private final ConnectivityManager connectivityManager;
    /**
     * Keyed by observer, so unregisterObserver finds the callback to hand back to
     * ConnectivityManager.
     */
    private final Map<WifiStateObserver, ConnectivityManager.NetworkCallback> callbacks = new HashMap<>();

    public NetworkChangeRegistry(Context context) {
        connectivityManager = context.getSystemService(ConnectivityManager.class);
    }

    public void registerObserver(WifiStateObserver observer) {
        // Availability, capability changes and loss all map to one notification; the observer
        // itself works out whether anything it cares about changed.
        ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                observer.onNetworkChanged();
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                observer.onNetworkChanged();
            }

            @Override
            public void onLost(Network network) {
                observer.onNetworkChanged();
            }
        };
        callbacks.put(observer, callback);
        // The request limits the callbacks to networks with the Wi-Fi transport.
        connectivityManager.registerNetworkCallback(
                new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build(), callback);
    }

    public void unregisterObserver(WifiStateObserver observer) {
        // An observer that was never registered, or was already removed, gives null, and nothing
        // is unregistered.
        ConnectivityManager.NetworkCallback callback = callbacks.remove(observer);
        if (callback != null) {
            connectivityManager.unregisterNetworkCallback(callback);
        }
    }
}
