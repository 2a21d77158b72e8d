/*
 * Each Promise call adds one entry to calls: resolve stores the value's string form, and every
 * reject overload funnels into the two-string reject. A throwable contributes only its message, a
 * missing code prints as null, and user info follows the message after a space.
 */
package host;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.List;

/** A promise that records each resolve and reject: "resolve VALUE" or "reject CODE MESSAGE [USER INFO]". */
public class RecordingPromise implements Promise {
  public final List<String> calls = new ArrayList<>();

  @Override
  public void resolve(Object value) {
    calls.add("resolve " + value);
  }

  @Override
  public void reject(String code, String message) {
    calls.add("reject " + code + " " + message);
  }

  @Override
  public void reject(String code, Throwable throwable) {
    reject(code, throwable.getMessage());
  }

  @Override
  public void reject(String code, String message, Throwable throwable) {
    reject(code, message);
  }

  @Override
  public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {
    reject(code, message + " " + userInfo);
  }

  @Override
  public void reject(Throwable throwable) {
    reject(null, throwable.getMessage());
  }
}
