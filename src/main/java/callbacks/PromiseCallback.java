package callbacks;

import com.bosch.tt.eder.async.ErrorCallback;
import com.bosch.tt.eder.async.StringCallback;
import com.facebook.react.bridge.Promise;

/**
 * Settles a promise from the gateway library's callback, once: it resolves with the result (null
 * for an ErrorCallback without error) and rejects with the error.
 */
public class PromiseCallback implements StringCallback, ErrorCallback {
  private final Promise promise;
  private boolean settled;

  public PromiseCallback(Promise promise) {
    this.promise = promise;
  }

  @Override
  public synchronized void handle(String result, Exception err) {
    if (settled) {
      return;
    }
    settled = true;
    if (err != null) {
      promise.reject(err);
    } else {
      promise.resolve(result);
    }
  }

  @Override
  public void handle(Exception err) {
    handle(null, err);
  }
}
