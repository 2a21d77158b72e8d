// Stand-in for the app store's in-app review library (an app-store service, not rebuilt), under
// the obfuscated name the project's code uses: a(Context) gives the review manager.
package ua;

import android.content.Context;

public class d_2 {
  private static boolean successful;

  /** For a test's own call only: whether review requests answer successfully. */
  public static void answerSuccessfully(boolean answer) {
    successful = answer;
  }

  public static c_2 a(Context context) {
    return new c_2(successful);
  }
}
