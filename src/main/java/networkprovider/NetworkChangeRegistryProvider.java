/*
 * Lazily creates one registry per application context and shares it across callers, under a class
 * lock.
 */
package networkprovider;

import android.content.Context;

import networkobserver.NetworkChangeRegistry;

/**
 * The application's one NetworkChangeRegistry.
 */
public final class NetworkChangeRegistryProvider {
    private static NetworkChangeRegistry instance;
    private static Context application;

    private NetworkChangeRegistryProvider() {
    }

    public static synchronized NetworkChangeRegistry getInstance(Context context) {
        // An application context other than the cached one replaces the registry; observers
        // registered on the old registry stay with it.
        if (instance == null || application != context.getApplicationContext()) {
            application = context.getApplicationContext();
            instance = new NetworkChangeRegistry(application);
        }
        return instance;
    }
}
