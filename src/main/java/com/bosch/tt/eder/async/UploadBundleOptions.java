/*
 * Options passed to AsyncEderMaster bundle uploads: a progress callback, a timeout in seconds and
 * a temporary directory. All three fields are stored on the Go side and read or written only
 * through native getters and setters. equals, hashCode and toString read the fields through those
 * getters, so each call crosses the native boundary and reflects the current values. Two instances
 * are equal when all three fields match.
 */
package com.bosch.tt.eder.async;

import go.Seq;

import java.util.Arrays;

public final class UploadBundleOptions implements Seq.Proxy {
    static {Async.touch();}

    private final int refnum;

    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    UploadBundleOptions(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    public UploadBundleOptions() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }

    /**
     * Null-safe comparison: two null callbacks or two null directories count as equal, and a
     * non-null callback is compared with the proxy's own equals.
     */
    @Override public boolean equals(Object obj) {
        if (obj != null && obj instanceof UploadBundleOptions) {
            UploadBundleOptions options = (UploadBundleOptions) obj;
            StringCallback progressCallback = getProgressCallback();
            StringCallback otherProgressCallback = options.getProgressCallback();
            if (progressCallback == null) {
                if (otherProgressCallback != null) {
                    return false;
                }
            } else if (!progressCallback.equals(otherProgressCallback)) {
                return false;
            }
            if (getTimeoutSeconds() != options.getTimeoutSeconds()) {
                return false;
            }
            String tmpDir = getTmpDir();
            String otherTmpDir = options.getTmpDir();
            if (tmpDir == null) {
                if (otherTmpDir != null) {
                    return false;
                }
            } else if (!tmpDir.equals(otherTmpDir)) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override public int hashCode() {
        // Uses the same three fields as equals, so equal options hash alike; the timeout is boxed
        // to Long so it fits the Object array.
        return Arrays.hashCode(new Object[]{getProgressCallback(), Long.valueOf(getTimeoutSeconds()), getTmpDir()});
    }

    @Override public String toString() {
        // With getters returning null, 30 and "/tmp", this yields
        // "UploadBundleOptions{ProgressCallback:null,TimeoutSeconds:30,TmpDir:/tmp,}".
        return "UploadBundleOptions{ProgressCallback:" + getProgressCallback() + ",TimeoutSeconds:"
                + getTimeoutSeconds() + ",TmpDir:" + getTmpDir() + ",}";
    }

    private static native int __New();

    public final native com.bosch.tt.eder.async.StringCallback getProgressCallback();
    public final native void setProgressCallback(com.bosch.tt.eder.async.StringCallback v);

    public final native long getTimeoutSeconds();
    public final native void setTimeoutSeconds(long v);

    public final native java.lang.String getTmpDir();
    public final native void setTmpDir(java.lang.String v);
}
