/*
 * Names each way a Wi-Fi call can fail and pairs it with a fixed human-readable sentence;
 * WifiError reports a code's constant name as its code string and this sentence as its
 * description.
 */
package wifierrors;

/**
 * The reasons a Wi-Fi call fails; JavaScript gets their names as error codes.
 */
public enum WifiErrorCode {
    /**
     * Renaming a constant changes the code string callers receive, while editing the sentence in
     * parentheses only changes the description.
     */
    AUTHENTICATION_ERROR("The network refused the password."),
    CONNECTION_ERROR("The network could not be joined."),
    DISCONNECTION_ERROR("The network could not be left."),
    SSID_DETECTION_ERROR("The current network's SSID is not known."),
    BSSID_DETECTION_ERROR("The current network's BSSID is not known."),
    NETWORK_NOT_FOUND_ERROR("The network was not found."),
    USER_DENIED_ERROR("The user declined to join the network."),
    LOCATION_PERMISSION_NEEDED_ERROR("The app needs the location permission."),
    WIFI_DISABLED_ERROR("Wi-Fi is turned off."),
    IMMEDIATELY_DROPPED_CONNECTION_ERROR("The network dropped the connection at once."),
    LOCATION_SERVICES_NEEDED_ERROR("Location services are turned off."),
    TIMEOUT_ERROR("The network did not answer in time."),
    GENERIC_ERROR("Something went wrong.");

    private final String description;

    WifiErrorCode(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
