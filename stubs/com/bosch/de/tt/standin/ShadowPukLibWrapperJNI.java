// Stand-in for the native library puklib-android behind com.bosch.de.tt.puk.PukLibWrapperJNI (a
// Robolectric shadow of its SWIG entry points). It keeps SWIG's contract: each StringCallback has
// a native handle, held weakly while Java owns it and strongly while the native side does, and
// results reach Java through PukLibWrapperJNI.SwigDirector_StringCallback_handle, from a thread of
// the library's own. Behind it stands a plain in-memory appliance: the connection, attributes
// (plain, per heating circuit, per external DHW), value and connection listeners, test mode and
// tests, value history, chimney sweeper and the other service settings. Every reply is JSON with
// "result": "ok" or the reason it failed, such as "notConnected".
package com.bosch.de.tt.standin;

import com.bosch.de.tt.puk.PukLibWrapperJNI;
import com.bosch.de.tt.puk.StringCallback;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.ref.WeakReference;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

@Implements(PukLibWrapperJNI.class)
public class ShadowPukLibWrapperJNI {
  private static final ObjectMapper JSON = new ObjectMapper();
  private static final String PLAIN = "plain";
  private static final ExecutorService library = Executors.newSingleThreadExecutor(task -> {
    Thread thread = new Thread(task, "puklib");
    thread.setDaemon(true);
    return thread;
  });

  /** Native handles: the callback itself while the native side owns it, else a weak reference. */
  private static final Map<Long, Object> handles = new HashMap<>();
  private static long nextHandle = 1;

  /** Who listens: the handle, and what to: the scope and the attribute ids, or null for all. */
  private static final class Listener {
    final long handle;
    final String scope;
    final List<String> attributeIds;

    Listener(long handle, String scope, String attributeIds) {
      this.handle = handle;
      this.scope = scope;
      this.attributeIds = attributeIds == null ? null : List.of(JSON.convertValue(read(attributeIds), String[].class));
    }
  }

  private static final List<Listener> valueListeners = new ArrayList<>();
  private static final Set<Long> connectionListeners = new LinkedHashSet<>();
  /** Attribute values by scope: "plain", "hc1", "dhw2" and so on, then by attribute id. */
  private static final Map<String, Map<String, JsonNode>> attributes = new TreeMap<>();
  private static final List<JsonNode> history = new ArrayList<>();
  private static final Set<String> runningTests = new LinkedHashSet<>();
  private static String address;
  private static boolean testMode;
  private static boolean collectingHistory;
  private static String chimneySweeper = "off";

  /** Back to a new library and appliance, for a test that needs one. */
  public static synchronized void reset() {
    handles.clear();
    valueListeners.clear();
    connectionListeners.clear();
    attributes.clear();
    history.clear();
    runningTests.clear();
    address = null;
    testMode = false;
    collectingHistory = false;
    chimneySweeper = "off";
  }

  private static JsonNode read(String json) {
    try {
      return JSON.readTree(json);
    } catch (Exception e) {
      throw new IllegalArgumentException(e.getMessage());
    }
  }

  /** A JSON object of the keys and values given in turn, in that order. */
  static String json(Object... keysAndValues) {
    Map<String, Object> map = new LinkedHashMap<>();
    for (int i = 0; i < keysAndValues.length; i += 2) {
      map.put((String) keysAndValues[i], keysAndValues[i + 1]);
    }
    try {
      return JSON.writeValueAsString(map);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  private static synchronized StringCallback callback(long handle) {
    Object held = handles.get(handle);
    return held instanceof WeakReference ? (StringCallback) ((WeakReference<?>) held).get() : (StringCallback) held;
  }

  /** Hands the reply to the callback behind the handle, on the library's thread. */
  private static void send(long handle, String reply) {
    library.execute(() -> {
      StringCallback callback = callback(handle);
      if (callback != null) {
        PukLibWrapperJNI.SwigDirector_StringCallback_handle(callback, reply);
      }
    });
  }

  /** Answers with the reply while connected, else with notConnected. */
  private static void answer(long handle, Supplier<String> reply) {
    library.execute(() -> send(handle, address == null ? json("result", "notConnected") : reply.get()));
  }

  private static String scope(String kind, short index) {
    return kind + index;
  }

  private static void set(String scope, String attributeId, String data, long handle) {
    answer(handle, () -> {
      JsonNode value;
      try {
        value = read(data);
      } catch (IllegalArgumentException e) {
        return json("result", "invalidData", "attributeId", attributeId, "error", e.getMessage());
      }
      attributes.computeIfAbsent(scope, key -> new LinkedHashMap<>()).put(attributeId, value);
      if (collectingHistory) {
        history.add(read(json("scope", scope, "attributeId", attributeId, "value", value, "time", Instant.now().toString())));
      }
      for (Listener listener : valueListeners) {
        if ((listener.scope == null || listener.scope.equals(scope))
            && (listener.attributeIds == null || listener.attributeIds.contains(attributeId))) {
          send(listener.handle, json("scope", scope, "attributeId", attributeId, "value", value));
        }
      }
      return json("result", "ok", "attributeId", attributeId);
    });
  }

  private static void get(String scope, String attributeId, long handle) {
    answer(handle, () -> {
      JsonNode value = attributes.getOrDefault(scope, Map.of()).get(attributeId);
      return value == null
          ? json("result", "unknownAttribute", "attributeId", attributeId)
          : json("result", "ok", "attributeId", attributeId, "value", value);
    });
  }

  private static void cache(String scope, String attributeIds, long handle) {
    answer(handle, () -> {
      Map<String, JsonNode> values = new LinkedHashMap<>();
      for (JsonNode attributeId : read(attributeIds)) {
        values.put(attributeId.asText(), attributes.getOrDefault(scope, Map.of()).get(attributeId.asText()));
      }
      return json("result", "ok", "attributes", values);
    });
  }

  /** The ids of the attributes that are set, in the scopes of a kind. */
  private static synchronized String ids(String kind) {
    Set<String> ids = new LinkedHashSet<>();
    attributes.forEach((scope, values) -> {
      if (scope.startsWith(kind)) {
        ids.addAll(values.keySet());
      }
    });
    return json("result", "ok", "attributeIds", ids);
  }

  /**
   * In this stub the handle is just the next number of a counter that starts at 1, and no native
   * object is made. SWIG's generated function allocates the C++ director and returns its address.
   */
  @Implementation
  protected static long new_StringCallback() {
    synchronized (ShadowPukLibWrapperJNI.class) {
      return nextHandle++;
    }
  }

  @Implementation
  protected static void StringCallback_director_connect(StringCallback obj, long cptr, boolean memOwn, boolean weakGlobal) {
    synchronized (ShadowPukLibWrapperJNI.class) {
      handles.put(cptr, weakGlobal ? new WeakReference<>(obj) : obj);
    }
  }

  @Implementation
  protected static void StringCallback_change_ownership(StringCallback obj, long cptr, boolean takeOrRelease) {
    synchronized (ShadowPukLibWrapperJNI.class) {
      handles.put(cptr, takeOrRelease ? new WeakReference<>(obj) : obj);
    }
  }

  /**
   * In this stub deleting only drops the handle, so a reply later sent to it finds no callback and
   * is discarded. SWIG's function deletes the native director object.
   */
  @Implementation
  protected static void delete_StringCallback(long cptr) {
    synchronized (ShadowPukLibWrapperJNI.class) {
      handles.remove(cptr);
    }
  }

  /**
   * In this stub this and the next two functions return fixed text, where the native library
   * reports facts of its own build.
   */
  @Implementation
  protected static String GetPukLibVersion() {
    return "0.1.0-standin";
  }

  @Implementation
  protected static String GetChangeset() {
    return "unknown: the stand-in is built with the project";
  }

  @Implementation
  protected static String GetBuildTimeStamp() {
    return "unknown: the stand-in is built with the project";
  }

  @Implementation
  protected static void Connect(String url, int port, long cptr, StringCallback callback) {
    library.execute(() -> {
      if (url == null || url.isEmpty() || port < 1 || port > 65535) {
        send(cptr, json("result", "invalidAddress", "address", url, "port", port));
        return;
      }
      address = url + ":" + port;
      send(cptr, json("result", "ok", "address", url, "port", port));
      connectionListeners.forEach(listener -> send(listener, json("connected", true, "address", address)));
    });
  }

  @Implementation
  protected static void Disconnect() {
    library.execute(() -> {
      address = null;
      connectionListeners.forEach(listener -> send(listener, json("connected", false)));
    });
  }

  @Implementation
  protected static void RegisterConnectionChangeListener(long cptr, StringCallback callback) {
    library.execute(() -> connectionListeners.add(cptr));
  }

  @Implementation
  protected static void UnregisterConnectionChangeListener(long cptr, StringCallback callback) {
    library.execute(() -> connectionListeners.remove(cptr));
  }

  @Implementation
  protected static String GetAttributeIds() {
    return ids(PLAIN);
  }

  @Implementation
  protected static String GetHeatingCircuitAttributeIds() {
    return ids("hc");
  }

  @Implementation
  protected static String GetExternalDHWAttributeIds() {
    return ids("dhw");
  }

  @Implementation
  protected static void SetAttribute(String attributeId, String data, long cptr, StringCallback callback) {
    set(PLAIN, attributeId, data, cptr);
  }

  @Implementation
  protected static void SetHeatingCircuitAttribute(short hcIndex, String attributeId, String data, long cptr,
      StringCallback callback) {
    set(scope("hc", hcIndex), attributeId, data, cptr);
  }

  @Implementation
  protected static void SetExternalDHWAttribute(short dhwIndex, String attributeId, String data, long cptr,
      StringCallback callback) {
    set(scope("dhw", dhwIndex), attributeId, data, cptr);
  }

  @Implementation
  protected static void GetAttribute(String attributeId, long cptr, StringCallback callback) {
    get(PLAIN, attributeId, cptr);
  }

  @Implementation
  protected static void GetHeatingCircuitAttribute(short hcIndex, String attributeId, long cptr, StringCallback callback) {
    get(scope("hc", hcIndex), attributeId, cptr);
  }

  @Implementation
  protected static void GetExternalDHWAttribute(short dhwIndex, String attributeId, long cptr, StringCallback callback) {
    get(scope("dhw", dhwIndex), attributeId, cptr);
  }

  @Implementation
  protected static void CacheAttributes(String attributeIds, long cptr, StringCallback callback) {
    cache(PLAIN, attributeIds, cptr);
  }

  @Implementation
  protected static void CacheHeatingCircuitAttributes(short hcIndex, String attributeIds, long cptr,
      StringCallback callback) {
    cache(scope("hc", hcIndex), attributeIds, cptr);
  }

  @Implementation
  protected static void CacheExternalDHWAttributes(short dhwIndex, String attributeIds, long cptr,
      StringCallback callback) {
    cache(scope("dhw", dhwIndex), attributeIds, cptr);
  }

  @Implementation
  protected static void RegisterValueChangeListener__SWIG_0(long cptr, StringCallback callback) {
    library.execute(() -> valueListeners.add(new Listener(cptr, null, null)));
  }

  @Implementation
  protected static void RegisterValueChangeListener__SWIG_1(String attributeIds, long cptr, StringCallback callback) {
    library.execute(() -> valueListeners.add(new Listener(cptr, PLAIN, attributeIds)));
  }

  @Implementation
  protected static void RegisterHCValueChangeListener(short hcIndex, String attributeIds, long cptr,
      StringCallback callback) {
    library.execute(() -> valueListeners.add(new Listener(cptr, scope("hc", hcIndex), attributeIds)));
  }

  @Implementation
  protected static void RegisterExternalDHWValueChangeListener(short dhwIndex, String attributeIds, long cptr,
      StringCallback callback) {
    library.execute(() -> valueListeners.add(new Listener(cptr, scope("dhw", dhwIndex), attributeIds)));
  }

  @Implementation
  protected static void UnregisterValueChangeListener(long cptr, StringCallback callback) {
    library.execute(() -> valueListeners.removeIf(listener -> listener.handle == cptr));
  }

  @Implementation
  protected static void SetChallengeType(String challengeType, long cptr, StringCallback callback) {
    answer(cptr, () -> json("result", "ok", "challengeType", read(challengeType)));
  }

  /** A component is available when the appliance has an attribute of that id. */
  @Implementation
  protected static void GetComponentAvailability(String component, long cptr, StringCallback callback) {
    answer(cptr, () -> json("result", "ok", "component", component,
        "available", attributes.values().stream().anyMatch(values -> values.containsKey(component))));
  }

  /**
   * In this stub the reply carries a fixed text and nothing is read from the appliance's bus,
   * which is also the case for the bus brand below.
   */
  @Implementation
  protected static void GetApplianceEMSVersion(long cptr, StringCallback callback) {
    answer(cptr, () -> json("result", "ok", "emsVersion", "unknown: the stand-in has no bus"));
  }

  @Implementation
  protected static void GetBusBrand(long cptr, StringCallback callback) {
    answer(cptr, () -> json("result", "ok", "busBrand", "unknown: the stand-in has no bus"));
  }

  @Implementation
  protected static void EnableTestMode(long cptr, StringCallback callback) {
    answer(cptr, () -> {
      testMode = true;
      return json("result", "ok", "testMode", true);
    });
  }

  @Implementation
  protected static void DisableTestMode(long cptr, StringCallback callback) {
    answer(cptr, () -> {
      testMode = false;
      runningTests.clear();
      return json("result", "ok", "testMode", false);
    });
  }

  private static void test(String test, long cptr, boolean start, boolean stop) {
    answer(cptr, () -> {
      if (!testMode) {
        return json("result", "testModeDisabled", "test", test);
      }
      if (start) {
        runningTests.add(test);
      } else if (stop) {
        runningTests.remove(test);
      }
      return json("result", "ok", "test", test, "running", runningTests.contains(test));
    });
  }

  @Implementation
  protected static void StartTest(String test, long cptr, StringCallback callback) {
    test(test, cptr, true, false);
  }

  @Implementation
  protected static void GetTest(String test, long cptr, StringCallback callback) {
    test(test, cptr, false, false);
  }

  @Implementation
  protected static void StopTest(String test, long cptr, StringCallback callback) {
    test(test, cptr, false, true);
  }

  /** The stand-in runs any tests together: the matrix lists those running. */
  @Implementation
  protected static void GetTestCompatibilityMatrix(long cptr, StringCallback callback) {
    answer(cptr, () -> json("result", "ok", "testMode", testMode, "runningTests", runningTests));
  }

  @Implementation
  protected static void StartValueHistoryCollecting(long cptr, StringCallback callback) {
    answer(cptr, () -> {
      collectingHistory = true;
      return json("result", "ok", "collecting", true);
    });
  }

  @Implementation
  protected static void StopValueHistoryCollecting(long cptr, StringCallback callback) {
    answer(cptr, () -> {
      collectingHistory = false;
      return json("result", "ok", "collecting", false);
    });
  }

  @Implementation
  protected static void GetHistoryValues(long cptr, StringCallback callback) {
    answer(cptr, () -> json("result", "ok", "values", history));
  }

  private static void chimneySweeper(String state, long cptr) {
    answer(cptr, () -> {
      chimneySweeper = state;
      return json("result", "ok", "chimneySweeper", chimneySweeper);
    });
  }

  @Implementation
  protected static void RunChimneySweeperFullPower(long cptr, StringCallback callback) {
    chimneySweeper("fullPower", cptr);
  }

  @Implementation
  protected static void RunChimneySweeperMinimumPower(long cptr, StringCallback callback) {
    chimneySweeper("minimumPower", cptr);
  }

  @Implementation
  protected static void StopChimneySweeper(long cptr, StringCallback callback) {
    chimneySweeper("off", cptr);
  }

  @Implementation
  protected static void SetNotificationOptimizationEnabled(boolean enable, long cptr, StringCallback callback) {
    answer(cptr, () -> json("result", "ok", "notificationOptimization", enable));
  }

  /** Back to the state of a new appliance: no attributes, tests, history or chimney sweeper. */
  @Implementation
  protected static void ResetAppliance(long cptr, StringCallback callback) {
    answer(cptr, () -> {
      attributes.clear();
      history.clear();
      runningTests.clear();
      testMode = false;
      collectingHistory = false;
      chimneySweeper = "off";
      return json("result", "ok");
    });
  }
}
