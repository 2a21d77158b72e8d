// Stand-in for the app store's in-app review library (an app-store service, not rebuilt):
// create(Context) gives the review manager.
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {
  private static boolean successful;

  /** For a test's own call only: whether review requests answer successfully. */
  public static void answerSuccessfully(boolean answer) {
    successful = answer;
  }

  public static ReviewManager create(Context context) {
    return new ReviewManager(successful);
  }
}
