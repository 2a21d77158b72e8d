/*
 * Reads the current Wi-Fi SSID and BSSID after checking the location permission, and joins a
 * network by issuing a ConnectivityManager network request with a Wi-Fi specifier. The callback of
 * each join is kept in joined under its SSID. On success the process is bound to the network, and
 * disconnectFromWifi unregisters that callback and clears the binding. Results of joining and
 * leaving are reported through the caller's callbacks, not through return values.
 */
package wificonnection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import locationcheck.LocationPermissionChecker;
import wifierrors.WifiDetectionException;
import wifierrors.WifiError;
import wifierrors.WifiErrorCode;
import wifierrors.WifiPermissionException;

/**
 * The current Wi-Fi network, and joining and leaving networks through a network request: a joined
 * network is bound to the app's process until it is left.
 */
public class WifiConnectionManager {
    /**
     * After 30 seconds without a matching network, Android calls onUnavailable.
     */
    private static final int REQUEST_TIMEOUT_MS = 30_000;
    /**
     * Android reports this SSID and this BSSID when the real values are hidden or no network is
     * connected.
     */
    private static final String UNKNOWN_SSID = "<unknown ssid>";
    private static final String UNKNOWN_BSSID = "02:00:00:00:00:00";

    private final Context context;
    private final WifiManager wifiManager;
    private final ConnectivityManager connectivityManager;
    /**
     * Holds one callback per SSID; joining the same SSID again replaces the stored entry.
     */
    private final Map<String, ConnectivityManager.NetworkCallback> joined = new HashMap<>();

    WifiConnectionManager(Context context) {
        this.context = context;
        wifiManager = context.getSystemService(WifiManager.class);
        connectivityManager = context.getSystemService(ConnectivityManager.class);
    }

    private WifiInfo connectionInfo() throws WifiPermissionException {
        if (!LocationPermissionChecker.hasLocationPermission(context)) {
            throw new WifiPermissionException("The location permission is needed to read the Wi-Fi network");
        }
        return wifiManager.getConnectionInfo();
    }

    public String getCurrentSsid() throws WifiDetectionException, WifiPermissionException {
        WifiInfo info = connectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // Treated as no connection, so callers get WifiDetectionException instead of the
        // placeholder.
        if (ssid == null || ssid.equals(UNKNOWN_SSID)) {
            throw new WifiDetectionException("No Wi-Fi network is connected");
        }
        // Android puts UTF-8 SSIDs in double quotes, so "\"Home\"" becomes Home, while an unquoted
        // SSID is returned as it is.
        return ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid.substring(1, ssid.length() - 1) : ssid;
    }

    public String getCurrentBssid() throws WifiDetectionException, WifiPermissionException {
        WifiInfo info = connectionInfo();
        String bssid = info == null ? null : info.getBSSID();
        if (bssid == null || bssid.equals(UNKNOWN_BSSID)) {
            throw new WifiDetectionException("No Wi-Fi network is connected");
        }
        return bssid;
    }

    /**
     * Joins the network if a scan has seen it, else fails with NETWORK_NOT_FOUND_ERROR; an empty
     * password joins an open network.
     */
    public void connectToWifi(String ssid, String password, Runnable onSuccess, Consumer<WifiError> onError) {
        if (!wifiManager.isWifiEnabled()) {
            onError.accept(new WifiError(WifiErrorCode.WIFI_DISABLED_ERROR));
            return;
        }
        boolean inRange = false;
        // Matches the exact SSID among the last scan's results; a network not seen there is
        // treated as absent even if it is reachable.
        for (ScanResult result : wifiManager.getScanResults()) {
            inRange |= ssid.equals(result.SSID);
        }
        if (!inRange) {
            onError.accept(new WifiError(WifiErrorCode.NETWORK_NOT_FOUND_ERROR));
            return;
        }
        WifiNetworkSpecifier.Builder specifier = new WifiNetworkSpecifier.Builder().setSsid(ssid);
        // Without a passphrase, the specifier describes an open network.
        if (password != null && !password.isEmpty()) {
            specifier.setWpa2Passphrase(password);
        }
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .setNetworkSpecifier(specifier.build())
                .build();
        ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // Binding makes the process's sockets use this network until
                // unbindProcessFromNetwork is called.
                connectivityManager.bindProcessToNetwork(network);
                onSuccess.run();
            }

            @Override
            public void onUnavailable() {
                // A failed join is forgotten, so disconnectFromWifi for this SSID then reports
                // DISCONNECTION_ERROR.
                joined.remove(ssid);
                onError.accept(new WifiError(WifiErrorCode.NETWORK_NOT_FOUND_ERROR));
            }
        };
        // Stored before the request, so disconnectFromWifi can cancel a join that is still
        // pending.
        joined.put(ssid, callback);
        connectivityManager.requestNetwork(request, callback, REQUEST_TIMEOUT_MS);
    }

    /** Leaves a network that connectToWifi joined. */
    public void disconnectFromWifi(String ssid, Runnable onSuccess, Consumer<WifiError> onError) {
        ConnectivityManager.NetworkCallback callback = joined.remove(ssid);
        if (callback == null) {
            onError.accept(new WifiError(WifiErrorCode.DISCONNECTION_ERROR));
            return;
        }
        // Unregistering the callback releases the network request, and unbinding returns the
        // process's sockets to the default network.
        connectivityManager.unregisterNetworkCallback(callback);
        unbindProcessFromNetwork();
        onSuccess.run();
    }

    public void unbindProcessFromNetwork() {
        connectivityManager.bindProcessToNetwork(null);
    }
}
