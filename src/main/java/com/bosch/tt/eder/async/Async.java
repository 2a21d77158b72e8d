/*
 * Entry point to a native library bridged through Seq. Its static initializer sets up Seq and runs
 * native _init once, when the class loads. Other classes in the package call touch() to force that
 * loading. It also exposes build information, numeric target constants, a factory for
 * AsyncEderMaster, and private proxies that wrap Go-side callbacks by reference number.
 */
package com.bosch.tt.eder.async;

import go.Seq;

public abstract class Async  {
    static {Seq.touch(); _init();}

    /**
     * Has no body; calling it only forces class loading, which runs the static initializer.
     */
    public static void touch() {
    }

    private static native void _init();

    private Async() {
    }

    public static final long TargetDeviceList = 0;

    public static final long TargetGatewayUpdateStatus = 6;

    public static final long TargetInstallationStatus = 3;

    public static final long TargetSupportStatus = 2;

    public static final long TargetSystemInfoStatus = 4;

    public static final long TargetSystemUpdateStatus = 5;

    public static final long TargetZoneList = 1;

    public static native String getBuildTimestamp();

    public static native String getCommitHash();

    public static native String getVersion();

    public static native AsyncEderMaster new_();

    private static final class proxyErrorCallback implements Seq.Proxy, ErrorCallback {
        private final int refnum;

        /**
         * Registers the reference number with Seq, so this proxy stands for the Go-side callback
         * with that number.
         */
        proxyErrorCallback(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

        @Override public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
        }

        @Override public native void handle(java.lang.Exception p0);
    }

    private static final class proxyStringCallback implements Seq.Proxy, StringCallback {
        private final int refnum;

        proxyStringCallback(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

        @Override public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
        }

        @Override public native void handle(java.lang.String p0, java.lang.Exception p1);
    }
}
