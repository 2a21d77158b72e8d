package privacy.policy.sdk.core.provider;

/**
 * The outcome of a read: on success the JSON text, else an error message.
 */
public class DocumentResult {
    private final boolean success;
    private final String data;
    private final String error;

    public DocumentResult(boolean success, String data, String error) {
        this.success = success;
        this.data = data;
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getData() {
        return data;
    }

    public String getError() {
        return error;
    }
}
