/*
 * Declares library-wide native queries that take no connection id, each reporting its string
 * result or error through a StringCallback.
 */
package com.bosch.de.tt.kobold;

public final class KoboldApi {

    private KoboldApi() {
    }

    public static native void getBuildTimestamp(StringCallback cb);

    public static native void getCommitHash(StringCallback cb);

    public static native void getSignals(StringCallback cb);

    public static native void getVersion(StringCallback cb);

    public static native void solveChallenge(String securitySystem, StringCallback cb);
}
