package wifierrors;

/**
 * The app lacks the permission that a Wi-Fi call needs.
 */
public class WifiPermissionException extends Exception {
    public WifiPermissionException(String message) {
        super(message);
    }
}
