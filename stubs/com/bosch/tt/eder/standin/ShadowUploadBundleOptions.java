// Stand-in for the native side of the gateway library's UploadBundleOptions (a Robolectric
// shadow): the options keep the values set on them.
package com.bosch.tt.eder.standin;

import com.bosch.tt.eder.async.StringCallback;
import com.bosch.tt.eder.async.UploadBundleOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.atomic.AtomicInteger;

@Implements(UploadBundleOptions.class)
public class ShadowUploadBundleOptions {
  private static final AtomicInteger refnums = new AtomicInteger(1);
  private StringCallback progressCallback;
  private long timeoutSeconds;
  private String tmpDir;

  @Implementation
  protected static int __New() {
    return refnums.getAndIncrement();
  }

  @Implementation
  protected StringCallback getProgressCallback() {
    return progressCallback;
  }

  @Implementation
  protected void setProgressCallback(StringCallback v) {
    progressCallback = v;
  }

  @Implementation
  protected long getTimeoutSeconds() {
    return timeoutSeconds;
  }

  @Implementation
  protected void setTimeoutSeconds(long v) {
    timeoutSeconds = v;
  }

  @Implementation
  protected String getTmpDir() {
    return tmpDir;
  }

  @Implementation
  protected void setTmpDir(String v) {
    tmpDir = v;
  }
}
