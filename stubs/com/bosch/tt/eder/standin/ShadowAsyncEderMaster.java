// Stand-in for the native side of the gateway library's AsyncEderMaster (a Robolectric shadow): an
// in-memory gateway per instance, answering through the callbacks on a thread of its own, as the
// library does. Until configure, every call is refused through its callback. It holds the zones
// and devices that the calls add (each with an id it assigns), the heating circuits of a bundle
// and the one selected, the date, time and time zone set, and the state of the uploads; listeners
// get the JSON of their target at their interval. A bundle is a zip file of the bundled files.
package com.bosch.tt.eder.standin;

import com.bosch.tt.eder.async.AsyncEderMaster;
import com.bosch.tt.eder.async.ErrorCallback;
import com.bosch.tt.eder.async.StringCallback;
import com.bosch.tt.eder.async.UploadBundleOptions;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

@Implements(AsyncEderMaster.class)
public class ShadowAsyncEderMaster {
  private static final AtomicInteger refnums = new AtomicInteger(1);
  private static final ObjectMapper JSON = new ObjectMapper();
  private static final String[] TARGETS = {"DeviceList", "ZoneList", "SupportStatus", "InstallationStatus",
      "SystemInfoStatus", "SystemUpdateStatus", "GatewayUpdateStatus"};

  private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(task -> {
    Thread thread = new Thread(task, "gateway");
    thread.setDaemon(true);
    return thread;
  });
  private volatile boolean configured;
  private final Map<Long, Map<String, Object>> zones = new LinkedHashMap<>();
  private final Map<Long, Map<String, Object>> devices = new LinkedHashMap<>();
  private long nextZoneId = 1;
  private long nextDeviceId = 1;
  private List<String> heatingCircuits = new ArrayList<>();
  private final Map<String, String> selectedHeatingCircuits = new HashMap<>();
  private String dateTime = LocalDateTime.now().toString();
  private String timeZone = "UTC";
  private String inclusionTime;
  private final Map<String, String> updateStates = new HashMap<>(Map.of("gateway", "idle", "system", "idle"));
  private final Map<String, Map<String, Object>> updateReports = new HashMap<>();
  private final Map<String, ScheduledFuture<?>> listeners = new HashMap<>();

  private interface Call {
    String run() throws Exception;
  }

  @Implementation
  protected static int __New() {
    return refnums.getAndIncrement();
  }

  /** Runs the call on the gateway's thread and answers its result or error. */
  private void answer(StringCallback callback, Call call) {
    worker.execute(() -> {
      String result;
      try {
        result = checked(call);
      } catch (Exception e) {
        callback.handle(null, e);
        return;
      }
      callback.handle(result, null);
    });
  }

  private void answer(ErrorCallback callback, Call call) {
    worker.execute(() -> {
      try {
        checked(call);
      } catch (Exception e) {
        callback.handle(e);
        return;
      }
      callback.handle(null);
    });
  }

  private String checked(Call call) throws Exception {
    if (!configured) {
      throw new IllegalStateException("the gateway is not configured");
    }
    return call.run();
  }

  private static String json(Object value) throws IOException {
    return JSON.writeValueAsString(value);
  }

  private static Map<String, Object> map(Object... keysAndValues) {
    Map<String, Object> map = new LinkedHashMap<>();
    for (int i = 0; i < keysAndValues.length; i += 2) {
      map.put((String) keysAndValues[i], keysAndValues[i + 1]);
    }
    return map;
  }

  private Map<String, Object> zone(long id) {
    Map<String, Object> zone = zones.get(id);
    if (zone == null) {
      throw new IllegalArgumentException("no zone with id " + id);
    }
    return zone;
  }

  private Map<String, Object> device(long id) {
    Map<String, Object> device = devices.get(id);
    if (device == null) {
      throw new IllegalArgumentException("no device with id " + id);
    }
    return device;
  }

  @Implementation
  protected void configure(String loginToken) {
    configured = true;
  }

  @Implementation
  protected boolean isConfigured() {
    return configured;
  }

  @Implementation
  protected void addZone(String name, StringCallback callback) {
    answer(callback, () -> {
      Map<String, Object> zone = map("id", nextZoneId, "name", name, "icon", "");
      zones.put(nextZoneId++, zone);
      return json(zone);
    });
  }

  @Implementation
  protected void updateZoneName(long id, String name, ErrorCallback callback) {
    answer(callback, () -> {
      zone(id).put("name", name);
      return null;
    });
  }

  @Implementation
  protected void updateZoneIcon(long id, String icon, ErrorCallback callback) {
    answer(callback, () -> {
      zone(id).put("icon", icon);
      return null;
    });
  }

  @Implementation
  protected void deleteZone(long id, ErrorCallback callback) {
    answer(callback, () -> {
      zone(id);
      for (Map<String, Object> device : devices.values()) {
        if (device.get("zoneId").equals(id)) {
          throw new IllegalStateException("zone " + id + " still has devices");
        }
      }
      zones.remove(id);
      return null;
    });
  }

  @Implementation
  protected void getZones(StringCallback callback) {
    answer(callback, () -> json(zones.values()));
  }

  @Implementation
  protected void getZoneMetadata(StringCallback callback) {
    answer(callback, () -> json(map("count", zones.size())));
  }

  /** Includes a new device into the zone of that name. */
  @Implementation
  protected void addDevice(String zoneName, StringCallback callback) {
    answer(callback, () -> {
      for (Map<String, Object> zone : zones.values()) {
        if (zone.get("name").equals(zoneName)) {
          inclusionTime = Instant.now().toString();
          Map<String, Object> device = map("id", nextDeviceId, "zoneId", zone.get("id"),
              "firmwareVersion", ShadowAsync.VERSION, "lastSeen", inclusionTime);
          devices.put(nextDeviceId++, device);
          return json(device);
        }
      }
      throw new IllegalArgumentException("no zone named " + zoneName);
    });
  }

  @Implementation
  protected void reassignDevice(long id, long zoneId, ErrorCallback callback) {
    answer(callback, () -> {
      zone(zoneId);
      device(id).put("zoneId", zoneId);
      device(id).put("lastSeen", Instant.now().toString());
      return null;
    });
  }

  @Implementation
  protected void deleteDevice(long id, ErrorCallback callback) {
    answer(callback, () -> {
      device(id);
      devices.remove(id);
      return null;
    });
  }

  @Implementation
  protected void reopenInclusion(long id, ErrorCallback callback) {
    answer(callback, () -> {
      device(id);
      inclusionTime = Instant.now().toString();
      return null;
    });
  }

  @Implementation
  protected void getInclusionTime(StringCallback callback) {
    answer(callback, () -> {
      if (inclusionTime == null) {
        throw new IllegalStateException("no inclusion has run");
      }
      return inclusionTime;
    });
  }

  @Implementation
  protected void getDevices(StringCallback callback) {
    answer(callback, () -> json(devices.values()));
  }

  @Implementation
  protected void getDeviceMetadata(StringCallback callback) {
    answer(callback, () -> json(map("count", devices.size())));
  }

  @Implementation
  protected void getDeviceFirmwareVersion(long id, StringCallback callback) {
    answer(callback, () -> (String) device(id).get("firmwareVersion"));
  }

  @Implementation
  protected void getDeviceLastSeen(long id, StringCallback callback) {
    answer(callback, () -> (String) device(id).get("lastSeen"));
  }

  /** The stand-in's radio never fails: a device has no errors. */
  @Implementation
  protected void getDeviceErrors(long id, StringCallback callback) {
    answer(callback, () -> {
      device(id);
      return json(new ArrayList<>());
    });
  }

  @Implementation
  protected void getDeviceRFErrorCause(long id, StringCallback callback) {
    answer(callback, () -> {
      device(id);
      return "none";
    });
  }

  @Implementation
  protected void getGatewayFirmwareVersion(StringCallback callback) {
    answer(callback, () -> ShadowAsync.VERSION);
  }

  /** The stand-in runs on the JVM: its hardware is the machine's. */
  @Implementation
  protected void getGatewayHardwareVersion(StringCallback callback) {
    answer(callback, () -> "jvm-" + System.getProperty("os.arch"));
  }

  @Implementation
  protected void updateGatewayDateTime(String formattedDateTime, ErrorCallback callback) {
    answer(callback, () -> {
      dateTime = LocalDateTime.parse(formattedDateTime).toString();
      return null;
    });
  }

  @Implementation
  protected void updateGatewayTimeZone(String formattedTimeZone, ErrorCallback callback) {
    answer(callback, () -> {
      timeZone = ZoneId.of(formattedTimeZone).getId();
      return null;
    });
  }

  @Implementation
  protected void getGatewayTimeZone(StringCallback callback) {
    answer(callback, () -> timeZone);
  }

  @Implementation
  protected void getSystemBrand(StringCallback callback) {
    answer(callback, () -> "unknown");
  }

  private String systemInfo() throws IOException {
    return json(map("firmwareVersion", ShadowAsync.VERSION, "dateTime", dateTime, "timeZone", timeZone));
  }

  @Implementation
  protected void getSystemInfo(StringCallback callback) {
    answer(callback, this::systemInfo);
  }

  private String status(String target) throws IOException {
    switch (target) {
      case "DeviceList":
        return json(devices.values());
      case "ZoneList":
        return json(zones.values());
      case "SupportStatus":
        return json(map("configured", configured));
      case "InstallationStatus":
        return json(map("zones", zones.size(), "devices", devices.size(), "installed", !devices.isEmpty()));
      case "SystemInfoStatus":
        return json(map("available", true));
      case "SystemUpdateStatus":
        return json(map("state", updateStates.get("system")));
      default:
        return json(map("state", updateStates.get("gateway")));
    }
  }

  @Implementation
  protected void getSupportStatus(StringCallback callback) {
    answer(callback, () -> status("SupportStatus"));
  }

  @Implementation
  protected void getInstallationStatus(StringCallback callback) {
    answer(callback, () -> status("InstallationStatus"));
  }

  @Implementation
  protected void getSystemInfoStatus(StringCallback callback) {
    answer(callback, () -> status("SystemInfoStatus"));
  }

  @Implementation
  protected void getSystemUpdateStatus(StringCallback callback) {
    answer(callback, () -> status("SystemUpdateStatus"));
  }

  @Implementation
  protected void getGatewayUpdateStatus(StringCallback callback) {
    answer(callback, () -> status("GatewayUpdateStatus"));
  }

  private String report(String kind) throws IOException {
    if (!updateReports.containsKey(kind)) {
      throw new IllegalStateException("no " + kind + " bundle was uploaded");
    }
    return json(updateReports.get(kind));
  }

  @Implementation
  protected void getSystemUpdateReport(StringCallback callback) {
    answer(callback, () -> report("system"));
  }

  @Implementation
  protected void getGatewayUpdateReport(StringCallback callback) {
    answer(callback, () -> report("gateway"));
  }

  /** Both connections are up once the gateway is configured. */
  @Implementation
  protected void testISRCConnection(ErrorCallback callback) {
    answer(callback, () -> null);
  }

  @Implementation
  protected void testNCSUConnection(ErrorCallback callback) {
    answer(callback, () -> null);
  }

  @Implementation
  protected String registerListener(long target, StringCallback callback, long intervalMs) {
    if (!configured || target < 0 || target >= TARGETS.length) {
      answer(callback, () -> {
        throw new IllegalArgumentException("no listener target " + target);
      });
      return "";
    }
    String uuid = UUID.randomUUID().toString();
    ScheduledFuture<?> listener = worker.scheduleAtFixedRate(() -> {
      try {
        callback.handle(status(TARGETS[(int) target]), null);
      } catch (IOException e) {
        callback.handle(null, e);
      }
    }, 0, intervalMs, TimeUnit.MILLISECONDS);
    synchronized (listeners) {
      listeners.put(uuid, listener);
    }
    return uuid;
  }

  @Implementation
  protected void unregisterListener(String uuid) {
    synchronized (listeners) {
      ScheduledFuture<?> listener = listeners.remove(uuid);
      if (listener != null) {
        listener.cancel(false);
      }
    }
  }

  /** Writes a bundle of the files that filePaths, a JSON array, lists. */
  @Implementation
  protected void bundleFiles(String bundlePath, String filePaths, ErrorCallback callback) {
    answer(callback, () -> {
      try (ZipOutputStream bundle = new ZipOutputStream(new FileOutputStream(bundlePath))) {
        for (String path : JSON.readValue(filePaths, String[].class)) {
          bundle.putNextEntry(new ZipEntry(new File(path).getName()));
          bundle.write(Files.readAllBytes(new File(path).toPath()));
          bundle.closeEntry();
        }
      }
      return null;
    });
  }

  private static List<String> entries(String bundlePath) throws IOException {
    List<String> names = new ArrayList<>();
    try (ZipInputStream bundle = new ZipInputStream(new FileInputStream(bundlePath))) {
      for (ZipEntry entry; (entry = bundle.getNextEntry()) != null; ) {
        names.add(entry.getName());
      }
    }
    return names;
  }

  /**
   * The origin bundle's files are the heating circuits; the one that the temporary bundle holds
   * is selected.
   */
  @Implementation
  protected void selectHeatingCircuit(String originBundlePath, String tempBundlePath, ErrorCallback callback) {
    answer(callback, () -> {
      List<String> circuits = entries(originBundlePath);
      for (String circuit : entries(tempBundlePath)) {
        if (circuits.contains(circuit)) {
          heatingCircuits = circuits;
          selectedHeatingCircuits.put(originBundlePath, circuit);
          return null;
        }
      }
      throw new IllegalArgumentException("no heating circuit of " + originBundlePath + " in " + tempBundlePath);
    });
  }

  @Implementation
  protected void getHeatingCircuits(StringCallback callback) {
    answer(callback, () -> json(heatingCircuits));
  }

  @Implementation
  protected void getSelectedHeatingCircuit(String bundlePath, StringCallback callback) {
    answer(callback, () -> {
      String circuit = selectedHeatingCircuits.get(bundlePath);
      if (circuit == null) {
        throw new IllegalStateException("no heating circuit selected for " + bundlePath);
      }
      return circuit;
    });
  }

  /** Reads the bundle file by file, reporting the share done after each. */
  private void upload(String kind, String bundlePath, ErrorCallback callback, UploadBundleOptions options) {
    answer(callback, () -> {
      updateStates.put(kind, "uploading");
      try {
        List<String> files = entries(bundlePath);
        for (int i = 0; i < files.size(); i++) {
          options.getProgressCallback().handle(
              json(map("file", files.get(i), "percent", 100 * (i + 1) / files.size())), null);
        }
        updateReports.put(kind, map("bundle", bundlePath, "files", files.size()));
        updateStates.put(kind, "done");
        return null;
      } catch (IOException e) {
        updateStates.put(kind, "failed");
        throw e;
      }
    });
  }

  @Implementation
  protected void uploadGatewayBundle(String bundlePath, ErrorCallback callback, UploadBundleOptions options) {
    upload("gateway", bundlePath, callback, options);
  }

  @Implementation
  protected void uploadSystemBundle(String bundlePath, ErrorCallback callback, UploadBundleOptions options) {
    upload("system", bundlePath, callback, options);
  }
}
