// Stand-in for the app store's in-app review library (an app-store service, not rebuilt), under
// the obfuscated name the project's code uses: b() requests a review, which answers "not
// successful" unless a test has called d_2.answerSuccessfully(true); a() runs the review flow.
package ua;

import android.app.Activity;

import ea.k_2;

public class c_2 {
  private final boolean successful;

  c_2(boolean successful) {
    this.successful = successful;
  }

  public k_2 b() {
    return new k_2(successful, new b_2());
  }

  public k_2 a(Activity activity, b_2 reviewInfo) {
    return new k_2(true, null);
  }
}
