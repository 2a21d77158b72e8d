/*
 * Abstraction for storing and reading string values by key.
 */
package app.privacy.storage;

public interface KeyValueStore {
    String get(String key);
    void put(String key, String value);
}
