/*
 * Exposes a native library to React Native JavaScript as the module RNEderMaster, so scripts can
 * create several independent AsyncEderMaster objects and drive each one by a numeric handle.
 * newInstance stores a fresh object in a concurrent map under the next integer id. Most other
 * methods cast their double arguments to int or long, look the object up and forward the call.
 * Asynchronous results reach JavaScript through a PromiseCallback wrapping the promise, and
 * listener and upload-progress updates go out as events through ReactEventEmitter. A handle must
 * come from newInstance before any call that takes an instance id, and lookups fail once
 * removeInstance has dropped it.
 */
package com.bosch.tt.rnedermaster;

import android.util.Log;

import com.bosch.tt.eder.async.Async;
import com.bosch.tt.eder.async.AsyncEderMaster;
import com.bosch.tt.eder.async.UploadBundleOptions;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.facebook.react.module.annotations.ReactModule;

import callbacks.PromiseCallback;
import callbacks.ReactEventEmitter;

/**
 * Bridge class registered under the same name that getName returns. Every JavaScript-facing method
 * except the version getters and getConstants takes the instance id as a double, because
 * JavaScript numbers arrive as doubles.
 */
@ReactModule(
        name = "RNEderMaster"
)
public class RNEderMasterModule extends ReactContextBaseJavaModule {

  /**
   * Used only by the constructor's version log line.
   */
  private static final String LOG_TAG = "RNEderMasterModule";
  /**
   * Live library objects keyed by the id handed out by newInstance. It is a ConcurrentHashMap
   * because promise-based methods can read it while the synchronous newInstance and removeInstance
   * methods change it.
   */
  private final Map<Integer, AsyncEderMaster> instances;
  /**
   * Event name for every listener created by registerListener; each emitter also receives the
   * caller's listenerId.
   */
  public static final String EDER_LISTENER_EVENT_NAME = "EderListener";
  /**
   * Event name for progress emitters built by both bundle upload methods.
   */
  public static final String UPLOAD_PROGRESS_EVENT_NAME = "UploadProgress";
  private final ReactApplicationContext reactContext;
  /**
   * Next id to hand out; it starts at 0 and is only read and changed inside synchronized
   * newInstance, so ids are never reused after removal.
   */
  private int nextInstanceId = 0;

  public static final String NAME = "RNEderMaster";

  /**
   * Keeps the context for building event emitters and resolving storage directories, and logs the
   * library version once when the module is created.
   */
  public RNEderMasterModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
    instances = new ConcurrentHashMap<>();
    String version = Async.getVersion();
    Log.d(LOG_TAG, "Using EderMaster version: " + version);
  }

  /**
   * Central lookup shared by every instance-based method. An unknown or removed id throws
   * NullPointerException, which the callers' catch blocks turn into a promise rejection.
   */
  private AsyncEderMaster getInstance(int instanceId) {
    AsyncEderMaster instance = instances.get(instanceId);
    if (instance == null) {
      throw new NullPointerException("No instance with id '" + instanceId + "' found!");
    }
    return instance;
  }

  /**
   * Instance id handling shared by the forwarding methods below: (int) truncates toward zero, so
   * 2.9 selects instance 2, and NaN becomes 0.
   */
  @ReactMethod()
  public void addDevice(double instanceId, String zoneName, Promise promise) {
    int instance = (int) instanceId;
    try {
      // Lookup errors and anything the library throws synchronously are rejected by the catch
      // block; later results settle the promise through PromiseCallback.
      getInstance(instance).addDevice(zoneName, new PromiseCallback(promise));
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  /**
   * No subscription count is tracked here, so subscribing from JavaScript changes nothing on the
   * native side.
   */
  @ReactMethod
  public void addListener(String eventName) {
    // Intentionally empty.
  }

  @ReactMethod()
  public void addZone(double instanceId, String zoneName, Promise promise) {
    int instance = (int) instanceId;
    try {
      getInstance(instance).addZone(zoneName, new PromiseCallback(promise));
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @ReactMethod()
  public void bundleFiles(double instanceId, String bundlePath, String filePaths, Promise promise) {
    int instance = (int) instanceId;
    try {
      getInstance(instance).bundleFiles(bundlePath, filePaths, new PromiseCallback(promise));
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  /**
   * Unlike most methods, configure is called synchronously and the promise resolves with null as
   * soon as it returns without throwing.
   */
  @ReactMethod()
  public void configure(double instanceId, String loginToken, Promise promise) {
    int instance = (int) instanceId;
    try {
      getInstance(instance).configure(loginToken);
      promise.resolve(null);
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @ReactMethod()
  public void deleteDevice(double instanceId, double deviceId, Promise promise) {
    int instance = (int) instanceId;
    // (long) truncates fractional ids; JavaScript numbers above 2^53 have already lost precision
    // before this cast.
    long device = (long) deviceId;
    try {
      getInstance(instance).deleteDevice(device, new PromiseCallback(promise));
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @ReactMethod()
  public void deleteZone(double instanceId, double zoneId, Promise promise) {
    int instance = (int) instanceId;
    long zone = (long) zoneId;
    try {
      getInstance(instance).deleteZone(zone, new PromiseCallback(promise));
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  /**
   * Synchronous bridge methods return their value directly to the JavaScript caller instead of
   * settling a promise.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  public String getBuildTimestamp() {
    return Async.getBuildTimestamp();
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  public String getCommitHash() {
    return Async.getCommitHash();
  }

  /**
   * The numbers published here are the listenerTarget values that registerListener accepts; each
   * is a Long so it matches the long the target is cast to there. For example, passing
   * listenerTargets.ZoneList (1) registers a zone-list listener.
   */
  @Override
  public Map<String, Object> getConstants() {
    final Map<String, Object> constants = new HashMap<>();
    Map<String, Object> listenerTargets = new HashMap<>();
    listenerTargets.put("DeviceList", 0L);
    listenerTargets.put("ZoneList", 1L);
    listenerTargets.put("SupportStatus", 2L);
    listenerTargets.put("InstallationStatus", 3L);
    listenerTargets.put("SystemInfoStatus", 4L);
    listenerTargets.put("SystemUpdateStatus", 5L);
    listenerTargets.put("GatewayUpdateStatus", 6L);
    // Nested under one key, so JavaScript reads these as a single object of named targets.
    constants.put("listenerTargets", listenerTargets);
    return constants;
  }

  @ReactMethod()
  public void getDeviceErrors(double instanceId, double deviceId, Promise promise) {
    int instance = (int) instanceId;
    long device = (long) deviceId;
    try {
      getInstance(instance).getDeviceErrors(device, new PromiseCallback(promise));
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @ReactMethod()
  public void getDeviceFirmwareVersion(double instanceId, double deviceId, Promise promise) {
    int instance = (int) instanceId;
    long device = (long) deviceId;
    try {
      getInstance(instance)
          .getDeviceFirmwareVersion(device, new PromiseCallback(promise));
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @ReactMethod()
  public void getDeviceLastSeenTimestamp(double instanceId, double deviceId, Promise promise) {
    int instance = (int) instanceId;
    long device = (long) deviceId;
    try {
      getInstance(instance)
          .getDeviceLastSeen(device, new PromiseCallback(promise));
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @ReactMethod()
  public void getDeviceMetadata(double instanceId, Promise promise) {
    int instance = (int) instanceId;
    try {
      getInstance(instance).getDeviceMetadata(new PromiseCallback(promise));
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @ReactMethod()
  public void getDeviceRfErrorCause(double instanceId, double deviceId, Promise promise) {
    int instance = (int) instanceId;
    long device = (long) deviceId;
    try {
      getInstance(instance)
          .getDeviceRFErrorCause(device, new PromiseCallback(promise));
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @ReactMethod()
  public void getDevices(double instanceId, Promise promise) {
    int instance = (int) instanceId;
    try {
      getInstance(instance).getDevices(new PromiseCallback(promise));
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @ReactMethod()
  public void getGatewayFirmwareVersion(double instanceId, Promise promise) {
    int instance = (int) instanceId;
    try {
      getInstance(instance)
          .getGatewayFirmwareVersion(new PromiseCallback(promise));
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @ReactMethod()
  public void getGatewayHardwareVersion(double instanceId, Promise promise) {
    int instance = (int) instanceId;
    try {
      getInstance(instance)
          .getGatewayHardwareVersion(new PromiseCallback(promise));
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @ReactMethod()
  public void getGatewayTimeZone(double instanceId, Promise promise) {
    int instance = (int) instanceId;
    try {
      getInstance(instance).getGatewayTimeZone(new PromiseCallback(promise));
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @ReactMethod()
  public void getGatewayUpdateReport(double instanceId, Promise promise) {
    int instance = (int) instanceId;
    try {
      getInstance(instance).getGatewayUpdateReport(new PromiseCallback(promise));
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @ReactMethod()
  public void getGatewayUpdateStatus(double instanceId, Promise promise) {
    int instance = (int) instanceId;
    try {
      getInstance(instance).getGatewayUpdateStatus(new PromiseCallback(promise));
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @ReactMethod()
  public void getHeatingCircuits(double instanceId, Promise promise) {
    int instance = (int) instanceId;
    try {
      getInstance(instance).getHeatingCircuits(new PromiseCallback(promise));
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @ReactMethod()
  public void getInclusionTime(double instanceId, Promise promise) {
    int instance = (int) instanceId;
    try {
      getInstance(instance).getInclusionTime(new PromiseCallback(promise));
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @ReactMethod()
  public void getInstallationStatus(double instanceId, Promise promise) {
    int instance = (int) instanceId;
    try {
      getInstance(instance).getInstallationStatus(new PromiseCallback(promise));
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @Override
  public String getName() {
    return NAME;
  }

  /**
   * The bundle path is handed through unchanged to the library, which settles the promise.
   */
  @ReactMethod()
  public void getSelectedHeatingCircuit(double instanceId, String bundlePath, Promise promise) {
    int instance = (int) instanceId;
    try {
      getInstance(instance).getSelectedHeatingCircuit(bundlePath, new PromiseCallback(promise));
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @ReactMethod()
  public void getSupportStatus(double instanceId, Promise promise) {
    int instance = (int) instanceId;
    try {
      getInstance(instance).getSupportStatus(new PromiseCallback(promise));
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @ReactMethod()
  public void getSystemBrand(double instanceId, Promise promise) {
    int instance = (int) instanceId;
    try {
      getInstance(instance).getSystemBrand(new PromiseCallback(promise));
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @ReactMethod()
  public void getSystemInfo(double instanceId, Promise promise) {
    int instance = (int) instanceId;
    try {
      getInstance(instance).getSystemInfo(new PromiseCallback(promise));
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @ReactMethod()
  public void getSystemInfoStatus(double instanceId, Promise promise) {
    int instance = (int) instanceId;
    try {
      getInstance(instance).getSystemInfoStatus(new PromiseCallback(promise));
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @ReactMethod()
  public void getSystemUpdateReport(double instanceId, Promise promise) {
    int instance = (int) instanceId;
    try {
      getInstance(instance).getSystemUpdateReport(new PromiseCallback(promise));
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @ReactMethod()
  public void getSystemUpdateStatus(double instanceId, Promise promise) {
    int instance = (int) instanceId;
    try {
      getInstance(instance).getSystemUpdateStatus(new PromiseCallback(promise));
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  public String getVersion() {
    return Async.getVersion();
  }

  @ReactMethod()
  public void getZoneMetadata(double instanceId, Promise promise) {
    int instance = (int) instanceId;
    try {
      getInstance(instance).getZoneMetadata(new PromiseCallback(promise));
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @ReactMethod()
  public void getZones(double instanceId, Promise promise) {
    int instance = (int) instanceId;
    try {
      getInstance(instance).getZones(new PromiseCallback(promise));
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  /**
   * isConfigured returns directly, so its boolean resolves the promise at once without a callback.
   */
  @ReactMethod()
  public void isConfigured(double instanceId, Promise promise) {
    int instance = (int) instanceId;
    try {
      promise.resolve(getInstance(instance).isConfigured());
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  /**
   * Synchronized so two callers can never read the same counter value; the id is returned as a
   * double for JavaScript. Worked case: the first three calls return 0, 1 and 2, and after
   * removeInstance(1) the next call still returns 3. The int counter wraps to a negative number
   * after 2^31 - 1 calls.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  public synchronized double newInstance() {
    int id = nextInstanceId;
    instances.put(id, Async.new_());
    nextInstanceId++;
    return id;
  }

  /**
   * Both the device id and the target zone id are cast to long before forwarding.
   */
  @ReactMethod()
  public void reassignDevice(double instanceId, double deviceId, double targetZoneId, Promise promise) {
    int instance = (int) instanceId;
    long device = (long) deviceId;
    long zone = (long) targetZoneId;
    try {
      getInstance(instance).reassignDevice(device, zone, new PromiseCallback(promise));
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  /**
   * Runs synchronously and returns the id string the library assigns, which unregisterListener
   * later needs. listenerTarget should be one of the values from getConstants, and intervalMs is
   * truncated to whole milliseconds, so 250.7 becomes 250.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  public String registerListener(double instanceId, double listenerTarget, String listenerId, double intervalMs) {
    final int instance = (int) instanceId;
    final long target = (long) listenerTarget;
    final long interval = (long) intervalMs;
    try {
      String.format("Attempting to register listener for instance %d and target %d with interval %d", instance, target, interval);
      // Events for this listener are sent under EDER_LISTENER_EVENT_NAME, with the caller's
      // listenerId passed to the emitter.
      String uuid = getInstance(instance).registerListener(target, new ReactEventEmitter(reactContext, EDER_LISTENER_EVENT_NAME, listenerId), interval);
      return uuid;
    } catch (Exception e) {
      String.format("Failed to register listener for instance %d", instance);
    }
    // Reached only when the lookup or the registration throws; the exception is not rethrown, so
    // the caller gets this value instead of an error.
    return "";
  }

  /**
   * Removing an id that is not in the map leaves it unchanged. Afterwards every call with that id
   * is rejected by getInstance.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  public void removeInstance(double instanceId) {
    instances.remove((int) instanceId);
  }

  /**
   * Pairs with addListener and likewise keeps no count.
   */
  @ReactMethod
  public void removeListeners(Integer count) {
    // Intentionally empty.
  }

  @ReactMethod()
  public void reopenInclusion(double instanceId, double deviceId, Promise promise) {
    int instance = (int) instanceId;
    long device = (long) deviceId;
    try {
      getInstance(instance).reopenInclusion(device, new PromiseCallback(promise));
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  /**
   * Both paths are forwarded unchanged to the library, which settles the promise.
   */
  @ReactMethod()
  public void selectHeatingCircuit(double instanceId, String originBundlePath, String tempBundlePath, Promise promise) {
    int instance = (int) instanceId;
    try {
      getInstance(instance).selectHeatingCircuit(originBundlePath, tempBundlePath, new PromiseCallback(promise));
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @ReactMethod()
  public void testIsrcConnection(double instanceId, Promise promise) {
    int instance = (int) instanceId;
    try {
      getInstance(instance).testISRCConnection(new PromiseCallback(promise));
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @ReactMethod()
  public void testNcsuConnection(double instanceId, Promise promise) {
    int instance = (int) instanceId;
    try {
      getInstance(instance).testNCSUConnection(new PromiseCallback(promise));
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  /**
   * Any failure, including an unknown instance id, is caught and not reported, so JavaScript
   * cannot tell whether the listener was removed.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  public void unregisterListener(double instanceId, String listenerUUID) {
    final int instance = (int) instanceId;
    try {
      String.format("Attempting to unregister listener %s for instance %d", listenerUUID, instance);
      getInstance(instance).unregisterListener(listenerUUID);
      String.format("Unregistered listener %s for instance %d", listenerUUID, instance);
    } catch (Exception e) {
      String.format("Failed to unregister listener %s for instance %d", listenerUUID, instance);
    }
  }

  /**
   * The date-time string is forwarded as is; the library's parsing rules decide whether the
   * promise resolves or rejects.
   */
  @ReactMethod()
  public void updateGatewayDateTime(double instanceId, String formattedDateTime, Promise promise) {
    int instance = (int) instanceId;
    try {
      getInstance(instance)
          .updateGatewayDateTime(formattedDateTime, new PromiseCallback(promise));
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @ReactMethod()
  public void updateGatewayTimeZone(double instanceId, String formattedTimeZone, Promise promise) {
    int instance = (int) instanceId;
    try {
      getInstance(instance)
          .updateGatewayTimeZone(formattedTimeZone, new PromiseCallback(promise));
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @ReactMethod()
  public void updateZoneIcon(double instanceId, double zoneId, String zoneIcon, Promise promise) {
    int instance = (int) instanceId;
    long zone = (long) zoneId;
    try {
      getInstance(instance).updateZoneIcon(zone, zoneIcon, new PromiseCallback(promise));
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @ReactMethod()
  public void updateZoneName(double instanceId, double zoneId, String zoneName, Promise promise) {
    int instance = (int) instanceId;
    long zone = (long) zoneId;
    try {
      getInstance(instance).updateZoneName(zone, zoneName, new PromiseCallback(promise));
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  /**
   * timeoutSeconds is truncated to whole seconds, so 30.9 becomes 30, and progress is emitted
   * under UPLOAD_PROGRESS_EVENT_NAME with the caller's listenerId.
   */
  @ReactMethod()
  public void uploadGatewayBundle(double instanceId, String bundlePath, String listenerId, double timeoutSeconds, Promise promise) {
    int instance = (int) instanceId;
    long timeout = (long) timeoutSeconds;
    try {
      // Android's getExternalFilesDir returns null when shared storage is not available.
      final File tmpDir = reactContext.getExternalFilesDir(null);
      final File tmpDirFileOrExternal;
      // if storage isn't available use internal storage instead
      if (tmpDir == null) {
        // The internal files directory serves as the fallback, so the options always receive a
        // non-null path.
        tmpDirFileOrExternal = reactContext.getFilesDir();
      } else {
        tmpDirFileOrExternal = tmpDir;
      }
      // The lookup happens after the directory choice, but it still runs inside the try, so an
      // unknown id rejects the promise before any upload starts.
      AsyncEderMaster masterInstance = getInstance(instance);
      PromiseCallback promiseCallback = new PromiseCallback(promise);
      ReactEventEmitter progressCallback = new ReactEventEmitter(reactContext, UPLOAD_PROGRESS_EVENT_NAME, listenerId);
      // The options carry the progress emitter, the timeout and the temporary directory's absolute
      // path; the promise itself travels separately as the result callback.
      UploadBundleOptions options = new UploadBundleOptions();
      options.setProgressCallback(progressCallback);
      options.setTimeoutSeconds(timeout);
      options.setTmpDir(tmpDirFileOrExternal.getAbsolutePath());
      // The result settles through promiseCallback, while progress events go to the emitter set on
      // the options.
      masterInstance.uploadGatewayBundle(bundlePath, promiseCallback, options);
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  /**
   * Same steps as uploadGatewayBundle, including the storage fallback and timeout truncation, but
   * forwarded to the library's system bundle upload.
   */
  @ReactMethod()
  public void uploadSystemBundle(double instanceId, String bundlePath, String listenerId, double timeoutSeconds, Promise promise) {
    int instance = (int) instanceId;
    long timeout = (long) timeoutSeconds;
    try {
      final File tmpDir = reactContext.getExternalFilesDir(null);
      final File tmpDirFileOrExternal;
      // if storage isn't available use internal storage instead
      if (tmpDir == null) {
        tmpDirFileOrExternal = reactContext.getFilesDir();
      } else {
        tmpDirFileOrExternal = tmpDir;
      }
      AsyncEderMaster masterInstance = getInstance(instance);
      PromiseCallback promiseCallback = new PromiseCallback(promise);
      ReactEventEmitter progressCallback = new ReactEventEmitter(reactContext, UPLOAD_PROGRESS_EVENT_NAME, listenerId);
      UploadBundleOptions options = new UploadBundleOptions();
      options.setProgressCallback(progressCallback);
      options.setTimeoutSeconds(timeout);
      options.setTmpDir(tmpDirFileOrExternal.getAbsolutePath());
      // Both upload kinds share one event name, so the listenerId is what JavaScript can use to
      // tell concurrent uploads apart.
      masterInstance.uploadSystemBundle(bundlePath, promiseCallback, options);
    } catch (Exception e) {
      promise.reject(e);
    }
  }

}
