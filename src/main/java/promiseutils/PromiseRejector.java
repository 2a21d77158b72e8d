/*
 * Rejects a promise with the code HTTP_CLIENT_ERROR, giving either a message or an exception's
 * message together with the exception.
 */
package promiseutils;

import com.facebook.react.bridge.Promise;

/**
 * Rejects promises of the HTTP client with one error code.
 */
public final class PromiseRejector {
    public static final String ERROR_CODE = "HTTP_CLIENT_ERROR";

    private PromiseRejector() {
    }

    public static void reject(Promise promise, String message) {
        promise.reject(ERROR_CODE, message);
    }

    public static void reject(Promise promise, Exception exception) {
        // String.valueOf gives "null" for an exception without a message.
        promise.reject(ERROR_CODE, String.valueOf(exception.getMessage()), exception);
    }
}
