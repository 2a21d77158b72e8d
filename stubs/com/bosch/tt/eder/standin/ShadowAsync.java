// Stand-in for the native side of the gateway library's com.bosch.tt.eder.async.Async (a
// Robolectric shadow): the stand-in's own version and build facts, and new gateway instances.
package com.bosch.tt.eder.standin;

import com.bosch.tt.eder.async.Async;
import com.bosch.tt.eder.async.AsyncEderMaster;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Async.class)
public class ShadowAsync {
  static final String VERSION = "0.1.0-standin";

  @Implementation
  protected static String getVersion() {
    return VERSION;
  }

  @Implementation
  protected static String getBuildTimestamp() {
    return "unknown: the stand-in is built with the project";
  }

  @Implementation
  protected static String getCommitHash() {
    return "unknown: the stand-in is built with the project";
  }

  @Implementation
  protected static AsyncEderMaster new_() {
    return new AsyncEderMaster();
  }
}
