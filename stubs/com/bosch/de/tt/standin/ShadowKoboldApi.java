// Stand-in for the native library kobold behind com.bosch.de.tt.kobold.KoboldApi (a Robolectric
// shadow): the stand-in's own version and build facts, the signals that connections hold values
// for, and challenges solved from the security system given. Like the library, it answers through
// the callback from a thread of its own.
package com.bosch.de.tt.standin;

import com.bosch.de.tt.kobold.KoboldApi;
import com.bosch.de.tt.kobold.StringCallback;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Implements(KoboldApi.class)
public class ShadowKoboldApi {
  static final ObjectMapper JSON = new ObjectMapper();
  private static final ExecutorService library = Executors.newSingleThreadExecutor(task -> {
    Thread thread = new Thread(task, "kobold");
    thread.setDaemon(true);
    return thread;
  });

  interface Call {
    String run() throws Exception;
  }

  /** Answers the call's result, or its error's message, through the callback on the library's thread. */
  static void answer(StringCallback callback, Call call) {
    library.execute(() -> {
      String result;
      try {
        result = call.run();
      } catch (Exception e) {
        callback.handleError(e.getMessage());
        return;
      }
      callback.handleSuccess(result);
    });
  }

  @Implementation
  protected static void getVersion(StringCallback cb) {
    answer(cb, () -> "0.1.0-standin");
  }

  @Implementation
  protected static void getBuildTimestamp(StringCallback cb) {
    answer(cb, () -> "unknown: the stand-in is built with the project");
  }

  @Implementation
  protected static void getCommitHash(StringCallback cb) {
    answer(cb, () -> "unknown: the stand-in is built with the project");
  }

  @Implementation
  protected static void getSignals(StringCallback cb) {
    answer(cb, () -> JSON.writeValueAsString(ShadowConnectionApi.signals()));
  }

  /** The answer to a challenge is the SHA-256 of the security system's text, in hex. */
  @Implementation
  protected static void solveChallenge(String securitySystem, StringCallback cb) {
    answer(cb, () -> HexFormat.of().formatHex(
        MessageDigest.getInstance("SHA-256").digest(securitySystem.getBytes(StandardCharsets.UTF_8))));
  }
}
