/*
 * Keeps texts by key in a map owned by this instance, so each new store starts empty.
 */
package policy.consent.sdk.core.store;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the documents while the app runs.
 */
public class MemoryStore extends KeyedStore {
    private final Map<String, String> documents = new HashMap<>();

    public MemoryStore(String applicationName) {
    }

    @Override
    protected String read(String key) {
        // An unknown key gives null, which KeyedStore reports as a failed result.
        return documents.get(key);
    }

    @Override
    protected void write(String key, String json) {
        documents.put(key, json);
    }
}
