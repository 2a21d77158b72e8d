package wifierrors;

/**
 * The current Wi-Fi network can't be told.
 */
public class WifiDetectionException extends Exception {
    public WifiDetectionException(String message) {
        super(message);
    }
}
