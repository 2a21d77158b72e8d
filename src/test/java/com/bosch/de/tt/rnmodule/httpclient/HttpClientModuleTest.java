/*
 * Drives HttpClientModule through an ExampleHost script: a "use" line loads HttpClientPackage,
 * then text commands run, and their resolve, reject and event lines are collected in out. Before
 * each test a LocalServer starts on a free port and writes its own "server ..." lines into the
 * same list. Those lines sit among the module's output in the order they arrive. The run helper
 * clears out after loading the package, so each test compares only the output of its own commands.
 * The tests cover the plain verbs, chunked firmware upload, chunked log download with their
 * interrupt and failure paths, and option checks.
 */
package com.bosch.de.tt.rnmodule.httpclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import host.ExampleHost;
import host.LocalServer;

/** HttpClientModule against the host's server on 127.0.0.1, reached through HttpClientPackage. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientModuleTest {
    /**
     * Prefix joined to each method name on the command lines; the expected output repeats it after
     * resolve, reject or emit.
     */
    private static final String H = "HttpClientModule.";
    /**
     * Gives each test its own directory for the generated firmware file.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Shared by the host and the server, so their lines interleave here in the order they are
     * printed.
     */
    private final List<String> out = new ArrayList<>();
    private final ExampleHost host = new ExampleHost(out::add);
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets LocalServer take any free port; the port it returns goes into base, which
        // every request URL is built on.
        base = "http://127.0.0.1:" + LocalServer.start(0, out::add);
    }

    private List<String> run(String... lines) throws InterruptedException {
        // Loading the package first and then clearing out keeps whatever loading printed out of
        // the compared lines.
        host.run(List.of("use " + HttpClientPackage.class.getName()));
        out.clear();
        host.run(List.of(lines));
        List<String> result = new ArrayList<>();
        for (String line : out) {
            // The Date header differs on every response, so it is removed together with a
            // following comma, and a ",}" left behind is mended. For example, {"A":"1","Date":"x"}
            // becomes {"A":"1",} and then {"A":"1"}.
            result.add(line.replaceAll("\"Date\":\"[^\"]*\",?", "").replace(",}", "}"));
        }
        return result;
    }

    @Test
    public void eachVerbSendsItsHeaderAndBodyAndGetsTheResponse() throws Exception {
        // The server echoes the method and the X-Test header as X-echo-method and X-echo-test and
        // returns the body, so each expectation shows both what was sent and what came back. Port
        // 1 has no listener, so the last call rejects rather than resolves.
        List<String> lines = run(H + "get [\"" + base + "/a\", {\"headers\": {\"X-Test\": \"1\"}}]",
                H + "post [\"" + base + "/a\", {\"headers\": {\"X-Test\": \"2\"}, \"body\": \"hello\"}]",
                H + "put [\"" + base + "/a\", {\"body\": \"put\"}]", H + "patch [\"" + base + "/a\", {\"body\": \"p\"}]",
                H + "delete [\"" + base + "/a\", {}]", H + "head [\"" + base + "/a\", {}]",
                H + "get [\"" + base + "/status/404\", {}]", H + "get [\"http://127.0.0.1:1/\", {}]");
        // A 404 still resolves, with status 404 in the result, and only the failed connection
        // rejects; the HEAD result carries no Content-length and an empty body.
        assertEquals(List.of("server GET /a bytes=0",
                "resolve HttpClientModule.get {\"status\":200,\"headers\":{\"Content-length\":\"0\",\"X-echo-method\":\"GET\",\"X-echo-test\":\"1\"},\"body\":\"\"}",
                "server POST /a bytes=5",
                "resolve HttpClientModule.post {\"status\":200,\"headers\":{\"Content-length\":\"5\",\"X-echo-method\":\"POST\",\"X-echo-test\":\"2\"},\"body\":\"hello\"}",
                "server PUT /a bytes=3",
                "resolve HttpClientModule.put {\"status\":200,\"headers\":{\"Content-length\":\"3\",\"X-echo-method\":\"PUT\"},\"body\":\"put\"}",
                "server PATCH /a bytes=1",
                "resolve HttpClientModule.patch {\"status\":200,\"headers\":{\"Content-length\":\"1\",\"X-echo-method\":\"PATCH\"},\"body\":\"p\"}",
                "server DELETE /a bytes=0",
                "resolve HttpClientModule.delete {\"status\":200,\"headers\":{\"Content-length\":\"0\",\"X-echo-method\":\"DELETE\"},\"body\":\"\"}",
                "server HEAD /a bytes=0",
                "resolve HttpClientModule.head {\"status\":200,\"headers\":{\"X-echo-method\":\"HEAD\"},\"body\":\"\"}",
                "server GET /status/404 bytes=0",
                "resolve HttpClientModule.get {\"status\":404,\"headers\":{\"Content-length\":\"10\"},\"body\":\"status 404\"}",
                "reject HttpClientModule.get HTTP_CLIENT_ERROR Failed to connect to /127.0.0.1:1"), lines);
    }

    /**
     * Writes 10000 bytes where byte i holds the low 8 bits of i*7. For example, i=37 gives 259,
     * stored as 3. The pattern repeats every 256 bytes.
     */
    private String firmware() throws Exception {
        File file = folder.newFile("firmware.bin");
        byte[] bytes = new byte[10000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 7);
        }
        Files.write(file.toPath(), bytes);
        return file.getPath();
    }

    /**
     * chunkSize is an Object pasted raw into the JSON, so a number goes in bare while a string
     * must bring its own quotes, as "\"4096\"" does; this lets tests send wrongly typed values.
     */
    private String upload(String firmware, String api, Object chunkSize) {
        return H + "uploadSskFotaFirmware [{\"firmwarePath\": \"" + firmware + "\", \"sskAcceptedChunkSize\": " + chunkSize
                + ", \"apiBase\": \"" + base + api + "\", \"authHeader\": \"Bearer t\"}]";
    }

    @Test
    public void firmwareGoesUpInChunksThatJoinToTheFile() throws Exception {
        String firmware = firmware();
        // At chunk size 4096 the 10000 bytes go up as 4096, 4096 and 10000-8192=1808. The ranges
        // are 0-4095, 4096-8191 and 8192-9999. Each POST is followed by a progress event, and the
        // final one carries sentBytes equal to totalBytes.
        List<String> lines = run(upload(firmware, "/upload", 4096));
        assertEquals(List.of(
                "server POST /upload bytes=4096 range=bytes 0-4095/10000 received=4096 crc32=d3b3c7bc",
                "event emit \"SSKFotaUploadProgress\" {\"sentBytes\":4096,\"totalBytes\":10000}",
                "server POST /upload bytes=4096 range=bytes 4096-8191/10000 received=8192 crc32=65c33c8b",
                "event emit \"SSKFotaUploadProgress\" {\"sentBytes\":8192,\"totalBytes\":10000}",
                "server POST /upload bytes=1808 range=bytes 8192-9999/10000 received=10000 crc32=a0b70144",
                "event emit \"SSKFotaUploadProgress\" {\"sentBytes\":10000,\"totalBytes\":10000}",
                "resolve HttpClientModule.uploadSskFotaFirmware {\"sentBytes\":10000,\"totalBytes\":10000}"), lines);
        // The server's crc32 after each chunk covers everything it has received so far. Its last
        // value must therefore equal the CRC32 of the file on disk, proving the chunks join back
        // into exactly the file.
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(Files.readAllBytes(new File(firmware).toPath()));
        assertEquals("a0b70144", Long.toHexString(crc.getValue()));
    }

    @Test
    public void anUploadStopsWhenInterruptedOrRefused() throws Exception {
        // The trailing & lets the host go on to the interrupt lines while the upload to the slow
        // path is still running. The first interrupt resolves true and the second false.
        // /fail-after/1 lets one chunk through, so that upload rejects with HTTP 500 after 4096
        // bytes.
        String firmware = firmware();
        List<String> lines = run(upload(firmware, "/slow/upload", 4096) + " &", H + "interruptSskFotaUpload",
                H + "interruptSskFotaUpload", upload(firmware, "/fail-after/1/upload", 4096),
                upload(firmware + ".missing", "/upload", 4096));
        // Checks use contains rather than an exact list, so they hold whatever order the
        // background upload's lines take among the others; lines.toString() as the message prints
        // the whole output on failure.
        assertTrue(lines.toString(), lines.contains("resolve HttpClientModule.interruptSskFotaUpload true"));
        assertTrue(lines.toString(), lines.contains(
                "reject HttpClientModule.uploadSskFotaFirmware HTTP_CLIENT_ERROR The upload was interrupted after 4096 bytes"));
        assertTrue(lines.toString(), lines.contains("resolve HttpClientModule.interruptSskFotaUpload false"));
        assertTrue(lines.toString(), lines.contains(
                "reject HttpClientModule.uploadSskFotaFirmware HTTP_CLIENT_ERROR The upload failed with HTTP 500 after 4096 bytes"));
        // The missing-file upload is the last command, so its reject is the last line; only its
        // start is checked, which is the missing path.
        assertTrue(lines.get(lines.size() - 1), lines.get(lines.size() - 1).startsWith(
                "reject HttpClientModule.uploadSskFotaFirmware HTTP_CLIENT_ERROR " + firmware + ".missing"));
    }

    /**
     * records is pasted in front of apiBase with its own trailing comma and space, so passing ""
     * leaves recordsInfo out entirely.
     */
    private String download(String api, String records) {
        return H + "downloadDataLog [{" + records + "\"apiBase\": \"" + base + api + "\", \"authHeader\": \"Bearer t\","
                + " \"relativeBaseFolder\": \"logs\", \"fileNamePrefix\": \"log_\", \"fileExtension\": \".txt\"}]";
    }

    @Test
    public void aDataLogDownloadWritesAFilePerChunk() throws Exception {
        // Chunk counts 2 and 3 make five chunks, each giving one server line and one progress
        // event: ten lines, then the resolve as the eleventh. Index 9 is the last event, with 5 of
        // 5, and index 10 is the resolve.
        List<String> lines = run(download("/datalog", "\"recordsInfo\": [{\"chunkCount\": 2}, {\"chunkCount\": 3}], "));
        assertEquals(11, lines.size());
        assertEquals("event emit \"DataLogEvent\" {\"downloadedChunks\":5,\"totalChunks\":5}", lines.get(9));
        // Files land in the app's files dir under relativeBaseFolder, named prefix, record index,
        // "_", chunk index, then extension. For example, record 1 chunk 2 becomes log_1_2.txt.
        // Each path must appear in the resolve line.
        File logs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logs");
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (String name : new String[] {"log_0_0.txt", "log_0_1.txt", "log_1_0.txt", "log_1_1.txt", "log_1_2.txt"}) {
            assertTrue(lines.get(10), lines.get(10).contains(new File(logs, name).getPath()));
            all.write(Files.readAllBytes(new File(logs, name).toPath()));
        }
        // Joined in record and chunk order, the files must equal the server's chunk bodies back to
        // back, so each file holds exactly one chunk.
        assertArrayEquals("record 0 chunk 0record 0 chunk 1record 1 chunk 0record 1 chunk 1record 1 chunk 2".getBytes(),
                all.toByteArray());
    }

    @Test
    public void aDownloadStopsWhenInterruptedOrRefused() throws Exception {
        String records = "\"recordsInfo\": [{\"chunkCount\": 2}, {\"chunkCount\": 3}], ";
        // The slow download is interrupted after one chunk. /fail-after/3 lets r0c0, r0c1 and r1c0
        // through and fails the fourth, which with zero-based indices is chunk 1 of record 1.
        List<String> lines = run(download("/slow/datalog", records) + " &", H + "interruptDataLogDownload",
                download("/fail-after/3/datalog", records));
        assertTrue(lines.toString(), lines.contains("resolve HttpClientModule.interruptDataLogDownload true"));
        assertTrue(lines.toString(), lines.contains(
                "reject HttpClientModule.downloadDataLog HTTP_CLIENT_ERROR The download was interrupted after 1 chunks"));
        assertTrue(lines.toString(), lines.contains(
                "reject HttpClientModule.downloadDataLog HTTP_CLIENT_ERROR The download failed with HTTP 500 for chunk 1 of record 1"));
    }

    @Test
    public void optionsThatAreMissingOrMistypedReject() throws Exception {
        // The four expected rejects, in order. Leaving recordsInfo out fails the records check. A
        // bare empty recordsInfo passes that check, and of the several options then missing,
        // fileExtension is the one reported. A quoted "4096" and 40.5 both fail the int check on
        // the chunk size.
        assertEquals(List.of("reject HttpClientModule.downloadDataLog HTTP_CLIENT_ERROR Records info must be provided",
                "reject HttpClientModule.downloadDataLog HTTP_CLIENT_ERROR Missing option 'fileExtension'",
                "reject HttpClientModule.uploadSskFotaFirmware HTTP_CLIENT_ERROR Option 'sskAcceptedChunkSize' has the wrong type: int expected",
                "reject HttpClientModule.uploadSskFotaFirmware HTTP_CLIENT_ERROR Option 'sskAcceptedChunkSize' has the wrong type: int expected"),
                run(download("/datalog", ""), H + "downloadDataLog [{\"recordsInfo\": []}]",
                        upload("f", "/upload", "\"4096\""), upload("f", "/upload", 40.5)));
    }
}
