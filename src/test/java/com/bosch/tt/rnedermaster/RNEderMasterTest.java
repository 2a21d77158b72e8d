/*
 * Tests the RNEderMaster bridge module through ExampleHost: each host line calls one module
 * method, and the test compares the lines the host writes for the results, rejections and emitted
 * events. Most tests start from `configured`, which loads the package and makes and configures
 * instance 0, and then run one script. Output is collected in a synchronized list because listener
 * and upload events can arrive from another thread while the host is writing. The last test drives
 * PromiseCallback and ReactEventEmitter directly, with no host.
 */
package com.bosch.tt.rnedermaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import callbacks.PromiseCallback;
import callbacks.ReactEventEmitter;
import host.ExampleHost;
import host.RecordingPromise;

/** RNEderMaster on the gateway library's stand-in, reached through RNEderMasterPackage as the host reaches it. */
@RunWith(RobolectricTestRunner.class)
public class RNEderMasterTest {
  private static final String M = "RNEderMaster.";
  /**
   * Gives each test its own directory for the JSON files and zip bundles, which is deleted after
   * the test.
   */
  @Rule public TemporaryFolder folder = new TemporaryFolder();
  private final List<String> out = Collections.synchronizedList(new ArrayList<>());
  private final ExampleHost host = new ExampleHost(out::add);

  /**
   * Unlike a live list, the copy returned here stays the same when the next run clears `out`.
   */
  private List<String> run(String... lines) throws InterruptedException {
    out.clear();
    host.run(List.of(lines));
    return new ArrayList<>(out);
  }

  /** A configured instance 0. */
  private void configured() throws InterruptedException {
    // The first instance gets id 0, which every later script addresses.
    run("use " + RNEderMasterPackage.class.getName(), M + "newInstance", M + "configure [0, \"token\"]");
  }

  @Test
  public void instancesAreMadeConfiguredAndRemoved() throws Exception {
    // Nine calls give eight lines, since removeInstance prints nothing. getZones rejects before
    // configure, rejects an id that was never made, and rejects id 0 again once it is removed.
    assertEquals(List.of(
        "module RNEderMaster {\"listenerTargets\":{\"SystemInfoStatus\":4,\"SupportStatus\":2,\"InstallationStatus\":3,"
            + "\"GatewayUpdateStatus\":6,\"SystemUpdateStatus\":5,\"DeviceList\":0,\"ZoneList\":1}}",
        "return RNEderMaster.getVersion \"0.1.0-standin\"",
        "return RNEderMaster.newInstance 0",
        "reject RNEderMaster.getZones EUNSPECIFIED the gateway is not configured",
        "resolve RNEderMaster.configure null",
        "resolve RNEderMaster.isConfigured true",
        "reject RNEderMaster.getZones EUNSPECIFIED No instance with id '1' found!",
        "reject RNEderMaster.getZones EUNSPECIFIED No instance with id '0' found!"),
        run("use " + RNEderMasterPackage.class.getName(), M + "getVersion", M + "newInstance", M + "getZones [0]",
            M + "configure [0, \"token\"]", M + "isConfigured [0]", M + "getZones [1]", M + "removeInstance [0]",
            M + "getZones [0]"));
  }

  @Test
  public void zonesAreAddedRenamedReIconedAndDeleted() throws Exception {
    configured();
    // Zone ids are handed out as 1 and 2 in creation order, and each new zone's icon is an empty
    // string. The second delete of zone 1 rejects. Results are JSON strings, so their quotes show
    // up escaped inside the printed value.
    assertEquals(List.of(
        "resolve RNEderMaster.addZone \"{\\\"id\\\":1,\\\"name\\\":\\\"Kitchen\\\",\\\"icon\\\":\\\"\\\"}\"",
        "resolve RNEderMaster.addZone \"{\\\"id\\\":2,\\\"name\\\":\\\"Bath\\\",\\\"icon\\\":\\\"\\\"}\"",
        "resolve RNEderMaster.updateZoneName null",
        "resolve RNEderMaster.updateZoneIcon null",
        "resolve RNEderMaster.deleteZone null",
        "reject RNEderMaster.deleteZone EUNSPECIFIED no zone with id 1",
        "resolve RNEderMaster.getZones \"[{\\\"id\\\":2,\\\"name\\\":\\\"Bathroom\\\",\\\"icon\\\":\\\"tub\\\"}]\"",
        "resolve RNEderMaster.getZoneMetadata \"{\\\"count\\\":1}\""),
        run(M + "addZone [0, \"Kitchen\"]", M + "addZone [0, \"Bath\"]", M + "updateZoneName [0, 2, \"Bathroom\"]",
            M + "updateZoneIcon [0, 2, \"tub\"]", M + "deleteZone [0, 1]", M + "deleteZone [0, 1]",
            M + "getZones [0]", M + "getZoneMetadata [0]"));
  }

  @Test
  public void devicesAreIncludedIntoAZoneReassignedAndDeleted() throws Exception {
    configured();
    // addDevice takes a zone name, not an id. "Cellar" names no zone and rejects, while "Kitchen"
    // puts device 1 into zone 1.
    List<String> lines = run(M + "addZone [0, \"Kitchen\"]", M + "addZone [0, \"Bath\"]",
        M + "addDevice [0, \"Cellar\"]", M + "addDevice [0, \"Kitchen\"]", M + "getDeviceLastSeenTimestamp [0, 1]",
        M + "reassignDevice [0, 1, 2]", M + "getDeviceLastSeenTimestamp [0, 1]", M + "getDeviceFirmwareVersion [0, 1]",
        M + "deleteZone [0, 2]", M + "deleteDevice [0, 1]", M + "getDeviceFirmwareVersion [0, 1]", M + "deleteZone [0, 2]");
    assertEquals("reject RNEderMaster.addDevice EUNSPECIFIED no zone named Cellar", lines.get(2));
    assertTrue(lines.get(3), lines.get(3).startsWith("resolve RNEderMaster.addDevice \"{\\\"id\\\":1,\\\"zoneId\\\":1,"));
    // The whole lines are compared as strings. The last-seen line printed after the reassignment
    // must sort strictly after the one printed before it.
    assertTrue(lines.get(4) + " " + lines.get(6), lines.get(4).compareTo(lines.get(6)) < 0);
    assertEquals(List.of("resolve RNEderMaster.reassignDevice null",
        "resolve RNEderMaster.getDeviceFirmwareVersion \"0.1.0-standin\"",
        "reject RNEderMaster.deleteZone EUNSPECIFIED zone 2 still has devices",
        "resolve RNEderMaster.deleteDevice null",
        "reject RNEderMaster.getDeviceFirmwareVersion EUNSPECIFIED no device with id 1",
        "resolve RNEderMaster.deleteZone null"), lines.subList(5, 12).stream()
        .filter(line -> !line.contains("LastSeen")).collect(Collectors.toList()));
  }

  @Test
  public void dateTimeTimeZoneAndStatusAreTheGatewaysOwn() throws Exception {
    configured();
    // Both rejection messages are those of the java.time parsers. The system info shows the
    // date-time without its zero seconds, as LocalDateTime prints it. With no zones or devices,
    // the installation status is not installed.
    assertEquals(List.of(
        "resolve RNEderMaster.updateGatewayTimeZone null",
        "reject RNEderMaster.updateGatewayTimeZone EUNSPECIFIED Unknown time-zone ID: Nowhere/Else",
        "resolve RNEderMaster.updateGatewayDateTime null",
        "reject RNEderMaster.updateGatewayDateTime EUNSPECIFIED Text 'noon' could not be parsed at index 0",
        "resolve RNEderMaster.getSystemInfo \"{\\\"firmwareVersion\\\":\\\"0.1.0-standin\\\","
            + "\\\"dateTime\\\":\\\"2026-12-16T10:15\\\",\\\"timeZone\\\":\\\"Europe/Berlin\\\"}\"",
        "resolve RNEderMaster.getInstallationStatus \"{\\\"zones\\\":0,\\\"devices\\\":0,\\\"installed\\\":false}\"",
        "resolve RNEderMaster.testIsrcConnection null"),
        run(M + "updateGatewayTimeZone [0, \"Europe/Berlin\"]", M + "updateGatewayTimeZone [0, \"Nowhere/Else\"]",
            M + "updateGatewayDateTime [0, \"2026-12-16T10:15:00\"]", M + "updateGatewayDateTime [0, \"noon\"]",
            M + "getSystemInfo [0]", M + "getInstallationStatus [0]", M + "testIsrcConnection [0]"));
  }

  @Test
  public void aListenerSendsItsTargetUntilUnregistered() throws Exception {
    configured();
    // Target 1 is ZoneList in the listenerTargets map. "$return" passes the id that
    // registerListener returned to unregisterListener.
    List<String> lines = run(M + "registerListener [0, 1, \"zones\", 20]", M + "addZone [0, \"Hall\"]",
        M + "unregisterListener [0, $return]");
    // The gateway's thread may send the first event before the host prints the returned UUID.
    assertTrue(lines.toString(), lines.stream()
        .anyMatch(line -> line.matches("return RNEderMaster.registerListener \"[-0-9a-f]{36}\"")));
    // One event carries the zone list before "Hall" was added and one carries it after, both under
    // the listener id "zones".
    assertTrue(lines.contains("event emit \"EderListener\" {\"listenerId\":\"zones\",\"result\":\"[]\"}"));
    assertTrue(lines.contains("event emit \"EderListener\" {\"listenerId\":\"zones\","
        + "\"result\":\"[{\\\"id\\\":1,\\\"name\\\":\\\"Hall\\\",\\\"icon\\\":\\\"\\\"}]\"}"));
    // Exactly one line comes back, so no listener event arrived after unregistering.
    assertEquals(List.of("resolve RNEderMaster.getZoneMetadata \"{\\\"count\\\":1}\""), run(M + "getZoneMetadata [0]"));
  }

  @Test
  public void bundlesAreWrittenSelectedFromAndUploaded() throws Exception {
    configured();
    File one = folder.newFile("hc1.json");
    File two = folder.newFile("hc2.json");
    Files.writeString(one.toPath(), "{\"circuit\": 1}");
    // Neither zip exists yet. bundleFiles writes them from the listed files.
    String bundle = new File(folder.getRoot(), "bundle.zip").getPath();
    String temp = new File(folder.getRoot(), "temp.zip").getPath();
    // Bundle holds hc1.json and hc2.json, and temp holds only hc2.json, which selectHeatingCircuit
    // makes the selected circuit. Uploading two files reports 50 then 100 percent. The missing
    // system bundle rejects with the file-not-found message, and its status becomes failed.
    assertEquals(List.of(
        "resolve RNEderMaster.bundleFiles null",
        "resolve RNEderMaster.bundleFiles null",
        "resolve RNEderMaster.selectHeatingCircuit null",
        "resolve RNEderMaster.getHeatingCircuits \"[\\\"hc1.json\\\",\\\"hc2.json\\\"]\"",
        "resolve RNEderMaster.getSelectedHeatingCircuit \"hc2.json\"",
        "event emit \"UploadProgress\" {\"listenerId\":\"up\",\"result\":\"{\\\"file\\\":\\\"hc1.json\\\",\\\"percent\\\":50}\"}",
        "event emit \"UploadProgress\" {\"listenerId\":\"up\",\"result\":\"{\\\"file\\\":\\\"hc2.json\\\",\\\"percent\\\":100}\"}",
        "resolve RNEderMaster.uploadGatewayBundle null",
        "resolve RNEderMaster.getGatewayUpdateStatus \"{\\\"state\\\":\\\"done\\\"}\"",
        "reject RNEderMaster.uploadSystemBundle EUNSPECIFIED " + temp + ".missing (No such file or directory)",
        "resolve RNEderMaster.getSystemUpdateStatus \"{\\\"state\\\":\\\"failed\\\"}\""),
        run(M + "bundleFiles [0, \"" + bundle + "\", \"[\\\"" + one + "\\\", \\\"" + two + "\\\"]\"]",
            M + "bundleFiles [0, \"" + temp + "\", \"[\\\"" + two + "\\\"]\"]",
            M + "selectHeatingCircuit [0, \"" + bundle + "\", \"" + temp + "\"]",
            M + "getHeatingCircuits [0]", M + "getSelectedHeatingCircuit [0, \"" + bundle + "\"]",
            M + "uploadGatewayBundle [0, \"" + bundle + "\", \"up\", 30]", M + "getGatewayUpdateStatus [0]",
            M + "uploadSystemBundle [0, \"" + temp + ".missing\", \"up\", 30]", M + "getSystemUpdateStatus [0]"));
  }

  @Test
  public void callbacksSettleOnceAndEmitErrors() {
    RecordingPromise resolved = new RecordingPromise();
    PromiseCallback callback = new PromiseCallback(resolved);
    // After the callback resolves, the later exception is ignored, so each promise is settled
    // once.
    callback.handle("result", null);
    callback.handle(new Exception("late"));
    RecordingPromise rejected = new RecordingPromise();
    new PromiseCallback(rejected).handle(new Exception("failed"));
    RecordingPromise done = new RecordingPromise();
    // Null is handled as success with no value.
    new PromiseCallback(done).handle(null);
    assertEquals(List.of("resolve result"), resolved.calls);
    assertEquals(List.of("reject null failed"), rejected.calls);
    assertEquals(List.of("resolve null"), done.calls);

    List<Object> events = new ArrayList<>();
    ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    // The handler records the event name and its payload, the first two arguments of the emit.
    context.setJSModuleHandler((proxy, method, args) -> events.add(args[0] + " " + args[1]));
    // An error is sent as an "error" field with the exception's message, beside the listener id.
    new ReactEventEmitter(context, "EderListener", "l1").handle(null, new Exception("gone"));
    assertEquals(List.of("EderListener {\"listenerId\":\"l1\",\"error\":\"gone\"}"), events);
  }
}
