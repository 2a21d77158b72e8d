package callback;

import com.bosch.de.tt.kobold.StringCallback;
import com.facebook.react.bridge.Promise;

/**
 * Settles a promise from the kobold library's callback: resolved with the result, rejected with
 * the error.
 */
public class PromiseCallback implements StringCallback {
    private final Promise promise;

    public PromiseCallback(Promise promise) {
        this.promise = promise;
    }

    @Override
    public void handleSuccess(String result) {
        promise.resolve(result);
    }

    @Override
    public void handleError(String error) {
        promise.reject("ERROR", error);
    }
}
