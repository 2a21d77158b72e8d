// Stand-in for the app store's in-app review library (an app-store service, not rebuilt): the
// information that a review request gives, under the obfuscated name the project's code uses.
package ua;

public class b_2 {
  @Override
  public String toString() {
    return "b_2{stand-in}";
  }
}
