/*
 * Drives the Kobold module through ExampleHost command lines and compares the transcript of
 * promise answers, synchronous return lines and emitted events for connections, signal values,
 * listeners and data logs. run loads KoboldPackage before each batch and then clears the output,
 * so only the batch's own lines are compared. After each test both shadowed library APIs are
 * reset, so the next test starts with no connections, stored values or data logs.
 */
package com.bosch.de.tt.reactnativekobold;

import static org.junit.Assert.assertEquals;

import com.bosch.de.tt.standin.ShadowConnectionApi;
import com.bosch.de.tt.standin.ShadowDataLogApi;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import host.ExampleHost;

/** Kobold on the kobold stand-in, reached through KoboldPackage as the host reaches it. */
@RunWith(RobolectricTestRunner.class)
public class KoboldTest {
    private static final String K = "Kobold.";
    /**
     * A signal path quoted as a JSON string, so it can be spliced straight into argument arrays.
     */
    private static final String FLOW = "\"/heating/flow\"";
    /**
     * Gives each test a fresh directory for its data log file, removed after the test.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private final List<String> out = new ArrayList<>();
    private final ExampleHost host = new ExampleHost(out::add);

    @After
    public void newLibrary() {
        ShadowConnectionApi.reset();
        ShadowDataLogApi.reset();
    }

    private List<String> run(String... lines) throws InterruptedException {
        // Loading comes before the clear, which keeps the module-load line out of the returned
        // lines.
        host.run(List.of("use " + KoboldPackage.class.getName()));
        out.clear();
        host.run(List.of(lines));
        return new ArrayList<>(out);
    }

    @Test
    public void infoIsTheStandInsAndAChallengeIsSolvedFromItsSecuritySystem() throws Exception {
        // getVersion and the challenge answer come from the shadowed library, the answer being
        // derived by its security system from "123"; getSignals lists nothing while no value has
        // been written.
        assertEquals(List.of("resolve Kobold.getVersion \"0.1.0-standin\"",
                "resolve Kobold.solveChallenge \"a665a45920422f9d417e4867efdc4fb8a04a1f3fff1fa07e998e86f7f7a27ae3\"",
                "resolve Kobold.getSignals \"[]\""),
                run(K + "getVersion", K + "solveChallenge [\"123\"]", K + "getSignals"));
    }

    @Test
    public void aConnectionAnswersFromItsStringAndKeepsSignalValuesUntilDestroyed() throws Exception {
        // Connection 1 answers brand and token from the key=value pairs of its string, and the
        // never-created id 2 is rejected. setSignalValue and writeSignalValue both store, so the
        // read returns the later value, and getSignals then lists the written path. After
        // destroyConnection, id 1 is rejected as well.
        assertEquals(List.of("resolve Kobold.createConnection \"1\"", "resolve Kobold.getBrand \"Acme\"",
                "resolve Kobold.getMasterToken \"t1\"", "reject Kobold.getConnectionString ERROR no connection with id 2",
                "resolve Kobold.setSignalValue \"{\\\"v\\\":1}\"", "resolve Kobold.writeSignalValue \"{\\\"v\\\":2}\"",
                "resolve Kobold.getSignalValue \"{\\\"v\\\":2}\"", "resolve Kobold.getRdxAvailable \"true\"",
                "resolve Kobold.getSignals \"[\\\"/heating/flow\\\"]\"", "resolve Kobold.destroyConnection \"1\"",
                "reject Kobold.getSignalValue ERROR no connection with id 1"),
                run(K + "createConnection [\"brand=Acme;token=t1\"]", K + "getBrand [1]", K + "getMasterToken [1]",
                        K + "getConnectionString [2]", K + "setSignalValue [1, " + FLOW + ", \"{\\\"v\\\":1}\"]",
                        K + "writeSignalValue [1, " + FLOW + ", \"{\\\"v\\\":2}\"]", K + "getSignalValue [1, " + FLOW + "]",
                        K + "getRdxAvailable [1, " + FLOW + "]", K + "getSignals", K + "destroyConnection [1]",
                        K + "getSignalValue [1, " + FLOW + "]"));
    }

    @Test
    public void listenersHearTheirChangesUntilRemovedAndDisconnectOnDestroy() throws Exception {
        // Register calls answer at once with a return line carrying the new listener id, 1 to 3 in
        // order, while changes arrive as KoboldListener events tagged with the caller's
        // listenerId. Removing listener 1 silences the value listener, so writing 8 only resolves,
        // and destroying the connection fires the disconnect listener before the destroy resolves.
        assertEquals(List.of("resolve Kobold.createConnection \"1\"",
                "return Kobold.registerValueListener {\"type\":\"OK\",\"value\":1}",
                "return Kobold.registerRdxUsedListener {\"type\":\"OK\",\"value\":2}",
                "return Kobold.registerDisconnectListener {\"type\":\"OK\",\"value\":3}",
                "event emit \"KoboldListener\" {\"listenerId\":\"v\",\"type\":\"OK\",\"value\":\"7\"}",
                "resolve Kobold.setSignalValue \"7\"",
                "event emit \"KoboldListener\" {\"listenerId\":\"u\",\"type\":\"OK\",\"value\":\"false\"}",
                "return Kobold.removeListener {\"type\":\"OK\"}",
                "resolve Kobold.setSignalValue \"8\"",
                "event emit \"KoboldListener\" {\"listenerId\":\"d\",\"type\":\"OK\",\"value\":\"{\\\"connection\\\":1,\\\"reason\\\":\\\"destroyed\\\"}\"}",
                "resolve Kobold.destroyConnection \"1\""),
                run(K + "createConnection [\"brand=Acme\"]", K + "registerValueListener [1, " + FLOW + ", \"v\"]",
                        K + "registerRdxUsedListener [1, " + FLOW + ", \"u\"]", K + "registerDisconnectListener [1, \"d\"]",
                        K + "setSignalValue [1, " + FLOW + ", \"7\"]", K + "removeListener [1, 1]",
                        K + "setSignalValue [1, " + FLOW + ", \"8\"]", K + "destroyConnection [1]"));
    }

    @Test
    public void registeringOnAnUnknownConnectionOrRemovingTwiceGivesAnErrorResult() throws Exception {
        // Listener calls report failure in the returned value with type ERROR instead of
        // rejecting, and name the unknown connection id 4 from their arguments.
        assertEquals(List.of("return Kobold.registerRdxAvailableListener {\"type\":\"ERROR\",\"value\":\"no connection with id 4\"}",
                "return Kobold.registerDisconnectListener {\"type\":\"ERROR\",\"value\":\"no connection with id 4\"}",
                "return Kobold.removeListener {\"type\":\"ERROR\",\"value\":\"no connection with id 4\"}"),
                run(K + "registerRdxAvailableListener [4, " + FLOW + ", \"a\"]", K + "registerDisconnectListener [4, \"d\"]",
                        K + "removeListener [4, 1]"));
    }

    @Test
    public void aDataLogIsAggregatedPerSignal() throws Exception {
        File log = folder.newFile("log.csv");
        // Six records on three signals: flow 40 and 50 give count 2, min 40, max 50 and mean 45;
        // state has on twice; error counts only E7, so 0 is not taken as an error. The metadata
        // lists the signals sorted by name, with t1 and t4 as the first and last times.
        Files.writeString(log.toPath(), "t1,flow,40\nt2,flow,50\nt2,state,on\nt3,error,0\nt3,error,E7\nt4,state,on\n");
        String path = log.getPath();
        assertEquals(List.of("resolve Kobold.createDataLog \"1\"",
                "resolve Kobold.getDataLogMetadata \"{\\\"path\\\":\\\"" + path + "\\\",\\\"records\\\":6,"
                        + "\\\"signals\\\":[\\\"error\\\",\\\"flow\\\",\\\"state\\\"],\\\"start\\\":\\\"t1\\\",\\\"end\\\":\\\"t4\\\"}\"",
                "resolve Kobold.getDiscreteAggregation \"{\\\"counts\\\":{\\\"on\\\":2}}\"",
                "resolve Kobold.getRangeAggregation \"{\\\"count\\\":2,\\\"min\\\":40.0,\\\"max\\\":50.0,\\\"mean\\\":45.0}\"",
                "resolve Kobold.getErrorAggregation \"{\\\"errors\\\":{\\\"E7\\\":1}}\"",
                "resolve Kobold.destroyDataLog \"1\"", "reject Kobold.getDataLogMetadata ERROR no data log with id 1"),
                run(K + "createDataLog [\"" + path + "\"]", K + "getDataLogMetadata [1]",
                        K + "getDiscreteAggregation [1, \"{\\\"signal\\\": \\\"state\\\"}\"]",
                        K + "getRangeAggregation [1, \"{\\\"signal\\\": \\\"flow\\\"}\"]",
                        K + "getErrorAggregation [1, \"{\\\"signal\\\": \\\"error\\\"}\"]",
                        K + "destroyDataLog [1]", K + "getDataLogMetadata [1]"));
    }
}
