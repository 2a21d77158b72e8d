/*
 * Java proxy for a Go-side object identified by an integer reference number that is registered
 * with Seq. Every operation is a native method. Most take a StringCallback for text results or an
 * ErrorCallback for completion, so results arrive through the callback. configure, isConfigured,
 * registerListener and unregisterListener return directly instead. The static initializer makes
 * sure Async's native setup has run before any method here is used.
 */
package com.bosch.tt.eder.async;

import go.Seq;

import java.util.Arrays;

public final class AsyncEderMaster implements Seq.Proxy {
    static {Async.touch();}

    /**
     * Identifies the Go object; because it is final, each proxy wraps one object for its whole
     * life.
     */
    private final int refnum;

    /**
     * Adds a reference with Seq before returning the number, for use when this proxy is handed to
     * native code.
     */
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    /**
     * Package-private: wraps a Go object that already exists, using the reference number the
     * native side supplies.
     */
    AsyncEderMaster(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    /**
     * Creates a new Go object through native __New and tracks the number it returns.
     */
    public AsyncEderMaster() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }

    // The proxy has no exported fields, so all instances compare equal.
    @Override public boolean equals(Object obj) {
        if (obj != null && obj instanceof AsyncEderMaster) {
            AsyncEderMaster master = (AsyncEderMaster) obj;
            return true;
        }
        return false;
    }

    @Override public int hashCode() {
        // Hashing an empty array always yields 1, which agrees with equals treating every instance
        // as equal.
        return Arrays.hashCode(new Object[0]);
    }

    @Override public String toString() {
        // Always produces "AsyncEderMaster{}", since the proxy exposes no fields.
        return new StringBuilder().append("AsyncEderMaster").append("{").append("}").toString();
    }

    private static native int __New();

    public native void addDevice(String args, StringCallback callback);

    public native void addZone(String args, StringCallback callback);

    public native void bundleFiles(String args, String args1, ErrorCallback callback);

    public native void configure(String args);

    public native void deleteDevice(long id, ErrorCallback callback);

    public native void deleteZone(long id, ErrorCallback callback);

    public native void getDeviceErrors(long id, StringCallback callback);

    public native void getDeviceFirmwareVersion(long id, StringCallback callback);

    public native void getDeviceLastSeen(long id, StringCallback callback);

    public native void getDeviceMetadata(StringCallback callback);

    public native void getDeviceRFErrorCause(long id, StringCallback callback);

    public native void getDevices(StringCallback callback);

    public native void getGatewayFirmwareVersion(StringCallback callback);

    public native void getGatewayHardwareVersion(StringCallback callback);

    public native void getGatewayTimeZone(StringCallback callback);

    public native void getGatewayUpdateReport(StringCallback callback);

    public native void getGatewayUpdateStatus(StringCallback callback);

    public native void getHeatingCircuits(StringCallback callback);

    public native void getInclusionTime(StringCallback callback);

    public native void getInstallationStatus(StringCallback callback);

    public native void getSelectedHeatingCircuit(String args, StringCallback callback);

    public native void getSupportStatus(StringCallback callback);

    public native void getSystemBrand(StringCallback callback);

    public native void getSystemInfo(StringCallback callback);

    public native void getSystemInfoStatus(StringCallback callback);

    public native void getSystemUpdateReport(StringCallback callback);

    public native void getSystemUpdateStatus(StringCallback callback);

    public native void getZoneMetadata(StringCallback callback);

    public native void getZones(StringCallback callback);

    public native boolean isConfigured();

    public native void reassignDevice(long args, long args1, ErrorCallback callback);

    /**
     * Returns a String synchronously, unlike most methods here that report through their callback.
     */
    public native String registerListener(long args, StringCallback callback, long args2);

    public native void reopenInclusion(long id, ErrorCallback callback);

    public native void selectHeatingCircuit(String args, String args1, ErrorCallback callback);

    public native void testISRCConnection(ErrorCallback callback);

    public native void testNCSUConnection(ErrorCallback callback);

    public native void unregisterListener(String args);

    public native void updateGatewayDateTime(String args, ErrorCallback callback);

    public native void updateGatewayTimeZone(String args, ErrorCallback callback);

    public native void updateZoneIcon(long args, String args1, ErrorCallback callback);

    public native void updateZoneName(long args, String args1, ErrorCallback callback);

    /**
     * The options proxy carries the progress callback, timeout and temporary directory, all of
     * which are held on the Go side.
     */
    public native void uploadGatewayBundle(String args, ErrorCallback callback, UploadBundleOptions options);

    public native void uploadSystemBundle(String args, ErrorCallback callback, UploadBundleOptions options);
}
