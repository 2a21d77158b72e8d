package policy.consent.sdk.core.store;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Keeps the documents as files in a folder named after the application, in the app's cache folder
 * (Android sets java.io.tmpdir to it), so that they outlive the app's process.
 */
public class DiskStore extends KeyedStore {
    private final File folder;

    public DiskStore(String applicationName) {
        folder = new File(System.getProperty("java.io.tmpdir"), applicationName);
    }

    @Override
    protected String read(String key) {
        try {
            return new String(Files.readAllBytes(new File(folder, key + ".json").toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void write(String key, String json) {
        try {
            folder.mkdirs();
            Files.write(new File(folder, key + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Unwritten, the document is only missing when a later load fails.
        }
    }
}
