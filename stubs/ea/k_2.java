// Stand-in for the app store's in-app review library (an app-store service, not rebuilt): its task
// type under the obfuscated name the project's code uses. A task is complete from the start;
// listeners run as they are added.
package ea;

public class k_2 {
  /** Told the task's outcome. */
  public interface a_2 {
    void a(k_2 task);
  }

  /** Told the task's failure. */
  public interface c_2 {
    void a(Exception exception);
  }

  private final boolean successful;
  private final Object result;

  public k_2(boolean successful, Object result) {
    this.successful = successful;
    this.result = result;
  }

  public k_2 b(a_2 listener) {
    listener.a(this);
    return this;
  }

  public k_2 d(c_2 listener) {
    if (!successful) {
      listener.a(new Exception("not successful"));
    }
    return this;
  }

  public boolean l() {
    return successful;
  }

  public Object i() {
    return result;
  }
}
