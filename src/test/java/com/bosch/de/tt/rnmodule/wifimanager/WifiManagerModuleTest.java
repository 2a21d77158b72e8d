/*
 * Runs WifiManager through an ExampleHost with WifiManagerPackage loaded. Before each script, a
 * host line makes the current network Home with a fixed MAC. Host lines that grant location
 * permission, switch location services, add access points or change the current network are
 * interleaved with WifiManager commands, and lines starting with "Intent = " are dropped from the
 * compared output.
 */
package com.bosch.de.tt.rnmodule.wifimanager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import host.ExampleHost;

/** WifiManager through WifiManagerPackage, with the device's Wi-Fi, location and connectivity. */
@RunWith(RobolectricTestRunner.class)
public class WifiManagerModuleTest {
    private static final String W = "WifiManager.";
    private final List<String> out = new ArrayList<>();
    private final ExampleHost host = new ExampleHost(out::add);

    private List<String> run(String... lines) throws InterruptedException {
        host.run(List.of("use " + WifiManagerPackage.class.getName(), "wifi Home 12:34:56:78:9a:bc"));
        out.clear();
        host.run(List.of(lines));
        out.removeIf(line -> line.startsWith("Intent = "));
        return new ArrayList<>(out);
    }

    @Test
    public void readsJoinsAndLeavesNetworksWithLocationGranted() throws Exception {
        assertEquals(List.of(
                "reject WifiManager.getCurrentWifiSSID LOCATION_PERMISSION_NEEDED_ERROR The location permission is needed to read the Wi-Fi network",
                "reject WifiManager.connectToWifi LOCATION_PERMISSION_NEEDED_ERROR The app needs the location permission.",
                "resolve WifiManager.getCurrentWifiSSID \"Home\"",
                "resolve WifiManager.getCurrentWifiMACAddress \"12:34:56:78:9a:bc\"",
                "reject WifiManager.connectToWifi LOCATION_SERVICES_NEEDED_ERROR Location services are turned off.",
                "resolve WifiManager.connectToWifi \"Connected successfully!\"",
                "reject WifiManager.connectToWifi NETWORK_NOT_FOUND_ERROR The network was not found.",
                "resolve WifiManager.disconnectFromWifi \"Disconnected successfully.\"",
                "reject WifiManager.disconnectFromWifi DISCONNECTION_ERROR The network could not be left."),
                run(W + "getCurrentWifiSSID", W + "connectToWifi [\"AP\", \"pw\"]", "location permission grant",
                        W + "getCurrentWifiSSID", W + "getCurrentWifiMACAddress", "location services off",
                        W + "connectToWifi [\"AP\", \"pw\"]", "location services on", "accesspoint AP",
                        W + "connectToWifi [\"AP\", \"pw\"]", W + "connectToWifi [\"Other\", \"pw\"]",
                        W + "disconnectFromWifi [\"AP\"]", W + "disconnectFromWifi [\"AP\"]"));
    }

    /**
     * Two listeners are added. The Office change is emitted, and removeListeners [1] leaves one,
     * so Lab is still emitted. The second removal leaves none, so the last change to Home emits
     * nothing.
     */
    @Test
    public void ssidChangesAreSentWhileAnyListenerIsLeft() throws Exception {
        // The module was made before the permission, so the first listener also learns the SSID it has now.
        assertEquals(List.of("event emit \"ssidChanged\" {\"ssid\":\"Home\"}", "event emit \"ssidChanged\" {\"ssid\":\"Office\"}",
                "event emit \"ssidChanged\" {\"ssid\":\"Lab\"}"),
                run("location permission grant", "wifi Home 12:34:56:78:9a:bc", W + "addListener [\"ssidChanged\"]",
                        W + "addListener [\"ssidChanged\"]", "wifi Office 0a:0b:0c:0d:0e:0f", W + "removeListeners [1]",
                        "wifi Lab 0a:0b:0c:0d:0e:01", W + "removeListeners [1]", "wifi Home 12:34:56:78:9a:bc"));
    }
}
