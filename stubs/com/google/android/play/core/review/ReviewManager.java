// Stand-in for the app store's in-app review library (an app-store service, not rebuilt):
// requestReviewFlow() answers "not successful" unless a test has called
// ReviewManagerFactory.answerSuccessfully(true); launchReviewFlow() runs the review flow.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManager {
  private final boolean successful;

  ReviewManager(boolean successful) {
    this.successful = successful;
  }

  public Task<ReviewInfo> requestReviewFlow() {
    return successful ? Tasks.forResult(new ReviewInfo()) : Tasks.forException(new Exception("not successful"));
  }

  public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
    return Tasks.forResult(null);
  }
}
