/*
 * Hands out one shared WifiConnectionManager built on the application context, and replaces it
 * whenever a caller's application context differs from the stored one; getInstance is
 * synchronized, so concurrent callers never build two at once.
 */
package wificonnection;

import android.content.Context;

/**
 * The application's one WifiConnectionManager.
 */
public final class WifiConnectionManagerProvider {
    private static WifiConnectionManager instance;
    private static Context application;

    private WifiConnectionManagerProvider() {
    }

    public static synchronized WifiConnectionManager getInstance(Context context) {
        if (instance == null || application != context.getApplicationContext()) {
            application = context.getApplicationContext();
            instance = new WifiConnectionManager(application);
        }
        return instance;
    }
}
