package wifierrors;

/**
 * A failed Wi-Fi call: its code's name and description.
 */
public class WifiError {
    private final WifiErrorCode code;

    public WifiError(WifiErrorCode code) {
        this.code = code;
    }

    public String getCode() {
        return code.name();
    }

    public String getDescription() {
        return code.getDescription();
    }
}
