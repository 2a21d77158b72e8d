/*
 * Drives RNPumuckLib through ExampleHost command lines and compares the transcript the host
 * writes: a module line on loading, then resolve and reject lines for promises and event lines for
 * emitted listener events. A batch of commands can run in one call, and later batches in the same
 * test reuse the loaded module and its connection. After each test the shadowed native wrapper is
 * reset, so the next test starts with a fresh appliance. The last two tests call PromiseCallback
 * and both JsonConverter classes directly.
 */
package com.bosch.de.tt.pumucklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bosch.de.tt.pumucklib.callback.PromiseCallback;
import com.bosch.de.tt.pumucklib.convert.json.JsonConverter;
import com.bosch.de.tt.pumucklib.convert.json.JsonException;
import com.bosch.de.tt.standin.ShadowPukLibWrapperJNI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import host.ExampleHost;
import host.RecordingPromise;

/** RNPumuckLib on the puklib stand-in, reached through PumuckLibPackage as the host reaches it. */
@RunWith(RobolectricTestRunner.class)
public class RNPumuckLibTest {
    /**
     * A command is the module name, a dot, the method and an optional JSON array of arguments.
     */
    private static final String M = "RNPumuckLib.";
    private final List<String> out = new ArrayList<>();
    /**
     * The host hands every line it produces to out::add, so out gathers the transcript.
     */
    private final ExampleHost host = new ExampleHost(out::add);

    @After
    public void newAppliance() {
        ShadowPukLibWrapperJNI.reset();
    }

    private List<String> run(String... lines) throws InterruptedException {
        // Clearing first means the returned copy holds only this batch's lines, and the copy stays
        // fixed when a later batch reuses out.
        out.clear();
        host.run(List.of(lines));
        return new ArrayList<>(out);
    }

    private void connected() throws InterruptedException {
        // Its own output is cleared by the next run, so tests that start with this compare only
        // what follows.
        run("use " + PumuckLibPackage.class.getName(), M + "connect [\"127.0.0.1\", 8080]");
    }

    @Test
    public void versionsAreTheStandIns() throws Exception {
        assertEquals(List.of("module RNPumuckLib", "resolve RNPumuckLib.getPukLibVersion \"0.1.0-standin\"",
                "resolve RNPumuckLib.getChangeSet \"unknown: the stand-in is built with the project\"",
                "resolve RNPumuckLib.getBuildTimeStamp \"unknown: the stand-in is built with the project\""),
                run("use " + PumuckLibPackage.class.getName(), M + "getPukLibVersion", M + "getChangeSet",
                        M + "getBuildTimeStamp"));
    }

    @Test
    public void connectionListenersHearConnectAndDisconnectUntilUnregistered() throws Exception {
        // The getAttribute sent before any connect is rejected as notConnected. Registering,
        // unregistering and disconnect print no resolve line of their own, so only the events
        // show; the connect made after unregistering emits nothing, and port 0 is rejected as an
        // invalid address.
        List<String> lines = run("use " + PumuckLibPackage.class.getName(), M + "getAttribute [\"a\"]",
                M + "registerConnectionChangeListener [1, \"Link\"]", M + "connect [\"127.0.0.1\", 8080]",
                M + "disconnect", M + "unregisterConnectionChangeListener [1, \"Link\"]",
                M + "connect [\"127.0.0.1\", 8080]", M + "connect [\"127.0.0.1\", 0]");
        // An event goes out under the name given at registration, and its result field holds the
        // payload as an escaped JSON string, not a nested object.
        assertEquals(List.of("module RNPumuckLib",
                "reject RNPumuckLib.getAttribute 162111 PumuckLib request error {\"result\":\"notConnected\"}",
                "resolve RNPumuckLib.connect {\"result\":\"ok\",\"address\":\"127.0.0.1\",\"port\":8080}",
                "event emit \"Link\" {\"result\":\"{\\\"connected\\\":true,\\\"address\\\":\\\"127.0.0.1:8080\\\"}\"}",
                "event emit \"Link\" {\"result\":\"{\\\"connected\\\":false}\"}",
                "resolve RNPumuckLib.connect {\"result\":\"ok\",\"address\":\"127.0.0.1\",\"port\":8080}",
                "reject RNPumuckLib.connect 162111 PumuckLib request error "
                        + "{\"result\":\"invalidAddress\",\"address\":\"127.0.0.1\",\"port\":0}"), lines);
    }

    @Test
    public void attributesAreSetReadBackAndCachedInTheirScope() throws Exception {
        connected();
        // Each setter writes into its own scope: flow set on heating circuit 1 is unknown on
        // circuit 2, while dhw set on DHW 2 reads back. getHeatingCircuitAttributeIds still lists
        // flow, and cacheAttributes maps the unset id none to null.
        assertEquals(List.of(
                "resolve RNPumuckLib.setAttribute {\"result\":\"ok\",\"attributeId\":\"room\"}",
                "resolve RNPumuckLib.setHeatingCircuitAttribute {\"result\":\"ok\",\"attributeId\":\"flow\"}",
                "resolve RNPumuckLib.setExternalDHWAttribute {\"result\":\"ok\",\"attributeId\":\"dhw\"}",
                "resolve RNPumuckLib.getAttribute {\"result\":\"ok\",\"attributeId\":\"room\",\"value\":{\"unit\":\"C\"}}",
                "reject RNPumuckLib.getHeatingCircuitAttribute 162111 PumuckLib request error "
                        + "{\"result\":\"unknownAttribute\",\"attributeId\":\"flow\"}",
                "resolve RNPumuckLib.getExternalDHWAttribute {\"result\":\"ok\",\"attributeId\":\"dhw\",\"value\":{\"on\":true}}",
                "resolve RNPumuckLib.getHeatingCircuitAttributeIds {\"result\":\"ok\",\"attributeIds\":[\"flow\"]}",
                "resolve RNPumuckLib.cacheAttributes {\"result\":\"ok\",\"attributes\":{\"room\":{\"unit\":\"C\"},\"none\":null}}"),
                run(M + "setAttribute [\"room\", {\"unit\": \"C\"}]", M + "setHeatingCircuitAttribute [1, \"flow\", {\"v\": 1}]",
                        M + "setExternalDHWAttribute [2, \"dhw\", {\"on\": true}]", M + "getAttribute [\"room\"]",
                        M + "getHeatingCircuitAttribute [2, \"flow\"]", M + "getExternalDHWAttribute [2, \"dhw\"]",
                        M + "getHeatingCircuitAttributeIds", M + "cacheAttributes [[\"room\", \"none\"]]"));
    }

    @Test
    public void valueListenersHearTheValuesTheyWatchUntilUnregistered() throws Exception {
        connected();
        // Listener 7 watches room in the plain scope and listener 8 watches dhw on DHW 2. The
        // writes to other, to DHW 1 and to room after 7 is unregistered emit nothing, so two
        // events are expected.
        List<String> lines = run(M + "registerValueChangeListenerByModel [7, [\"room\"]]",
                M + "registerExternalDHWValueChangeListener [8, 2, [\"dhw\"]]", M + "setAttribute [\"other\", {}]",
                M + "setExternalDHWAttribute [1, \"dhw\", {}]", M + "setAttribute [\"room\", {\"v\": \"a\"}]",
                M + "setExternalDHWAttribute [2, \"dhw\", {\"v\": \"b\"}]", M + "unregisterValueChangeListener [7]",
                M + "setAttribute [\"room\", {\"v\": \"c\"}]");
        List<String> events = new ArrayList<>();
        // Keeps only the event lines and drops the setters' resolve lines.
        lines.stream().filter(line -> line.startsWith("event")).forEach(events::add);
        assertEquals(List.of(
                "event emit \"7\" {\"result\":\"{\\\"scope\\\":\\\"plain\\\",\\\"attributeId\\\":\\\"room\\\",\\\"value\\\":{\\\"v\\\":\\\"a\\\"}}\"}",
                "event emit \"8\" {\"result\":\"{\\\"scope\\\":\\\"dhw2\\\",\\\"attributeId\\\":\\\"dhw\\\",\\\"value\\\":{\\\"v\\\":\\\"b\\\"}}\"}"),
                events);
    }

    @Test
    public void testsRunOnlyInTestModeAndServiceFunctionsAnswer() throws Exception {
        connected();
        // Entries follow command order: 0 is the startTest refused before test mode, 3 and 4
        // report the test running and then stopped, 10 is getHistoryValues, and 14 is getAttribute
        // after resetAppliance, which no longer knows room.
        List<String> lines = run(M + "startTest [\"burner\"]", M + "enableTestMode", M + "startTest [\"burner\"]",
                M + "getTest [\"burner\"]", M + "stopTest [\"burner\"]", M + "disableTestMode",
                M + "startValueHistoryCollecting", M + "setAttribute [\"room\", {}]", M + "stopValueHistoryCollecting",
                M + "setAttribute [\"room\", {}]", M + "getHistoryValues", M + "runChimneySweeperFullPower",
                M + "setChallengeType [{\"type\": \"button\"}]", M + "resetAppliance", M + "getAttribute [\"room\"]");
        assertEquals("reject RNPumuckLib.startTest 162111 PumuckLib request error "
                + "{\"result\":\"testModeDisabled\",\"test\":\"burner\"}", lines.get(0));
        assertEquals("resolve RNPumuckLib.getTest {\"result\":\"ok\",\"test\":\"burner\",\"running\":true}", lines.get(3));
        assertEquals("resolve RNPumuckLib.stopTest {\"result\":\"ok\",\"test\":\"burner\",\"running\":false}", lines.get(4));
        // The rest of the first history entry varies, so only its start is fixed, and because the
        // match allows no closing bracket in between, the values array must end right before the
        // final brace.
        assertTrue(lines.get(10), lines.get(10).matches(
                "resolve RNPumuckLib.getHistoryValues \\{\"result\":\"ok\",\"values\":\\[\\{\"scope\":\"plain\",\"attributeId\":\"room\",[^\\]]*\\}\\]\\}"));
        assertEquals("resolve RNPumuckLib.runChimneySweeperFullPower {\"result\":\"ok\",\"chimneySweeper\":\"fullPower\"}", lines.get(11));
        assertEquals("resolve RNPumuckLib.setChallengeType {\"result\":\"ok\",\"challengeType\":{\"type\":\"button\"}}", lines.get(12));
        assertEquals("reject RNPumuckLib.getAttribute 162111 PumuckLib request error "
                + "{\"result\":\"unknownAttribute\",\"attributeId\":\"room\"}", lines.get(14));
    }

    @Test
    public void promiseCallbackResolvesOkAndRejectsOtherResultsAndBadJson() {
        RecordingPromise promise = new RecordingPromise();
        new PromiseCallback(promise).onResult("{\"result\": \"ok\", \"n\": 1}");
        new PromiseCallback(promise).onResult("{\"result\": \"busy\"}");
        new PromiseCallback(promise).onResult("not json");
        // The spaces in the input are gone, so the callback parses the JSON and writes it out
        // again rather than passing the text through.
        assertEquals("resolve {\"result\":\"ok\",\"n\":1}", promise.calls.get(0));
        assertEquals("reject 162111 PumuckLib request error {\"result\":\"busy\"}", promise.calls.get(1));
        // Text that is not JSON is rejected with the parser's message, so only its start is
        // compared.
        assertTrue(promise.calls.get(2), promise.calls.get(2).startsWith("reject 162111 Unrecognized token 'not'"));
    }

    @Test
    public void convertersKeepTheJsonTypesAndDropOthers() throws JsonException {
        // A whole number past the int range, such as a time in milliseconds, is kept; one past the
        // long range is not.
        String json = "{\"b\":true,\"d\":1.5,\"i\":3,\"s\":\"x\",\"n\":null,\"m\":{\"k\":[1,\"y\",[false],1734000000000]},"
                + "\"big\":3000000000,\"huge\":100000000000000000000}";
        String kept = "{\"b\":true,\"d\":1.5,\"i\":3,\"s\":\"x\",\"n\":null,\"m\":{\"k\":[1,\"y\",[false],1734000000000]},"
                + "\"big\":3000000000}";
        assertEquals(kept, JsonConverter.parseJson(json).toString());
        // The converter in the other package must produce the same text from the same input.
        assertEquals(kept, com.bosch.de.tt.pumucklib.util.converter.JsonConverter.fromJson(json).toString());
        // Writing back turns the whole number 1 into 1.0, so numbers read by parseJson come out of
        // toJson as doubles.
        assertEquals("{\"a\":[1.0,\"z\"]}", JsonConverter.toJson(JsonConverter.parseJson("{\"a\":[1,\"z\"]}")));
    }
}
