/*
 * Runs RNSoftwareUpdateModule through an ExampleHost with SoftwareUpdatePackage loaded, against a
 * LocalServer whose log is thrown away. Each downloadAndSaveArtifacts command carries a trailing &
 * and is followed by the host's "downloads" line; the expected settlement comes after it. The run
 * helper drops lines starting with "download ", leaving only progress events and resolve or reject
 * lines to compare. Saved files are read back from the "updates" folder of the app's external
 * files dir.
 */
package com.bosch.de.tt.rnmodule.softwareupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import host.ExampleHost;
import host.LocalServer;

/** RNSoftwareUpdateModule through SoftwareUpdatePackage, with the device's download manager and the host's server. */
@RunWith(RobolectricTestRunner.class)
public class SoftwareUpdateModuleTest {
    private final List<String> out = new ArrayList<>();
    private final ExampleHost host = new ExampleHost(out::add);
    private String base;

    @Before
    public void startServer() throws Exception {
        // The empty consumer discards the server's lines, so expectations hold only module output.
        base = "http://127.0.0.1:" + LocalServer.start(0, line -> { });
    }

    private List<String> run(String... lines) throws InterruptedException {
        host.run(List.of("use " + SoftwareUpdatePackage.class.getName()));
        out.clear();
        host.run(List.of(lines));
        out.removeIf(line -> line.startsWith("download "));
        return new ArrayList<>(out);
    }

    private String download(String artifacts) {
        // Arguments are the artifact list, the folder name, the server base and the token "t"; the
        // trailing & lets the host reach the following "downloads" line before the call settles.
        return "RNSoftwareUpdateModule.downloadAndSaveArtifacts [" + artifacts + ", \"updates\", \"" + base + "\", \"t\"] &";
    }

    @Test
    public void artifactsAreDownloadedUnderSanitisedNamesUnlessSavedBefore() throws Exception {
        // The "external" line pre-writes updates/a-1, the stored name for id a+1 with '+' turned
        // to '-'. So a+1 is reported as alreadyDownloaded, and its file keeps "saved before".
        // b/c+2 is stored as b_c-2, with '/' turned to '_' and '+' to '-', and fetched as 14
        // bytes, "artifact b/c+2". Only b/c+2 emits progress.
        List<String> lines = run("external updates/a-1 saved before",
                download("[{\"id\": \"a+1\"}, {\"id\": \"b/c+2\"}]"), "downloads");
        assertEquals(List.of("event emit \"ArtifactDownloadProgress\" {\"id\":\"b/c+2\",\"bytesDownloaded\":14,\"totalBytes\":14}",
                "resolve RNSoftwareUpdateModule.downloadAndSaveArtifacts "
                        + "{\"downloaded\":[\"b/c+2\"],\"alreadyDownloaded\":[\"a+1\"],\"failed\":[]}"), lines);
        File updates = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "updates");
        assertEquals("artifact b/c+2", Files.readString(new File(updates, "b_c-2").toPath()));
        assertEquals("saved before", Files.readString(new File(updates, "a-1").toPath()));
    }

    @Test
    public void aRepeatedArtifactSettlesOnceBothOfItsDownloadsFinish() throws Exception {
        // Both entries with the same id appear in downloaded, yet the promise settles once; the
        // last line is checked because progress events come before it.
        List<String> lines = run(download("[{\"id\": \"twin\"}, {\"id\": \"twin\"}]"), "downloads");
        assertEquals("resolve RNSoftwareUpdateModule.downloadAndSaveArtifacts "
                + "{\"downloaded\":[\"twin\",\"twin\"],\"alreadyDownloaded\":[],\"failed\":[]}", lines.get(lines.size() - 1));
    }

    @Test
    public void aFailedDownloadIsReportedAndAnArtifactWithoutIdRejects() throws Exception {
        // An id the server has no file for resolves with that id under failed. An artifact without
        // an id rejects with GENERIC_ERROR, and only that prefix is checked.
        List<String> lines = run(download("[{\"id\": \"missing\"}]"), "downloads",
                "RNSoftwareUpdateModule.downloadAndSaveArtifacts [[{\"name\": \"x\"}], \"updates\", \"" + base + "\", \"t\"]");
        assertEquals("resolve RNSoftwareUpdateModule.downloadAndSaveArtifacts "
                + "{\"downloaded\":[],\"alreadyDownloaded\":[],\"failed\":[\"missing\"]}", lines.get(0));
        assertTrue(lines.get(1), lines.get(1).startsWith("reject RNSoftwareUpdateModule.downloadAndSaveArtifacts GENERIC_ERROR "));
    }
}
